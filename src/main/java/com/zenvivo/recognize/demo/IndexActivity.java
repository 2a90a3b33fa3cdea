/*
 * Serves as a menu screen whose button handlers are all attached in onCreate. Most buttons open
 * another screen, either by an explicit Intent or through an ARouter path. One button sends a
 * verification-code request through the static NettyClient, and the reply or error is only written
 * to the log.
 */
package com.zenvivo.recognize.demo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.prirotia.commlib.Log.LogProxy;
import com.zenvivo.recognize.demo.upgraderecognize.LoginActivity;
import com.zenvivo.recognize.demo.uploadfile.UploadFileActivity;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.TunnelError;
import com.zenvivo.xcs.client.NettyClient;
import com.zenvivo.xcs.client.sockets.message.auth.GetVerifyCodeReq;
import com.zenvivo.xcs.client.sockets.message.auth.GetVerifyCodeResp;

public class IndexActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        findViewById(R.id.btn_recognize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.btn_uploadfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IndexActivity.this, UploadFileActivity.class));
            }
        });
        findViewById(R.id.btn_faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.btn_recognize_training).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IndexActivity.this, LoginActivity.class));
            }
        });
        // The method reference works because openIndexPage takes a single View, which matches
        // View.OnClickListener.onClick.
        findViewById(R.id.btn_interview_index).setOnClickListener(this::openIndexPage);
        findViewById(R.id.btn_interview_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ARouter finds the target screen by the string path, not by class, so this only
                // opens something if a page is registered under "/browser/common". Passing the
                // activity as the navigation context starts it from this screen.
                ARouter.getInstance().build("/browser/common").navigation(IndexActivity.this);
            }
        });
        findViewById(R.id.btn_interview_login).setOnClickListener(this::requestVerifyCode);
    }

    /**
     * Opens the app's main page, named with its package.
     */
    private void openIndexPage(View view){
        startActivity(new Intent(this, com.zenvivo.xcs.client.aip08.pages.indextab.IndexTabActivity.class));
    }

    /**
     * Builds a request that carries its own callback, then hands it to NettyClient. Both outcomes
     * only write to the log under the tag "IndexActivity", so nothing on screen changes.
     */
    private void requestVerifyCode(View view){
        GetVerifyCodeReq req = new GetVerifyCodeReq(new MessageCallBack<GetVerifyCodeResp>() {
            @Override
            public void onSuccess(GetVerifyCodeResp body) {
                LogProxy.d("IndexActivity","onSuccess:" + body);
            }

            @Override
            public void onFailure(TunnelError error) {
                LogProxy.d("IndexActivity","onFail:" + error);
            }
        });
        // The phone number is a fixed literal and is not read from any input field.
        req.setPhone("13000000000");
        NettyClient.sendMessage(req);
    }

    @Override
    @SuppressLint({"AutoDispose", "CheckResult"})
    protected void onResume() {
        super.onResume();
    }


}
