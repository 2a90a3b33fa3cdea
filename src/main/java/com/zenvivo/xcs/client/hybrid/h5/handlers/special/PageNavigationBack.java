/*
 * Closes the hosting Activity when the page's script sends this message. The Activity is held only
 * through a weak reference. When this object is registered as a lifecycle observer, the ON_DESTROY
 * callback drops that reference.
 */
package com.zenvivo.xcs.client.hybrid.h5.handlers.special;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.github.prirotia.commlib.Log.LogProxy;
import com.zenvivo.xcs.client.hybrid.h5.core.H5Message;
import com.zenvivo.xcs.client.hybrid.h5.core.JavaScriptInterfaceAdapter;
import com.zenvivo.xcs.client.hybrid.h5.core.NativeInterfaceBridge;

import java.lang.ref.WeakReference;

/**
 * 关闭当前h5
 */
public class PageNavigationBack extends JavaScriptInterfaceAdapter implements LifecycleObserver {

    /**
     * Weak so that this handler does not keep the Activity alive; get() returns null once the
     * Activity has been collected.
     */
    private WeakReference<? extends Activity> mActivityRef;

    public PageNavigationBack(NativeInterfaceBridge bridge, String currentUrl, Activity activity) {
        super(bridge, currentUrl);
        this.mActivityRef = new WeakReference<>(activity);
    }

    @Override
    protected void onEventAction0(H5Message h5Message) {
        LogProxy.d("NavigationBack", "NavigationBack. " + h5Message.getData());
        // A null result means the Activity is already gone, so the message is only logged.
        Activity activity = mActivityRef.get();
        if (activity != null) {
            activity.finish();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // clear() empties the reference for any other holder of it, and the field is then set to
        // null.
        mActivityRef.clear();
        mActivityRef = null;
    }
}
