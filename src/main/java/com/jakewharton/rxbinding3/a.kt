package com.jakewharton.rxbinding3

import io.reactivex.h
import io.reactivex.m

abstract class a<T : Any> : h<T>() {
    override fun a(observer: m<in T>) {
        b(observer)
        // a() is passed to a_ only after b(observer) has returned, so b's setup always comes
        // first.
        observer.a_(a())
    }

    protected abstract fun b(observer: m<in T>)

    protected abstract fun a(): T
}
