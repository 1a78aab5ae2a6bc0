/*
 * Shows the bundled protocol page in a WebView and lets the user go on to MainActivity only after
 * ticking the agreement box. Accepting stores is_first_login as false, which LoginActivity checks
 * so this screen is skipped on later logins. Back needs a second press to leave.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

public class ProtocolActivity extends BaseActivity {

    @Override
    protected int layoutId() {
        return R.layout.dialog_protocol;
    }

    @Override
    protected void initView() {
        AppCompatCheckBox checkBox = (AppCompatCheckBox) findViewById(R.id.cbProtocol);
        Button btOk = (Button) findViewById(R.id.bt_ok);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The OK button follows the checkbox, so it can be tapped only while the box is
                // ticked.
                btOk.setEnabled(isChecked);
            }
        });

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before leaving, and finish removes this screen from the back
                // stack.
                SharePreferenceUtils.put("is_first_login",false);
                startActivity(new Intent(ProtocolActivity.this,MainActivity.class));
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.loadUrl("file:///android_asset/protocol.html");
    }

    private long time = 0;

    // Press back twice within 1.5 s to exit
    @Override
    public void onBackPressed() {
        // time starts at 0, so the first press always shows the toast. If the second press comes
        // 1000 ms later, that is within 1500 ms and the screen exits; at 2000 ms the toast shows
        // again and the wait starts over.
        if (System.currentTimeMillis() - time > 1500) {
            T.showShort(this, "再按一次退出");
            time = System.currentTimeMillis();
        } else {
            time = 0;
            super.onBackPressed();
        }
    }
}
