/*
 * Keeps static state shared by the recording service and the screens: the bound service instance
 * and a list of listeners. The service calls notifyStatus each second and notifyStop when
 * recording ends, and screens register through addListener.
 */
package com.zenvivo.xcs.client.fakeinterview.screenrecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 录屏服务工具类
 */
public class ScreenRecordManager {
    private static ScreenRecordService service;
    private static List<RecordListener> listeners = new ArrayList<>();
    private static List<Object> pendingObjects = new ArrayList<>();
    public static boolean isActive = false;

    public static void setService(ScreenRecordService service) {
        ScreenRecordManager.service = service;
    }

    public static void addListener(RecordListener listener) {
        if (listener == null) {
            return;
        }
        // Null and already registered listeners are skipped, and nothing in this class removes a
        // listener, so each one stays for the life of the process.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public interface RecordListener {
        void onStatus(String recordTime);

        void onStop(String reason);
    }

    public static void notifyStatus(String recordTime) {
        if (listeners.size() > 0) {
            // Listeners are called in registration order on the caller's thread.
            for (RecordListener listener : listeners) {
                listener.onStatus(recordTime);
            }
        }
    }

    public static void notifyStop(String reason) {
        if (listeners.size() > 0) {
            for (RecordListener listener : listeners) {
                listener.onStop(reason);
            }
        }
    }

}
