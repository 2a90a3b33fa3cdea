/*
 * Implements Serializer with fastjson: objects become JSON bytes, bytes are parsed into the
 * requested class with no extra parser features, and type 1 identifies this serializer.
 */
package com.zenvivo.xcs.aip.serializer.achive;

import com.alibaba.fastjson.parser.Feature;
import com.zenvivo.xcs.aip.serializer.Serializer;

public class FastJsonSerializer implements Serializer {

    @Override
    public byte[] serialize(Object object) {
        return com.alibaba.fastjson.JSON.toJSONBytes(object);
    }

    @Override
    public <T> T deserialize(Class<T> clazz, byte[] bytes) {
        return com.alibaba.fastjson.JSON.parseObject(bytes, clazz, new Feature[0]);
    }

    @Override
    public byte getType() {
        return 1;
    }
}
