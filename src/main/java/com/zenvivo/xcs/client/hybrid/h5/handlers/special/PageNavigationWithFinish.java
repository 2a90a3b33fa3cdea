/*
 * Lets the inherited Navigation handling process a page message and then finishes the Activity
 * passed at construction. The Activity is held weakly so that this handler does not keep it alive.
 */
package com.zenvivo.xcs.client.hybrid.h5.handlers.special;

import android.app.Activity;

import com.zenvivo.xcs.client.hybrid.h5.core.H5Message;
import com.zenvivo.xcs.client.hybrid.h5.core.NativeInterfaceBridge;
import com.zenvivo.xcs.client.hybrid.h5.handlers.Navigation;

import java.lang.ref.WeakReference;

/**
 * @see Navigation
 */
public class PageNavigationWithFinish extends Navigation {

    private WeakReference<? extends Activity> mActivityRef;

    public PageNavigationWithFinish(NativeInterfaceBridge bridge, String currentUrl, Activity activity) {
        super(bridge, currentUrl);
        mActivityRef = new WeakReference<>(activity);
    }

    @Override
    protected void onEventAction0(H5Message h5Message) {
        // The parent call runs before finish(), so its work starts while the Activity is still
        // live.
        super.onEventAction0(h5Message);

        // If the Activity has been collected, only the inherited handling takes effect.
        Activity activity = mActivityRef.get();
        if (activity != null) {
            activity.finish();
        }
    }
}
