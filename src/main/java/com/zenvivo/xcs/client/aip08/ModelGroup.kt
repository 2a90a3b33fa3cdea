package com.zenvivo.xcs.client.aip08

/**
 * Holds the record that the interview preview hands to the interview (ARouter extra "extra_obj",
 * as JSON): the face check's video, its picture (value) and its result.
 */
class ModelGroup {
    class ModelSection {
        class ModelItem {
            class ModelRecord(var videoPath: String?, var value: String?, var checkResult: Int)
        }
    }
}
