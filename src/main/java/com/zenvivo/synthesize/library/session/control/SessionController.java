/*
 * Holds one process-wide flag in a volatile static field, so a set on one thread reaches readers
 * on every other.
 */
package com.zenvivo.synthesize.library.session.control;

/**
 * 是否有合成会话在进行：从发出合成请求到收齐全部数据包、出错或取消
 */
public class SessionController {

    private static volatile boolean active;

    public static void setActive(boolean active) {
        SessionController.active = active;
    }

    public static boolean isActive() {
        return active;
    }
}
