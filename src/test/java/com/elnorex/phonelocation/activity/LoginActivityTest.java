package com.elnorex.phonelocation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;

import com.elnorex.phonelocation.AppTest;
import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.VipInfoResponseBean;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.wiget.ProtocolDialog;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class LoginActivityTest extends AppTest {

    private LoginActivity login(String phone, String password) {
        LoginActivity activity = start(LoginActivity.class);
        type(activity, R.id.account_edt, phone);
        type(activity, R.id.pwd_edt, password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void startShowsSavedAccountCopiesDatabaseAndAsksPermissions() {
        SharePreferenceUtils.put("username", "13800000000");
        SharePreferenceUtils.put("is_read_protocol", true);
        LoginActivity activity = start(LoginActivity.class);

        assertEquals("13800000000", text(activity, R.id.account_edt));
        assertTrue(((CheckBox) activity.findViewById(R.id.cbProtocol)).isChecked());
        assertEquals("《手机定位协议》已阅读", text(activity, R.id.tvProtocol));
        assertTrue(activity.getDatabasePath("address.db").exists());
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void firstLoginSavesAccountAndVipStateThenOpensProtocol() throws Exception {
        String phone = registered("abc123");
        LoginActivity activity = login(phone, "abc123");

        waitForStart(activity, ProtocolActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals(phone, SharePreferenceUtils.get("username", ""));
        assertEquals("abc123", SharePreferenceUtils.get("userpwd", ""));
        assertFalse("".equals(SharePreferenceUtils.get("user_id", "")));
        assertEquals(false, SharePreferenceUtils.get("is_vip", true));
        assertEquals("2017-11-11 11:11:11", SharePreferenceUtils.get("vip_time", ""));
    }

    @Test
    public void savedAccountLogsInByItselfAndOpensMainAfterFirstLogin() throws Exception {
        String phone = registered("abc123");
        SharePreferenceUtils.put("username", phone);
        SharePreferenceUtils.put("userpwd", "abc123");
        SharePreferenceUtils.put("is_first_login", false);

        waitForStart(start(LoginActivity.class), MainActivity.class);
    }

    @Test
    public void wrongPasswordShowsServerMessageAndClearsPassword() throws Exception {
        LoginActivity activity = login(registered("abc123"), "abc999");

        waitForToast("用户名或密码错误");
        assertEquals("", text(activity, R.id.pwd_edt));
        assertNull(nextStarted(activity));
    }

    @Test
    public void vipInfoWithoutHeadShowsLoginFailure() {
        LoginActivity activity = start(LoginActivity.class);
        EventBus.getDefault().post(new VipInfoResponseBean());

        assertEquals("登录失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void eachCheckShowsItsToastAndSendsNothing() {
        LoginActivity activity = start(LoginActivity.class);
        String[] phones = {"", "13800000000", "13800", "13800000000", "13800000000", "23800000000", "13800000000"};
        String[] passwords = {"abc123", "", "abc123", "abc12", "abcdefgh123456789", "abc123", "abc_123"};
        int[] messages = {R.string.username_not_null, R.string.password_not_null, R.string.username_length_not_short_six,
                R.string.password_length_not_short_six, R.string.confirm_password_length_not_long_32,
                R.string.username_only_input_phone_number, R.string.password_only_input_char_and_number};
        for (int i = 0; i < phones.length; i++) {
            type(activity, R.id.account_edt, phones[i]);
            type(activity, R.id.pwd_edt, passwords[i]);
            activity.findViewById(R.id.login).performClick();
            assertEquals(activity.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }

        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        activity.findViewById(R.id.login).performClick();
        assertEquals("请链接网络", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void protocolDialogTicksTheBoxWhenClosedAndUntickingMarksUnread() {
        LoginActivity activity = start(LoginActivity.class);
        CheckBox box = (CheckBox) activity.findViewById(R.id.cbProtocol);
        activity.findViewById(R.id.tvProtocol).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog && dialog.isShowing());

        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(box.isChecked());
        assertEquals("《手机定位协议》已阅读", text(activity, R.id.tvProtocol));

        SharePreferenceUtils.put("is_read_protocol", true);
        box.setChecked(false);
        assertEquals("《手机定位协议》未阅读", text(activity, R.id.tvProtocol));
        assertEquals(false, SharePreferenceUtils.get("is_read_protocol", true));
    }
}
