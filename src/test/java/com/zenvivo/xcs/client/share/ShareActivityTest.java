/*
 * Taps "save picture" on the /profile/share page and checks the file it writes and the share
 * chooser it starts.
 */
package com.zenvivo.xcs.client.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestScreens.nextStarted;
import static standin.TestScreens.route;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.PathUtils;
import com.zenvivo.xcs.client.aip08.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void savePictureWritesTheShareCodeAndOffersItForSharing() {
        // Storage must look mounted and writable, and the permissions granted, so the save goes
        // ahead without a prompt.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Opens the page through its route, as the app does.
        ShareActivity page = Robolectric.buildActivity(ShareActivity.class, route(ARouter.getInstance().build("/profile/share"))).setup().get();

        page.findViewById(R.id.tv_save_pic_to_local).performClick();
        // The chooser wraps the actual SEND intent in EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is offered through a content Uri of this FileProvider authority, not a file
        // path.
        assertEquals("com.zenvivo.xcs.client.aip08.utilcode.fileprovider", picture.getAuthority());
        File saved = new File(PathUtils.getExternalPicturesPath() + File.separator + "share", "share.png");
        // The Uri's path ends with the saved file's absolute path under the pictures folder's
        // share directory.
        assertTrue(picture.getPath().endsWith(saved.getAbsolutePath()));
        // The file must exist and not be empty.
        assertTrue(saved.length() > 0);
    }
}
