/*
 * Shows a web page in a HybridBrowser for the "/browser/common" route, with a title bar that
 * follows the page title and a back control. onCreate takes the url from the Intent,
 * base64-decodes it when asked, records a page view and then loads it, and it registers
 * createJsHandler so the page's JavaScript bridge can get the "saveSharePicture" and
 * "navigationBack" handlers. Storage permission goes out through CommonBrowserPermissions and
 * comes back through onRequestPermissionsResult and onStoragePermissionGranted to whatever
 * callback the caller last set.
 */
package com.zenvivo.xcs.client.aip08.pages.browser;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvivo.xcs.client.BaseActivity;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.hybrid.h5.core.HybridBrowser;
import com.zenvivo.xcs.client.hybrid.h5.core.JavaScriptInterfaceAdapter;
import com.zenvivo.xcs.client.hybrid.h5.core.WebViewJsBridge;
import com.zenvivo.xcs.client.hybrid.h5.handlers.special.PageNavigationBack;
import com.zenvivo.xcs.client.hybrid.h5.handlers.special.SaveSharePicture;
import com.zenvivo.xcs.client.log.action.elk.PageAction;
import com.zenvivo.xcs.client.log.action.elk.PageRecordSubscriber;

import okio.ByteString;

@Route(path = "/browser/common")
public class CommonBrowserActivity extends BaseActivity {
    private final String tag = "CommonBrowserActivity";

    @BindView(R.id.browserWbv)
    public HybridBrowser browserWbv;
    @Autowired(name = "url")
    String url;
    @Autowired(name = "url_encode")
    String urlEncode;

    @BindView(R.id.leftIconll)
    LinearLayout leftIconll;
    @BindView(R.id.leftIconImg)
    ImageView leftIconImg;
    @BindView(R.id.titleCstl)
    ConstraintLayout titleCstl;
    @BindView(R.id.titleTv)
    TextView titleTv;

    private PageNavigationBack navigationBackHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.browser_act);
        ButterKnife.bind(this);
        // Injection must run before url is read below, because it is what copies url and urlEncode
        // from the Intent extras.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        if (url == null) {
            // A subclass can supply a page by overriding getDefaultUrl; this class's own version
            // gives null.
            url = getDefaultUrl();
        }
        // Only the exact value "base64" starts decoding, and the decoded bytes are read as UTF-8
        // text.
        if ("base64".equals(urlEncode)) {
            url = ByteString.decodeBase64(url).utf8();
        }
        super.onCreate(savedInstanceState);
        recordPageView();
        // Adding the browser as an observer lets it receive this activity's lifecycle events.
        getLifecycle().addObserver(browserWbv);
        browserWbv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleTv.setText(title);
                super.onReceivedTitle(view, title);
            }
        });
        browserWbv.loadUrl(url);
        browserWbv.setPage("/browser/common");
        // The bridge calls createJsHandler whenever the page asks for a handler by name.
        browserWbv.setOnJSBridgeGetCallbackInstance(this::createJsHandler);
    }

    /**
     * Any other name gives null. SaveSharePicture is built anew on every request.
     * PageNavigationBack is built once and reused, and it is added as a lifecycle observer only
     * when it is created, so it is never registered twice; finish removes it again.
     */
    private JavaScriptInterfaceAdapter createJsHandler(WebViewJsBridge bridge, String handlerName, String currentUrl) {
        JavaScriptInterfaceAdapter handler = null;
        switch (handlerName) {
            case "saveSharePicture":
                handler = new SaveSharePicture(bridge, currentUrl, this);
                break;
            case "navigationBack":
                if (navigationBackHandler == null) {
                    navigationBackHandler = new PageNavigationBack(bridge, currentUrl, this);
                    getLifecycle().addObserver(navigationBackHandler);
                }
                handler = navigationBackHandler;
        }
        return handler;
    }

    private void recordPageView() {
        // pageid and pagename are read from the query of the final, decoded url.
        String pageid = Uri.parse(url).getQueryParameter("pageid");
        String pagename = Uri.parse(url).getQueryParameter("pagename");
        if (!isValidPageId(pageid)) {
            return;
        }
        // same page id with its fifth character set to '2'
        String elk_pid = pageid.substring(0, 4) + "2" + pageid.substring(5, pageid.length());
        PageRecordSubscriber.record(this, new PageAction(pageid, elk_pid, pagename));
    }

    /**
     * Accepts only strings of 8 or more characters whose fifth character is '1': "abcd1efg"
     * passes, while "abcd2efg" and "abcd1ef" fail and skip recording.
     */
    private boolean isValidPageId(String str) {
        if (TextUtils.isEmpty(str) || str == null || str.length() < 8) {
            return false;
        } else {
            return str.charAt(4) == '1';
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.leftIconImg, R.id.leftIconll, R.id.titleCstl, R.id.browserWbv})
    public void onViewClicked(View view) {
        // Only the two back controls do anything; clicks on the title bar and the browser reach
        // this method but match no case.
        switch (view.getId()) {
            case R.id.leftIconImg:
            case R.id.leftIconll:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web history and closes the activity only when no history is
        // left.
        if (browserWbv.canGoBack()) {
            browserWbv.goBack();
        } else {
            finish();
        }
    }

    private StoragePermissionCallback permissionCallback;

    /**
     * The callback is stored before the request, because when the permission is already held
     * CommonBrowserPermissions calls onStoragePermissionGranted during this call.
     */
    public void setPermissionCallback(StoragePermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
        CommonBrowserPermissions.requestStoragePermission(this);
    }

    /**
     * Entry point for CommonBrowserPermissions; it does nothing when no callback has been set.
     */
    void onStoragePermissionGranted() {
        if (permissionCallback != null) {
            permissionCallback.OnExternalStoragePermissionRequestSuccess();
        }
    }

    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so CommonBrowserPermissions can check for request code 0 and a full
        // grant.
        CommonBrowserPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void finish() {
        super.finish();
        // Undoes the addObserver done when createJsHandler first built the back handler.
        if (navigationBackHandler != null) {
            getLifecycle().removeObserver(navigationBackHandler);
        }
    }

    public String getDefaultUrl() {
        return null;
    }

    /**
     * Implemented by callers of setPermissionCallback, and told only when read and write storage
     * access are both granted.
     */
    public interface StoragePermissionCallback {
        void OnExternalStoragePermissionRequestSuccess();
    }
}
