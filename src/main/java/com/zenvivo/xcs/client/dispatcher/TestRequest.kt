/*
 * A minimal IMessageReq identified only by a string id, with no callback or location and Any as
 * its response class; its toString shows the id in dispatcher logs.
 */
package com.zenvivo.xcs.client.dispatcher

import com.zenvivo.xcs.client.core.IMessageReq
import com.zenvivo.xcs.client.core.Location
import com.zenvivo.xcs.client.core.MessageCallBack

class TestRequest(private val id:String):IMessageReq<Any> {
    override fun respClazz(): Class<Any> {
        // Creates a throwaway Any only to get its Class object.
        return Any().javaClass
    }

    override fun callBack(): MessageCallBack<Any>? {
        return null
    }

    override fun overrideCall(callBack: MessageCallBack<Any>) {

    }

    override fun location(): Location? {
        return null
    }

    override fun toString(): String {
        return "TestRequest->{$id}"
    }
}
