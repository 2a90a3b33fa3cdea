/*
 * Persists the time a login verification code was sent, stored as a long under one key in the
 * app's default SharedPreferences. getVerifySendTime returns 0 when nothing has been saved.
 */
package com.zenvivo.xcs.client.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvivo.xcs.client.aip08.AIPEightApplication;

public class VerifyTimePrefs {
  private static final String KEY_VERIFY_SEND_TIME_LOGIN = "key_verify_send_time_login";

  /**
   * 获取默认的SharedPreferences
   * @return
   */
  private static SharedPreferences getDefaultPrefs() {
    return PreferenceManager.getDefaultSharedPreferences(
        AIPEightApplication.getAppContext());
  }

  /**
   * 保存验证码发送时间
   * @param millis 发送时间
   */
  public static void saveVerifySendTime(long millis) {
    SharedPreferences.Editor editor = getDefaultPrefs().edit();
    editor.putLong(KEY_VERIFY_SEND_TIME_LOGIN, millis);
    // apply() writes to disk asynchronously, but the in-memory value is visible to
    // getVerifySendTime at once.
    editor.apply();
  }

  /**
   * 获取保存的验证码发送时间
   * @return 保存的验证码发送时间
   */
  public static long getVerifySendTime() {
    SharedPreferences prefs = getDefaultPrefs();
    return prefs.getLong(KEY_VERIFY_SEND_TIME_LOGIN, 0);
  }
}
