/*
 * Holds the known config objects in a map keyed by their class, starts all of them from one init
 * call, and offers them as a stream.
 */
package com.zenvivo.xcs.client.configs

import android.app.Application

import io.reactivex.Observable

object ConfigManager : Config<Config<*>> {

    private val configs: MutableMap<Class<out Config<*>>, Config<*>> = hashMapOf(
        QuitFeedbackConfig::class.java to QuitFeedbackConfig,
        FaceDetectionHintConfig::class.java to FaceDetectionHintConfig,
    )

    fun observeConfigs(): Observable<Config<*>> {
        // Copies the values to a list first, so the stream walks a snapshot in hash map order,
        // which is not a set order.
        return Observable.fromIterable(configs.values.toList())
    }

    override fun init(app: Application) {
        configs.values.forEach {
            it.init(app)
        }
    }
}
