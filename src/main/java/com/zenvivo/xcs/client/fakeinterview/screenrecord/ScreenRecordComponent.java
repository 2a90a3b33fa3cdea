package com.zenvivo.xcs.client.fakeinterview.screenrecord;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.blankj.utilcode.util.ToastUtils;
import com.zenvivo.xcs.client.aip08.AppLogger;

/**
 * 录屏组件
 */
public class ScreenRecordComponent implements LifecycleObserver {

    private Context context;
    private static int sequence = 1;

    /**
     * One listener for every screen: the manager keeps its listeners for good and adds none twice,
     * so each stop notice shows once however often a screen is created.
     */
    private static final ScreenRecordManager.RecordListener STOP_LISTENER = new ScreenRecordManager.RecordListener() {
        @Override
        public void onStatus(String status) {
        }

        @Override
        public void onStop(String reason) {
            ToastUtils.showShort("停止录制");
        }
    };

    /**
     * Runs on the owner's ON_CREATE. The owner is the context and must be an AppCompatActivity, or
     * the casts below throw ClassCastException.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void startScreenRecordService(LifecycleOwner owner) {
        context = (Context) owner;
        // 初始化录屏配置
        ScreenRecordConfig.init((Activity) context);

        PermissionHelper.requestPermissions((AppCompatActivity) context);
        AppLogger.logDebug("ScreenRecord", "Lifecycle.Event.ON_CREATE >>> startScreenRecordService");

        // 绑定录屏服务
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                AppLogger.logDebug("ScreenRecord", "Lifecycle.Event.ON_CREATE >>> onServiceConnected");
                // Until this callback runs, the manager has no service from this bind.
                ScreenRecordManager.setService(((ScreenRecordService.LocalBinder) service).getService());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // The config is initialized before binding because the service reads screen size and
        // density from it when its fields are set up. BIND_AUTO_CREATE creates the service if it
        // is not running.
        Intent intent = new Intent(context, ScreenRecordService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // 绑定录屏监听
        ScreenRecordManager.addListener(STOP_LISTENER);
    }
}
