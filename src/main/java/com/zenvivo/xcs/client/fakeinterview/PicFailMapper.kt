/*
 * Turns any upload error into the fixed result "pic fail", so the photo upload stream completes
 * without an error.
 */
package com.zenvivo.xcs.client.fakeinterview

import io.reactivex.functions.Function

object PicFailMapper : Function<Throwable, String> {
    override fun apply(throwable: Throwable): String {
        return toPicFailMessage(throwable)
    }
    fun toPicFailMessage(throwable: Throwable): String {
        // The throwable is ignored; every failure maps to the same string.
        return "pic fail"
    }
}
