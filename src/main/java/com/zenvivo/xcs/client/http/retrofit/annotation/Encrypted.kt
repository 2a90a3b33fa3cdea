package com.zenvivo.xcs.client.http.retrofit.annotation

/**
 * 标记该方法需要加密
 */
@Target(AnnotationTarget.FUNCTION,AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Encrypted
