package com.zenvivo.xcs.client.aip08

/**
 * Holder of the face check's record, under the name the interview preview builds it with.
 */
class ModelGroup {
    class ModelSection {
        class ModelItem {
            /**
             * What the face check took (its video and picture) and its result, handed from the
             * interview preview to the interview as an ARouter object extra; value is the picture.
             */
            data class ModelRecord(val videoPath: String?, val picturePath: String?, val checkResult: Int) {
                val value: String?
                    get() = picturePath
            }
        }
    }
}
