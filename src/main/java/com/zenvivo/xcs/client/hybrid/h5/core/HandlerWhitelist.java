/*
 * Keeps a fixed map from page path to the set of handler names that the obtain listener may serve
 * on that page, filled once by the static block when the class loads. Lookups are exact string
 * matches on the path, so "/browser/common/" or a path with a query string finds no entry.
 */
package com.zenvivo.xcs.client.hybrid.h5.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Page paths and the handler names that the obtain listener may supply for them.
 */
public class HandlerWhitelist {

    private static HashMap<String, Set<String>> whitelist;

    static {
        whitelist = new HashMap<>();

        addToWhitelist("/browser/common", "navigationBack");
        addToWhitelist("/browser/mbti_test","navigation");
        addToWhitelist("/browser/function","replayInterviewRecord");
        addToWhitelist("/browser/function","navigationBack");
        addToWhitelist("/browser/common","saveSharePicture");

        addToWhitelist("/browser/function","viewWillShowStatus");
    }

    /**
     * Merges into any set the path already has, so the two calls for "/browser/common" leave one
     * set holding both names; a null or empty name adds nothing.
     */
    static void addToWhitelist(String url, String handlerName) {
        if (!TextUtils.isEmpty(handlerName)) {
            Set<String> set = whitelist.get(url);
            if (set == null) {
                set = new HashSet<>();
            }
            set.add(handlerName);
            whitelist.put(url, set);
        }
    }

    /**
     * Gives true only when the path has an entry and the name is in its set; an unknown or empty
     * path gives false.
     */
    static boolean isWhitelisted(String url, String handlerName) {
        Set<String> handlers = whitelist.get(url);
        if (handlers == null || TextUtils.isEmpty(url)) {
            return false;
        }
        for (String h : handlers) {
            if (handlerName.equals(h)) {
                return true;
            }
        }
        return false;
    }
}
