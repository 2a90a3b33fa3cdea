/*
 * Contract for turning objects into bytes and back, identified by a type byte; DEFAULT is one
 * shared FastJsonSerializer instance.
 */
package com.zenvivo.xcs.aip.serializer;

import com.zenvivo.xcs.aip.serializer.achive.FastJsonSerializer;

public interface Serializer {
    Serializer DEFAULT = new FastJsonSerializer();

    /**
     * 序列化算法
     */
    byte getType();

    /**
     * java 对象转换成二进制
     */
    byte[] serialize(Object object);

    /**
     * 二进制转换成 java 对象
     */
    <T> T deserialize(Class<T> clazz, byte[] bytes);
}
