/*
 * Holds a single process-wide on/off switch, false until setEnabled writes it; isEnabled reads it.
 */
package com.zenvivo.xcs.client.aip08.configs

class FeatureFlags {

    companion object {

        private var enabled = false

        fun setEnabled(value: Boolean) {
            enabled = value
        }

        fun isEnabled(): Boolean = enabled
    }
}
