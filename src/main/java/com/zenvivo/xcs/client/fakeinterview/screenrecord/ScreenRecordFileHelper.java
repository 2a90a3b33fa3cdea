/*
 * Static helpers for a recording file: deleting it through the utilcode library, registering it as
 * a row of the MediaStore video table, and reading the free space of shared storage.
 */
package com.zenvivo.xcs.client.fakeinterview.screenrecord;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import com.blankj.utilcode.util.FileUtils;

/**
 * 录屏文件: a finished recording goes into the device's video library; one too short to keep is
 * deleted.
 */
public class ScreenRecordFileHelper {

    public static boolean deleteRecord(String path) {
        return FileUtils.delete(path);
    }

    public static void saveRecord(Context context, String path, int width, int height, int seconds) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        // MediaStore takes the duration in milliseconds; the long literal keeps the product from
        // overflowing int, so 90 seconds becomes 90000.
        values.put(MediaStore.Video.Media.DURATION, seconds * 1000L);
        // The row only points at path; the file itself is neither copied nor moved.
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Free bytes where recordings are written. */
    public static long getFreeSpace() {
        return Environment.getExternalStorageDirectory().getFreeSpace();
    }
}
