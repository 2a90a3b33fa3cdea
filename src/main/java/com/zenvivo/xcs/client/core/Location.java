/*
 * Immutable endpoint made of a host code and a URL; Lombok adds getters, toString and equality on
 * both fields, so equal pairs match as map keys.
 */
package com.zenvivo.xcs.client.core;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * <p/>
 * 功能简述:基本请求网络位置的抽象封装,提供唯一的网络请求路径
 * 项目名称: XcsClient-Android
 * 包名:com.zenvivo.xcs.client.core
 *
 */
@Getter
@EqualsAndHashCode
@ToString
public class Location {
    private String hostCode;
    private String url;

    public Location(String hostCode, String url) {
        this.hostCode = hostCode;
        this.url = url;
    }
}
