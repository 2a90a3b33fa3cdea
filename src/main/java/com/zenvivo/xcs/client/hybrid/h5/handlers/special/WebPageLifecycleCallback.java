/*
 * Reports page visibility back to the script. A page message is stored as the target for later
 * replies. When this object observes a lifecycle, each pause and each resume after the first
 * resume sends a status JSON to that message: "1" when the page is hidden and "0" when it is
 * shown. The first resume sends nothing and only clears isFirstEnter.
 */
package com.zenvivo.xcs.client.hybrid.h5.handlers.special;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.github.prirotia.proguard.ProguardFree;
import com.zenvivo.xcs.client.aip08.AppLogger;
import com.zenvivo.xcs.client.hybrid.h5.core.H5Message;
import com.zenvivo.xcs.client.hybrid.h5.core.JavaScriptInterfaceAdapter;
import com.zenvivo.xcs.client.hybrid.h5.core.NativeInterfaceBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPageLifecycleCallback extends JavaScriptInterfaceAdapter implements LifecycleObserver {
	private static final String TAG = "WebLifeCallback";
	private H5Message mH5message;
	/**
	 * Stays true until the first ON_RESUME, so any pause before that is also ignored.
	 */
	private boolean isFirstEnter = true;
	
	public WebPageLifecycleCallback(NativeInterfaceBridge bridge, String currentUrl) {
		super(bridge, currentUrl);
	}
	
	@Override
	protected void onEventAction0(H5Message h5Message) {
		AppLogger.logDebug(TAG, "WebPageLifecycleCallback. " + GSON.toJson(h5Message));
		// Only the latest message is kept; lifecycle events that arrive before any message are
		// dropped.
		mH5message = h5Message;
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	public void onPause() {
		if(!isFirstEnter) {
			Result result = Result.pagePause();
			AppLogger.logDebug(TAG, "WebPageLifecycleCallback onPause " + GSON.toJson(result));
			if(mH5message != null) {
				onActionCallBack(result.toJson(), mH5message);
			}
		}
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void onResume() {
		if(!isFirstEnter) {
			Result result = Result.pageResume();
			AppLogger.logDebug(TAG, "WebPageLifecycleCallback onResume >>> " + GSON.toJson(result));
			if(mH5message != null) {
				onActionCallBack(result.toJson(), mH5message);
			}
		}
		// For example, the sequence resume, pause, resume sends nothing, then "1", then "0".
		isFirstEnter = false;
	}
	
	static class Result implements ProguardFree {
		public static final String ON_PAUSE = "1";  // 页面隐藏
		public static final String ON_RESUME = "0";   // 页面显示
		
		String status;
		boolean notDelCallback = true;
		
		private Result(String event) {
			this.status = event;
		}
		
		static Result pagePause() {
			return new Result(Result.ON_PAUSE);
		}
		
		static Result pageResume() {
			return new Result(Result.ON_RESUME);
		}
		
		/**
		 * Returns null only if a JSONException is thrown. Both factories always set a non-null
		 * status.
		 */
		public JSONObject toJson() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("status", status);
				jsonObject.put("notDelCallback", true);
				return jsonObject;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
