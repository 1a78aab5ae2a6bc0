package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTest {

    private static void query(MainActivity activity, String phone) {
        type(activity, R.id.phone_edt, phone);
        activity.findViewById(R.id.query_btn).performClick();
    }

    @Test
    public void reportsOwnLocationOnlyWithThePermissionAndShowsItWhenLookedUp() throws Exception {
        String me = newPhone();
        SharePreferenceUtils.put("username", me);
        SharePreferenceUtils.put("is_vip", true);
        Application app = RuntimeEnvironment.getApplication();
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(31.2304);
        location.setLongitude(121.4737);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);

        query(start(MainActivity.class), me);
        waitForToast("没有该号码的位置信息");

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = start(MainActivity.class);
        query(activity, me);
        waitForText(activity, R.id.result_tv, "31.2304");
        assertTrue(text(activity, R.id.result_tv).contains("121.4737"));
    }

    @Test
    public void fromTheLauncherAUserPaysForVipThenLooksUpAnotherPhone() throws Exception {
        String other = newPhone();
        PayDao.getInstance().locationAdd(other, "WIFI", "39.9042", "116.4074");
        String phone = registered("abc123");
        SharePreferenceUtils.put("username", phone);
        SharePreferenceUtils.put("userpwd", "abc123");
        SharePreferenceUtils.put("is_first_login", false);

        MainActivity main = (MainActivity) start(waitForStart(start(LoginActivity.class), MainActivity.class));
        query(main, other);
        PayActivity pay = (PayActivity) start(waitForStart(main, PayActivity.class));
        PayTask.setPaid(true);
        waitForProgressToClose();
        pay.findViewById(R.id.pay_btn).performClick();
        AlertDialog paid = waitForAlert("开通成功");
        assertEquals(true, SharePreferenceUtils.get("is_vip", false));
        paid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());

        query(main, other);
        waitForText(main, R.id.result_tv, "39.9042");
        assertTrue(text(main, R.id.result_tv).contains("116.4074"));
        query(main, newPhone());
        waitForToast("没有该号码的位置信息");
    }
}
