/*
 * Sealed base whose subclasses each dispatch themselves to a ViewStateVisitor.
 */
package com.zenvivo.xcs.client.fakeinterview.interview

sealed class ViewState {
    abstract fun accept(viewStateVisitor: ViewStateVisitor)
}
