package com.jakewharton.rxbinding3

import io.reactivex.Observable
import io.reactivex.Observer

abstract class a<T : Any> : Observable<T>() {
    override fun subscribeActual(observer: Observer<in T>) {
        b(observer)
        // a() is passed to onNext only after b(observer) has returned, so b's setup always comes
        // first.
        observer.onNext(a())
    }

    protected abstract fun b(observer: Observer<in T>)

    protected abstract fun a(): T
}
