/*
 * Handles sign-in: it fills in saved credentials and submits them automatically, checks input,
 * sends the login request off the main thread, then fetches VIP status before leaving. onLogin
 * validates and calls login. After 500 ms, login starts a thread that builds a JSON request. The
 * LoginResponseBean event reaches loginEventBus, which on success saves the credentials and calls
 * checkVipInfo. The VipInfoResponseBean event reaches checkVipBus, which stores VIP fields and
 * opens ProtocolActivity or MainActivity. The activity must be registered with EventBus before any
 * request is sent, and onDestroy unregisters it and drops pending handler callbacks.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.NetworkUtil;
import com.safe.duoduo.permissionlibrary.PermissionHelp;
import com.elnorex.ad.config.AppConfig;
import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.gson.GsonUtil;
import com.elnorex.phonelocation.net.HttpManager;
import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.VipInfoResponseBean;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.AssetsDBHelp;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.wiget.ProtocolDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    private EditText username_edt, password_edt;
    private TextView register, login_btn, tvProtocol;
    /**
     * Hold the trimmed values from the last submit; the login thread and loginEventBus read these
     * fields, so the credentials saved on success are the ones sent, unless onLogin runs again
     * before the response arrives.
     */
    private String username, password;
    /**
     * Created with the activity, so its runnables run on the main thread; it delays the login and
     * VIP requests, and onDestroy clears its queue.
     */
    private Handler handler = new Handler();
    private AppCompatCheckBox protocolCheckBox;

    @Override
    protected int layoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // Registration comes before initData because initData may auto-login, and the response
        // needs a subscriber to arrive at.
        EventBus.getDefault().register(this);

        initViews();
        initData();

        AssetsDBHelp.copyDB(this, "address.db");
    }

    private void initData() {
        // Missing preferences fall back to an empty string or false.
        username = (String) SharePreferenceUtils.get("username", "");
        password = (String) SharePreferenceUtils.get("userpwd", "");
        protocolCheckBox.setChecked((boolean)SharePreferenceUtils.get("is_read_protocol",false));

        // The fields must be filled because onLogin reads the credentials back from these
        // EditTexts, not from the username and password fields.
        username_edt.setText(username);
        password_edt.setText(password);

        // Auto-login with the saved credentials
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            onLogin();
        }
    }

    private void initViews() {
        username_edt = (EditText) findViewById(R.id.account_edt);
        password_edt = (EditText) findViewById(R.id.pwd_edt);
        login_btn = (TextView) findViewById(R.id.login);
        tvProtocol = (TextView) findViewById(R.id.tvProtocol);
        register = (TextView) findViewById(R.id.register);
        protocolCheckBox = (AppCompatCheckBox) findViewById(R.id.cbProtocol);

        login_btn.setOnClickListener(this);
        register.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        protocolCheckBox.setOnClickListener(this);
        // Unchecking clears the stored protocol flag; checking does not store it, since only
        // checkVipBus sets it to true after a successful login.
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    tvProtocol.setText("《手机定位协议》已阅读");
                }else{
                    tvProtocol.setText("《手机定位协议》未阅读");
                    SharePreferenceUtils.put("is_read_protocol", false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume; READ_PHONE_STATE is what getUniqueno needs, and without it the
        // request is sent with a null uniqueno.
        PermissionHelp.requestPermissons(this, null,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION
        );
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // The checkbox and the label both open the protocol dialog, and any dismissal of it
            // leaves the box checked.
            case R.id.cbProtocol:
            case R.id.tvProtocol:
                ProtocolDialog protocolDialog = new ProtocolDialog(this);
                protocolDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        protocolCheckBox.setChecked(true);
                    }
                });
                protocolDialog.show();
                break;
            case R.id.login:
                onLogin();
                break;
            case R.id.register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            default:
                break;
        }
    }

    private void onLogin() {
        // The network check comes first, so no validation toast appears while offline.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            T.showShort(this, "请链接网络");
            return;
        }
        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();
        // The first rule that fails shows its toast and stops; for example, username "12345" with
        // a valid password fails the six-character check before the phone-number check is reached.
        // Accepted passwords are 6 to 16 characters.
        if (TextUtils.isEmpty(username)) {
            T.showShort(this, getString(R.string.username_not_null));
            return;
        } else if (TextUtils.isEmpty(password)) {
            T.showShort(this, getString(R.string.password_not_null));
            return;
        } else if (username.length() < 6) {
            T.showShort(this, getString(R.string.username_length_not_short_six));
            return;
        } else if (password.length() < 6) {
            T.showShort(this, getString(R.string.password_length_not_short_six));
            return;
        } else if (password.length() > 16) {
            T.showShort(this, getString(R.string.confirm_password_length_not_long_32));
            return;
        } else if (!AppValidationMgr.isPhone(username)) {
            T.showShort(this, getString(R.string.username_only_input_phone_number));
            return;
        } else if (AppValidationMgr.hasSpecialCharacter(password)) {
            T.showShort(this, getString(R.string.password_only_input_char_and_number));
            return;
        }
        login();
    }

    private void login() {
        // The progress indicator stays up until loginEventBus fails, checkVipInfo finds no
        // network, or checkVipBus finishes.
        showProgress();
        // After a 500 ms delay on the main thread, the request runs on a new thread, which keeps
        // the network call off the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Must run before AppConfig.Channel is read for devicechannel below.
                        AppConfig.Init(LoginActivity.this);
                        // Gives "MODEL,SDK,RELEASE", e.g. "X,28,9" for model X on API 28 running
                        // Android 9.
                        String devicename = Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE;
                        Map<String, String> map = new HashMap<>(8);
                        map.put("username", username);
                        // Only the value sent is encoded; the password field keeps what the user
                        // typed.
                        map.put("password", HttpManager.instance().EncodePassword(password));
                        map.put("devicename", devicename);
                        map.put("deviceversion", Build.VERSION.SDK);
                        // Null if the package lookup fails.
                        map.put("softversion", getVersionName(LoginActivity.this, getPackageName()));
                        map.put("uniqueno", getUniqueno());
                        map.put("deviceplatformno", "2000");
                        map.put("devicechannel", AppConfig.Channel);
                        // The map is sent as a single JSON string built by Gson.
                        HttpManager.instance().Login(GsonUtil.gson().toJson(map));
                    }
                }).start();
            }
        }, 500L);

    }

    /**
     * Runs on the main thread for each LoginResponseBean; result code "0" means success. On
     * success the progress indicator stays up because the VIP check continues.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(LoginResponseBean response) {
        if (response.getHead() != null && "0".equals(response.getHead().getResultCode())) {
            SharePreferenceUtils.put("username", username);
            SharePreferenceUtils.put("userpwd", password);
            // getData() is read only on the success path.
            SharePreferenceUtils.put("user_id", response.getData().getUserid());
            checkVipInfo();
        } else {
            hideProgress();
            if (response.getHead() != null) {
                T.showShort(this, response.getHead().getResultMsg());
                // Only this exact server message clears the password field; other failures leave
                // both fields as typed.
                if ("用户名或密码错误".equals(response.getHead().getResultMsg())) {
                    password_edt.setText(null);
                }
            }
        }
    }

    /**
     * After 200 ms, the network is checked again; if it is down, no VIP request is sent and no
     * event will come, so progress is hidden here.
     */
    private void checkVipInfo() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtil.isNetworkAvailable(LoginActivity.this)) {
                    T.showShort(LoginActivity.this, "请链接网络");
                    hideProgress();
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpManager.instance().VipInfo();
                    }
                }).start();
            }
        }, 200);
    }

    /**
     * On result code "0", VIP fields and the protocol flag are stored, and the user goes to
     * ProtocolActivity if is_first_login is still true (its default), otherwise to MainActivity.
     * Otherwise only a toast is shown. Progress is hidden on both paths.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void checkVipBus(VipInfoResponseBean response) {
        if (response.getHead() != null && "0".equals(response.getHead().getResultCode())) {
            boolean isVip = response.getData().isVip();
            String timeStr = response.getData().getEndtime();
            String startStr = response.getData().getStarttime();
            // Empty times fall back to a fixed timestamp string, so vip_time and start_time are
            // never stored empty.
            if (TextUtils.isEmpty(timeStr)) {
                timeStr = "2017-11-11 11:11:11";
            }
            if (TextUtils.isEmpty(startStr)) {
                startStr = "2017-11-11 11:11:11";
            }
            SharePreferenceUtils.put("is_vip", isVip);
            SharePreferenceUtils.put("vip_time", timeStr);
            SharePreferenceUtils.put("start_time", startStr);
            SharePreferenceUtils.put("is_read_protocol", true);
            // ProtocolActivity sets this flag to false once the protocol is accepted, so later
            // logins go straight to MainActivity.
            if ((boolean) SharePreferenceUtils.get("is_first_login",true)){
                startActivity(new Intent(this, ProtocolActivity.class));
            }else{
                startActivity(new Intent(this, MainActivity.class));
            }
            // Finishing here keeps the back button from returning to the login screen.
            finish();
        } else {
            T.showShort(this, "登录失败，请重试");
        }
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes delayed runnables not yet run; a thread already started still finishes, but its
        // event no longer reaches this unregistered activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns the package's versionName, or null after printing the exception if the package is
     * not found.
     */
    private String getVersionName(Context context, String packName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info == null ? null : info.versionName;
    }

    /**
     * Returns the TelephonyManager device ID only when READ_PHONE_STATE is granted, otherwise
     * null.
     */
    private String getUniqueno() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return tm.getDeviceId();
    }
}
