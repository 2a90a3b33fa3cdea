/*
 * Checks under Robolectric that the application object the runtime builds is the same one that
 * AIPEightApplication.getAppContext() and the utility library's Utils.getApp() return. It also
 * checks that a named string resource and the fixed resource number pinned for it resolve to the
 * same text.
 */
package com.zenvivo.xcs.client.aip08;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AIPEightApplicationTest {

    @Test
    public void startsWithTheBuiltManifestAndResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, AIPEightApplication.getAppContext());
        assertSame(app, Utils.getApp());
        // the speech libraries read their status texts by the numbers pinned in public.xml
        assertEquals(app.getString(R.string.hx_speech_synthesis), app.getString(0x7f0f0034));
    }
}
