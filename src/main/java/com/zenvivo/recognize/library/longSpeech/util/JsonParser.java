/*
 * Decodes packet bodies as UTF-8 and reads or rewrites fields with org.json. When parsing fails it
 * returns 0 or the input unchanged, except getString, which throws.
 */
package com.zenvivo.recognize.library.longSpeech.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Reads the server's packet bodies and edits result JSON: {"tl":ms,"type":..,"data":[{"bg":ms,"ed":ms,"text":..}]}.
 */
public class JsonParser {

    /**
     * 0 when the body is no JSON object or has no such number.
     */
    public static int getInt(byte[] json, String key) {
        return getInt(new String(json, StandardCharsets.UTF_8), key);
    }

    /**
     * Throws when the body is no JSON object or lacks the key.
     */
    public static String getString(byte[] json, String key) throws JSONException {
        return new JSONObject(new String(json, StandardCharsets.UTF_8)).getString(key);
    }

    public static int getInt(String json, String key) {
        try {
            // optInt gives 0 for a missing key, so a real 0 and an absent key look the same.
            return new JSONObject(json).optInt(key);
        } catch (JSONException e) {
            return 0;
        }
    }

    /**
     * Moves every segment's bg and ed by offsetMs; anything that is not a result comes back as given.
     */
    public static String offsetTime(String json, int offsetMs) {
        try {
            JSONObject result = new JSONObject(json);
            JSONArray data = result.optJSONArray("data");
            // With no data array the loop is skipped and the reparsed object comes back; a data
            // element that is not an object throws, and the input is returned unchanged.
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject segment = data.getJSONObject(i);
                // A segment with bg 1200 and ed 2500, offset by 5000, becomes bg 6200 and ed 7500.
                segment.put("bg", segment.optInt("bg") + offsetMs);
                segment.put("ed", segment.optInt("ed") + offsetMs);
            }
            return result.toString();
        } catch (JSONException e) {
            return json;
        }
    }

    public static String putValue(String json, String key, String value) {
        try {
            // put replaces any existing value of the key.
            return new JSONObject(json).put(key, value).toString();
        } catch (JSONException e) {
            return json;
        }
    }
}
