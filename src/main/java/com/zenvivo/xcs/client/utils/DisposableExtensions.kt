package com.zenvivo.xcs.client.utils

import io.reactivex.disposables.Disposable

/**
 * The Kotlin callers' form of DisposableUtils.disposeIfActive.
 */
fun Disposable?.disposeIfActive(): Boolean = DisposableUtils.disposeIfActive(this)
