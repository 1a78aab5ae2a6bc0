/*
 * Registration screen that reads a phone-number username and a password entered twice, checks them
 * locally and, once the user accepts the protocol dialog, sends a JSON registration request
 * through HttpManager. The reply does not come back from that call; it arrives later as a
 * RegisterResponseBean posted on EventBus and handled on the main thread by registerEventBus. The
 * activity registers with the bus in initView and unregisters in onDestroy, so replies are only
 * received while the screen exists. The username and password fields are shared state: register()
 * fills them, and loadRegister and the response handler read them later.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.NetworkUtil;
import com.elnorex.ad.config.AppConfig;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.gson.GsonUtil;
import com.elnorex.phonelocation.net.HttpManager;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.wiget.ProtocolDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;

/**
 * 注册界面 继承基类
 */
public class RegisterActivity extends BaseActivity {

    // 获取界面上输入的各个值
    private EditText username_edt, password_edt, confirm_edt;
    // 上一页
    private TextView tvReturn;
    // 注册按钮
    private TextView register;
    /**
     * Trimmed input captured on the last register tap; the request builder and the success handler
     * both read these fields, not the edit boxes.
     */
    private String username;
    private String password;
    private String confirmPwd;
    /**
     * Spinner shown when the request is sent and dismissed when any RegisterResponseBean arrives,
     * whatever its result.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected int layoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        // Subscribing here lets registerEventBus receive the bean that HttpManager's callback
        // posts; it must happen before a request can be sent.
        EventBus.getDefault().register(this);
        loadingDialog=new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        initViews();
    }

    /**
     * The register and tvHas views route through this activity's onClick, which passing this as
     * the listener requires the activity to implement; ivBack gets its own listener that behaves
     * like the back key.
     */
    private void initViews() {

        username_edt = (EditText) findViewById(R.id.account_edt);
        password_edt = (EditText) findViewById(R.id.pwd_edt);
        confirm_edt = (EditText) findViewById(R.id.con_edt);

        tvReturn = (TextView) findViewById(R.id.tvHas);
        register = (TextView) findViewById(R.id.register);

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        register.setOnClickListener(this);
        tvReturn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; tvHas simply closes the screen, returning to whatever screen
        // opened it.
        switch (v.getId()) {
            case R.id.register:
                register();
                break;
            case R.id.tvHas:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: network, empty
     * fields, lengths, phone format, special characters, then equality. For example a 5-character
     * password stops at the length check, so the phone format is never tested. Nothing is sent
     * until every check passes and the protocol dialog is accepted.
     */
    private void register() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            T.showShort(this, "请链接网络");
            return;
        }

        // Trimming first means leading or trailing spaces never count toward the length and are
        // never sent or stored.
        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();
        confirmPwd = confirm_edt.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            T.showShort(this, getString(R.string.username_not_null));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            T.showShort(this, getString(R.string.password_not_null));
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            T.showShort(this, getString(R.string.confirm_password_not_null));
            return;
        }
        // Both entries must be 6 to 16 characters inclusive: a 16-character password passes, a
        // 17-character one is rejected.
        if (password.length() < 6) {
            T.showShort(this, getString(R.string.password_length_not_short_six));
            return;
        }
        if (password.length() > 16) {
            T.showShort(this, getString(R.string.confirm_password_length_not_long_32));
            return;
        }
        if (confirmPwd.length() < 6) {
            T.showShort(this, getString(R.string.confirm_password_length_not_short_six));
            return;
        }
        if (confirmPwd.length() > 16) {
            T.showShort(this, getString(R.string.confirm_password_length_not_long_32));
            return;
        }
        if (!AppValidationMgr.isPhone(username)) {
            T.showShort(this, getString(R.string.username_only_input_phone_number));
            return;
        }
        if (AppValidationMgr.hasSpecialCharacter(password)) {
            T.showShort(this, getString(R.string.password_only_input_char_and_number));
            return;
        }
        if (AppValidationMgr.hasSpecialCharacter(confirmPwd)) {
            T.showShort(this, getString(R.string.confirm_password_only_input_char_and_number));
            return;
        }
        // Equality is tested last, so the mismatch message only appears when both entries are
        // otherwise valid.
        if (!confirmPwd.equals(password)) {
            T.showShort(this, getString(R.string.password_compare_fail));
            return;
        }
        // The request is only sent from onOk; cancelling leaves the input in place so the user can
        // tap register again.
        new ProtocolDialog(this)
                .setListener(new ProtocolDialog.OnClickListener() {

                    @Override
                    public void onOk() {
                        loadRegister();
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show();
    }

    /**
     * Builds an 8-entry map, serialises it with Gson and hands it to HttpManager.Register; the int
     * it returns is ignored because the outcome arrives through EventBus.
     */
    private void loadRegister() {
        loadingDialog.show();
        // Model, SDK string and release joined by commas, e.g. model X1, SDK 23 and release 6.0
        // give "X1,23,6.0".
        String devicename = Build.MODEL + "," + Build.VERSION.SDK + ","
                + Build.VERSION.RELEASE;
        HashMap<String, String> map = new HashMap<String, String>(8);
        map.put("username", username);
        // Only the encoded form goes into the request; the password field keeps the entered value,
        // which the success handler later saves.
        map.put("password", HttpManager.instance().EncodePassword(password));
        map.put("devicename", devicename);
        map.put("deviceversion", Build.VERSION.SDK);
        map.put("softversion", getVersionName(RegisterActivity.this, getPackageName()));
        // Null when READ_PHONE_STATE has not been granted.
        map.put("uniqueno", getUniqueno());
        map.put("deviceplatformno", "2000");
        map.put("devicechannel", AppConfig.Channel);

        HttpManager.instance().Register(GsonUtil.gson().toJson(map));
    }

    /**
     * Unregistering stops the bus from delivering replies to, and holding on to, a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns null without the phone-state permission instead of requesting it; otherwise returns
     * TelephonyManager's device id.
     */
    private String getUniqueno() {
        TelephonyManager tm= (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return tm.getDeviceId();
    }
    /**
     * Returns the versionName of the given package, or null when the lookup throws
     * NameNotFoundException.
     */
    private String getVersionName(Context context, String pkgName) {
        PackageManager mPackageManager = context.getPackageManager();
        String versionName = null;
        try {
            versionName = mPackageManager.getPackageInfo(pkgName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * Runs on the main thread so toasts and finish are allowed. Result code "0" saves the username
     * and password under "username" and "userpwd", shows a toast and closes; any other code shows
     * the server message; a bean with no head only dismisses the spinner and leaves the screen
     * open.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean responseBean) {
        loadingDialog.dismiss();
        if (responseBean.getHead() != null && "0".equals(responseBean.getHead().getResultCode())) {
            SharePreferenceUtils.put("username",username);
            SharePreferenceUtils.put("userpwd",password);
            T.showShort(this, "注册成功!");
            finish();
        } else if (responseBean.getHead() != null) {
            T.showShort(this, responseBean.getHead().getResultMsg());
        }
    }

    /**
     * Sends the same payload as loadRegister, built from the same fields, but to
     * HttpManager.Login.
     */
    private void autoLogin() {
        String devicename = Build.MODEL + "," + Build.VERSION.SDK + ","
                + Build.VERSION.RELEASE;
        HashMap<String, String> map = new HashMap<String, String>(8);
        map.put("username", username);
        map.put("password", HttpManager.instance().EncodePassword(password));
        map.put("devicename", devicename);
        map.put("deviceversion", Build.VERSION.SDK);
        map.put("softversion", getVersionName(RegisterActivity.this, getPackageName()));
        map.put("uniqueno", getUniqueno());
        map.put("deviceplatformno", "2000");
        map.put("devicechannel", AppConfig.Channel);

        HttpManager.instance().Login(GsonUtil.gson().toJson(map));
    }
}
