package com.elnorex.phonelocation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.elnorex.phonelocation.AppTest;
import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProtocolActivityTest extends AppTest {

    @Test
    public void okOnlyWhileTickedThenMarksFirstLoginDoneAndOpensMain() throws Exception {
        ProtocolActivity activity = start(ProtocolActivity.class);
        assertEquals("file:///android_asset/protocol.html", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        CheckBox box = (CheckBox) activity.findViewById(R.id.cbProtocol);
        View ok = activity.findViewById(R.id.bt_ok);
        assertFalse(ok.isEnabled());
        box.setChecked(true);
        assertTrue(ok.isEnabled());
        box.setChecked(false);
        assertFalse(ok.isEnabled());

        box.setChecked(true);
        ok.performClick();
        assertEquals(false, SharePreferenceUtils.get("is_first_login", true));
        waitForStart(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinOneAndAHalfSeconds() throws Exception {
        ProtocolActivity activity = start(ProtocolActivity.class);
        activity.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1600);
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
