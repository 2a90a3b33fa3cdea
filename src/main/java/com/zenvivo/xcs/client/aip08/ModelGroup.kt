/*
 * Only ModelRecord carries data; the three outer classes are empty and only nest it, so its full
 * name is ModelGroup.ModelSection.ModelItem.ModelRecord.
 */
package com.zenvivo.xcs.client.aip08

/**
 * Holds the record that the interview preview hands the interview screen (ARouter object extra
 * "extra_obj"): the face check's video, its picture (value) and its result.
 */
class ModelGroup {
    class ModelSection {
        class ModelItem {
            data class ModelRecord(val videoPath: String?, val value: String?, val checkResult: Int)
        }
    }
}
