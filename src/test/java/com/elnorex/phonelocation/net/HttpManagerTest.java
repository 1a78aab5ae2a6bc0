package com.elnorex.phonelocation.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnorex.phonelocation.AppTest;
import com.elnorex.phonelocation.bean.LocationResponseBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class HttpManagerTest extends AppTest {

    private final List<ResponseBaseBean> received = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onResponse(ResponseBaseBean bean) {
        received.add(bean);
    }

    @Test
    public void answersArriveAsTheBeanResponseManagerNamesAndOthersOnlyLog() throws Exception {
        String phone = newPhone();
        EventBus.getDefault().register(this);
        try {
            HttpManager.instance().LocationAdd("{\"phone\":\"" + phone + "\",\"latitude\":\"22.5431\"}");
            HttpManager.instance().LocationQuery("{\"phone\":\"" + phone + "\"}");
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !received.isEmpty();
                }
            });
        } finally {
            EventBus.getDefault().unregister(this);
        }

        assertEquals(1, received.size());
        LocationResponseBean bean = (LocationResponseBean) received.get(0);
        assertEquals("0", bean.getHead().getResultCode());
        assertEquals("22.5431", bean.getData().getLatitude());
        assertTrue(ShadowLog.getLogsForTag("HttpManager#CallBack").get(0).msg.contains("class not support:LocationAdd"));
    }
}
