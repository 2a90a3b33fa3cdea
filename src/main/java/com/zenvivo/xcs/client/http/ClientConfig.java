/*
 * Process-wide client settings: token and mode are mutable statics, with token being what
 * EncryptManager.getSharedKey returns, and getBaseUrl is read once when RetrofitClient is built.
 */
package com.zenvivo.xcs.client.http;

public class ClientConfig {
    public static String token = "";
    public static String mode = "0";

    public static String getVersionName(){
        return "1.34.0";
    }

    public static String getClientType(){
        return "6";
    }

    public static String getBaseUrl(){
        // the setting points it elsewhere (README, Settings)
        return System.getProperty("api.base.url", "https://api.example/");
    }

}
