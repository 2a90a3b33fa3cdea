/*
 * Names the kind of request a TunnelRequest wraps, chosen from the interface the source
 * implements.
 */
package com.zenvivo.xcs.client.dispatcher

enum class RequestType {
    MESSAGE,
    DOWNLOAD,
    UPLOAD,
}
