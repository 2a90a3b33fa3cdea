/*
 * Failure passed to callbacks, holding an error code, a message and any raw response; it is built
 * with Lombok's builder and read through getters.
 */
package com.zenvivo.xcs.client.core;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * <p/>
 * 项目名称: XcsClient-Android
 * 包名:com.zenvivo.xcs.client.core
 *
 */
@Getter
@EqualsAndHashCode
@ToString
@Builder
public class TunnelError {

    private String errorCode;
    private String errorMsg;
    private Object resp;

}
