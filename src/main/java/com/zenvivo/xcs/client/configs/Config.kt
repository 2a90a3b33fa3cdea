/*
 * Contract for a config object that sets itself up once it is given the Application.
 */
package com.zenvivo.xcs.client.configs

import android.app.Application

interface Config<T> {
    fun init(app: Application)
}
