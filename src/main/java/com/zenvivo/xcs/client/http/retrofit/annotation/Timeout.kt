package com.zenvivo.xcs.client.http.retrofit.annotation

/**
 * 标记该方法需要设置请求超时时长
 */
@Target(AnnotationTarget.FUNCTION,AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Timeout
