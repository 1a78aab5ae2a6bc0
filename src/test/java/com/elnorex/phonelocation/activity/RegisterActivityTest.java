package com.elnorex.phonelocation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;

import com.elnorex.phonelocation.AppTest;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.wiget.ProtocolDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTest {

    private RegisterActivity register(String phone, String password, String confirm) {
        RegisterActivity activity = start(RegisterActivity.class);
        type(activity, R.id.account_edt, phone);
        type(activity, R.id.pwd_edt, password);
        type(activity, R.id.con_edt, confirm);
        activity.findViewById(R.id.register).performClick();
        return activity;
    }

    /** Ticks the protocol dialog's box and presses its OK, which is off until then */
    private static void agree() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog);
        assertFalse(dialog.findViewById(R.id.bt_ok).isEnabled());
        ((CheckBox) dialog.findViewById(R.id.cbProtocol)).setChecked(true);
        assertTrue(dialog.findViewById(R.id.bt_ok).isEnabled());
        dialog.findViewById(R.id.bt_ok).performClick();
    }

    @Test
    public void registerAfterTheProtocolSavesTheAccountAndCloses() throws Exception {
        String phone = newPhone();
        RegisterActivity activity = register(phone, "abc123", "abc123");
        agree();

        waitForToast("注册成功!");
        assertTrue(activity.isFinishing());
        assertEquals(phone, SharePreferenceUtils.get("username", ""));
        assertEquals("abc123", SharePreferenceUtils.get("userpwd", ""));

        RegisterActivity again = register(phone, "abc123", "abc123");
        agree();
        waitForToast("该手机号已注册");
        assertFalse(again.isFinishing());
    }

    @Test
    public void confirmationChecksShowTheirToastsBeforeAnyDialog() {
        String phone = newPhone();
        register(phone, "abc123", "");
        assertEquals("确认密码不能为空", ShadowToast.getTextOfLatestToast());
        register(phone, "abc123", "abc_23");
        assertEquals("确认密码只能是字母和数字", ShadowToast.getTextOfLatestToast());
        register(phone, "abc123", "abc124");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void hasAccountAndBackLeaveTheScreen() {
        RegisterActivity activity = start(RegisterActivity.class);
        activity.findViewById(R.id.tvHas).performClick();
        assertTrue(activity.isFinishing());

        activity = start(RegisterActivity.class);
        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
