/*
 * Collects a name on a login screen and opens one of two recognition screens with it. A click on
 * either bound button first checks that the name is not empty. It then builds an Intent for the
 * chosen screen that carries the name under the "key_name" extra. The two static readers take that
 * same extra back out of the Intent a started screen receives.
 */
package com.zenvivo.recognize.demo.upgraderecognize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.zenvivo.xcs.client.aip08.R;

public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.edtTitle)
    TextView edtTitle;
    @BindView(R.id.edtName)
    EditText edtName;
    @BindView(R.id.btManualRecognize)
    Button btManualRecognize;
    @BindView(R.id.btAutoRecognize)
    Button btAutoRecognize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recognize_login);
        // Binding has to follow setContentView, because the bound fields are looked up by id in
        // the layout it inflates.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
    }

    @OnClick({R.id.btManualRecognize, R.id.btAutoRecognize})
    public void onViewClicked(View view) {
        String name = edtName.getText().toString();
        // An empty name stops here with a long toast, so no screen opens.
        if (name.isEmpty()) {
            ToastUtils.showLong("请输入名称!!!");
            return;
        }
        Intent intent = null;
        // Both branches store the name under the same key, so either target can read it with
        // getUserName or getSessionId.
        switch (view.getId()) {
            case R.id.btManualRecognize:
                intent = new Intent(this, ManualRecognizeAct.class);
                intent.putExtra("key_name", name);
                break;
            case R.id.btAutoRecognize:
                intent = new Intent(this, AutoRecognizeAct.class);
                intent.putExtra("key_name", name);
                break;
        }
        startActivity(intent);
    }

    /**
     * The name typed on this screen, which the manual session files its recordings under.
     */
    public static String getUserName(Intent intent) {
        return intent.getStringExtra("key_name");
    }

    /**
     * The name typed on this screen, whose archive the batch screen recognises again.
     */
    public static String getSessionId(Intent intent) {
        // Reads the same extra as getUserName, so for a given Intent both return the same string,
        // or null if the extra was never put.
        return intent.getStringExtra("key_name");
    }
}
