/*
 * Runtime-visible description and group labels for a function, empty by default.
 */
package com.zenvivo.xcs.client.http.retrofit.annotation

@MustBeDocumented
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ApiDescription(
        val description: String = "",
        val group: String = ""
)
