/*
 * Connects ARouter's serialization service to Gson. object2Json writes JSON with Gson and returns
 * the Base64 form of its UTF-8 bytes. json2Object and parseObject decode Base64 before Gson reads,
 * so their input must be in the form object2Json produces.
 */
package com.github.prirotia.commlib.arouter.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.google.gson.Gson;

import java.lang.reflect.Type;

@Route(path = "/commlib/serialization/gson")
public class GsonSerializationService implements SerializationService {

    private Gson gson;

    /**
     * A single Gson instance, built here, serves all three conversions. init leaves it untouched.
     */
    public GsonSerializationService(){
        gson = new Gson();
    }

    @Override
    public <T> T json2Object(String text, Class<T> clazz) {
        // Gson never parses the raw text; it parses what ByteString.decodeBase64(...).utf8() returns.
        String json = okio.ByteString.decodeBase64(text).utf8();
        return gson.fromJson(json,clazz);
    }

    @Override
    public String object2Json(Object instance) {
        String json = gson.toJson(instance);
        return okio.ByteString.encodeUtf8(json).base64();
    }

    @Override
    public <T> T parseObject(String input, Type clazz) {
        // Unlike json2Object, this takes a reflect Type, so Gson can rebuild generic targets such
        // as a parameterized List.
        String json = okio.ByteString.decodeBase64(input).utf8();
        return gson.fromJson(json,clazz);
    }

    @Override
    public void init(Context context) {
    }
}
