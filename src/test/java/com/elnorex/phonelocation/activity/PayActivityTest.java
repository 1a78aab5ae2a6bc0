package com.elnorex.phonelocation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.elnorex.phonelocation.AppTest;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.gson.GsonUtil;
import com.elnorex.phonelocation.net.VipListResponseBean;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

public class PayActivityTest extends AppTest {

    @Test
    public void unpaidOrderLeavesTheUserWithoutVip() throws Exception {
        PayActivity activity = start(PayActivity.class);
        waitForProgressToClose();
        activity.findViewById(R.id.pay_btn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowLog.getLogsForTag("msp").isEmpty();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag("msp").get(0).msg.contains("resultStatus=4000"));
        assertEquals(false, SharePreferenceUtils.get("is_vip", false));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedListOffersARetryAndTheHomeArrowCloses() throws Exception {
        PayActivity activity = start(PayActivity.class);
        waitForProgressToClose();
        EventBus.getDefault().post(GsonUtil.gson().fromJson(
                "{\"head\":{\"resultcode\":\"1\",\"resultmsg\":\"失败\"}}", VipListResponseBean.class));
        AlertDialog retry = waitForAlert("初始化数据失败，请重试！");
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitForProgressToClose();

        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
