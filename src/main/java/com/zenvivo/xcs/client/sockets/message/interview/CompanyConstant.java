/*
 * Maps a listing-state code to a display label: "1", after trimming, gives the listed label; any
 * other value gives an empty string.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

public class CompanyConstant {

    public static final String HAS_IPO = "1";

    public static final String getIpoStateName(String ipoState) {
        switch (ipoState.trim()) {
            case HAS_IPO:
                return "已上市";
            default:
                return "";
        }
    }
}
