package com.zenvivo.xcs.client.http.retrofit.annotation

/**
 * 标记该方法需要对请求参数进行压缩
 */
@Target(AnnotationTarget.FUNCTION,AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Compressed
