/*
 * Singleton that sends location and payment requests through HttpManager and turns the matching
 * EventBus replies into calls on the caller's PayCallback or LocationCallback. locationQuery and
 * pay fire a start callback as soon as the request is sent; onLocationQuery and onReceive fire the
 * stop callback and then success or error. A successful pay reply hands the order string to the
 * Alipay or WeChat SDK on a worker thread, and results go back through the stored activity's UI
 * thread. Callers set the activity, the WeChat api and the callbacks before requesting; these
 * fields are volatile because the bus and executor threads read them.
 */
package com.elnorex.phonelocation.net;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.elnorex.phonelocation.bean.LocationResponseBean;
import com.elnorex.phonelocation.gson.GsonUtil;
import com.elnorex.phonelocation.util.PublicUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class PayDao {
    /**
     * Prefix joined to the caller's payname in the "softname" field.
     */
    public static final String SOFT_NAME = "phonelocation_liuzong";
    public static final String RANK_NAME = "打赏";
    public static final String VIP = "vip";

    /**
     * Runs the blocking SDK work (payV2 and the WeChat support check) off the main thread; threads
     * are created on demand.
     */
    private final Executor executor = Executors.newCachedThreadPool();
    /**
     * Used to construct PayTask and to post results and toasts to the UI thread; it must be set
     * before a successful pay reply is handled.
     */
    private volatile Activity activity;
    /**
     * Only the WeChat path reads this.
     */
    private volatile IWXAPI api;
    private volatile PayCallback payCallback;
    private volatile LocationCallback locationCallback;

    private static PayDao payDao;

    /**
     * Subscribing in the constructor means the single instance receives every LocationResponseBean
     * and PayResponseBean posted from then on.
     */
    private PayDao() {
        EventBus.getDefault().register(this);
    }

    /**
     * The setters return this for chaining, e.g. getInstance().setActivity(a).setPayCallback(cb).
     */
    public PayDao setLocationCallback(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
        return this;
    }

    public static PayDao getInstance() {
        if (payDao == null) {
            synchronized (PayDao.class) {
                if (payDao == null) {
                    payDao = new PayDao();
                }
            }
        }
        return payDao;
    }

    public PayDao setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
        return this;
    }

    public PayDao setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PayDao setApi(IWXAPI api) {
        this.api = api;
        return this;
    }

    /**
     * All four values go as strings; no start callback fires and no handler here listens for the
     * reply.
     */
    public void locationAdd(String phoneNumber, String network, String latitude, String longitude) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", phoneNumber);
        map.put("net", network);
        map.put("latitude", latitude);
        map.put("longitude", longitude);

        HttpManager.instance().LocationAdd(GsonUtil.gson().toJson(map));
    }

    /**
     * onStart fires right after the request is queued; the matching onStop comes from
     * onLocationQuery.
     */
    public void locationQuery(String phoneNumber) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", phoneNumber);

        HttpManager.instance().LocationQuery(GsonUtil.gson().toJson(map));
        onLocationGetStart();
    }

    /**
     * payEnum's code becomes payplatformno, softname is SOFT_NAME plus payname (payname "A" gives
     * "phonelocation_liuzongA"), and otherPrice is sent as payprice. The reply's payplatformno
     * later chooses the SDK in onReceive.
     */
    public void pay(final PayDao.PayEnum payEnum, String vipTypeNo, String otherPrice, String name, String comment, final String payname) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("viptypeno", vipTypeNo);
        map.put("name", name);
        map.put("comment", comment);
        map.put("payplatformno", "" + payEnum.getPaycode());
        map.put("deviceplatformno", "2000");
        map.put("devicename", Build.MODEL + "," + Build.VERSION.SDK + ","
                + Build.VERSION.RELEASE);
        map.put("softname", SOFT_NAME + payname);
        map.put("payappname", payname);
        map.put("payapppackage", PublicUtil.getAppPackage());
        map.put("devicechannel", PublicUtil.metadata("UMENG_CHANNEL"));
        map.put("paydesc", getPaydesc());
        map.put("payprice", otherPrice);
        HttpManager.instance().Pay(GsonUtil.gson().toJson(map));
        onPayStartGetPayInfo();
    }

    /**
     * Two independent install checks joined, e.g. Alipay installed and WeChat absent gives "有
     * 支付宝；无 微信。".
     */
    private String getPaydesc() {
        StringBuffer buffer = new StringBuffer();
        if (PublicUtil.checkApkExist("com.eg.android.AlipayGphone")) {
            buffer.append("有 支付宝；");
        } else {
            buffer.append("无 支付宝；");
        }
        if (PublicUtil.checkApkExist("com.tencent.mm")) {
            buffer.append("有 微信。");
        } else {
            buffer.append("无 微信。");
        }
        return buffer.toString();
    }

    private void onPayStartGetPayInfo() {
        if (payCallback != null) {
            payCallback.onPayStartGetPayInfo();
        }
    }

    private void onLocationGetStart() {
        if (locationCallback != null) {
            locationCallback.onStart();
        }
    }

    private void onLocationGetStop() {
        if (locationCallback != null) {
            locationCallback.onStop();
        }
    }

    private void onLocationQuerySuccess(LocationResponseBean.LocationInfo locationInfo) {
        if (locationCallback != null) {
            locationCallback.onLocationQuerySuccess(locationInfo);
        }
    }

    /**
     * Delivered on a background thread, so every location callback runs off the main thread and UI
     * work must be moved by the callback. Stop fires first; code "0" passes the data to
     * onLocationQuerySuccess, another code with a head goes to onLocationError, and a null bean or
     * head reports "-1".
     */
    @Subscribe(threadMode = ThreadMode.BackgroundThread)
    public void onLocationQuery(LocationResponseBean locationResponseBean) {
        onLocationGetStop();
        if (locationResponseBean != null && locationResponseBean.getHead() != null
                && "0".equals(locationResponseBean.getHead().getResultCode())) {
            onLocationQuerySuccess(locationResponseBean.getData());
        } else if (locationResponseBean != null && locationResponseBean.getHead() != null) {
            onLocationError(locationResponseBean.getHead().getResultCode(),
                    locationResponseBean.getHead().getResultMsg());
        } else {
            onLocationError("-1", "网络错误");
        }
    }

    /**
     * Delivered on the main thread; the stop callback fires before any outcome. Other codes and
     * missing heads are reported exactly as in onLocationQuery.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onReceive(PayResponseBean data) {
        onPayStopGetPayInfo();
        if (data != null && data.getHead() != null
                && "0".equals(data.getHead().getResultCode())) {

            // Code "2000" starts WeChat and "1000" starts Alipay; UNKNOW ends silently with no
            // error callback.
            PayEnum payEnum = PayEnum.payEnumOf(data.getData().getPayplatformno());
            switch (payEnum) {
                case WEIXINPAY:
                    goWeiXinPay(data.getData().getPayorder());
                    break;
                case ALIPAY:
                    goAlipay(data.getData().getPayorder());
                    break;
                case UNKNOW:
                default:
                    break;
            }
        } else if (data != null && data.getHead() != null) {
            onPayError(data.getHead().getResultCode(), data.getHead().getResultMsg());
        } else {
            onPayError("-1", "网络错误");
        }
    }

    private void onPayStopGetPayInfo() {
        if (payCallback != null) {
            payCallback.onPayStopGetPayInfo();
        }
    }

    /**
     * payV2 blocks until the SDK returns, so it runs on the executor; the status is then checked
     * on the UI thread. Status 6001 and 6002 become errors with fixed messages, and any other
     * non-9000 status goes to notifyPayFail.
     */
    private void goAlipay(final String orderInfo) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // Logs the whole result map returned by the SDK.
                Log.i("msp", result.toString());
                PayResult payResult = new PayResult(result);

                final String resultInfo = payResult.getResult();
                final String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(resultStatus, "9000")) {
                            notifyPaySuccess();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            onPayError(resultStatus, "用户取消");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            onPayError(resultStatus, "网络错误");
                        } else {
                            // 判断resultStatus 为非9000则代表可能支付失败
                            notifyPayFail(resultInfo);
                        }
                    }
                });


            }
        });
    }

    /**
     * Runs on the executor. If WeChat's supported API is below the pay level, or the content is
     * empty or has a "retcode" key, only a toast is shown and no pay callback fires. Otherwise a
     * PayReq is built from seven fields of the order JSON plus the app name as extData and sent.
     */
    private void goWeiXinPay(final String content) {
        // Logs the raw order content before it is parsed.
        Log.e("goWeiXinPay", "" + content);

        executor.execute(new Runnable() {

            @Override
            public void run() {
                // 微信支付所需的最低 SDK 版本
                boolean isPaySupported = api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
                if (!isPaySupported) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "没有安装微信！", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    try {
                        if (!TextUtils.isEmpty(content)) {
                            JSONObject json = new JSONObject(content);
                            // The mere presence of "retcode" counts as an error, whatever its
                            // value.
                            if (json.has("retcode")) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, "返回数据错误！", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                PayReq req = new PayReq();
                                req.appId = json.getString("appid");
                                req.partnerId = json.getString("partnerid");
                                req.prepayId = json.getString("prepayid");
                                req.nonceStr = json.getString("noncestr");
                                req.timeStamp = json.getString("timestamp");
                                req.packageValue = json.getString("package");
                                req.sign = json.getString("sign");
                                req.extData = PublicUtil.getAppName();
                                // False means the request could not be handed to WeChat; true does
                                // not mean the payment succeeded, and no success callback fires
                                // here.
                                boolean payResult = api.sendReq(req);
                                if (!payResult) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, "支付失败",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "服务器请求错误！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Parse errors and missing order keys end here: only logged, with no toast
                        // and no callback.
                        Log.e("PAY_GET", "异常：" + e.getMessage());
                    }

                }
            }
        });
    }

    /**
     * paycode is the string sent as payplatformno and matched against the reply; payname is a
     * display label.
     */
    public enum PayEnum {
        ALIPAY("1000", "支付宝支付"), WEIXINPAY("2000", "微信支付"), UNKNOW("9999", "未知类型");

        private final String paycode;
        private final String payname;

        PayEnum(String paycode, String payname) {
            this.paycode = paycode;
            this.payname = payname;
        }

        public String getPaycode() {
            return paycode;
        }

        public String getPayname() {
            return payname;
        }

        /**
         * Linear scan over the values; an unknown or null code returns UNKNOW because equals(null)
         * is false.
         */
        public static PayEnum payEnumOf(String paycode) {
            for (PayEnum pe : PayEnum.values()) {
                if (pe.getPaycode().equals(paycode)) {
                    return pe;
                }
            }
            return UNKNOW;
        }
    }

    /**
     * Public so code outside this class can report a pay error through the same callback.
     */
    public void onPayError(String resultCode, String resultMsg) {
        if (payCallback != null) {
            payCallback.onPayError(resultCode, resultMsg);
        }
    }

    /**
     * Only the message reaches the callback; the result code is dropped.
     */
    public void onLocationError(String resultCode, String resultMsg) {
        if (locationCallback != null) {
            locationCallback.onError(resultMsg);
        }
    }

    /**
     * errStr is not forwarded; the callback always gets an empty code and a fixed message.
     */
    private void notifyPayFail(String errStr) {
        if (payCallback != null) {
            payCallback.onPayError("", "支付失败");
        }
    }

    private void notifyPaySuccess() {
        if (payCallback != null) {
            payCallback.onPaySuccess();
        }
    }

    /**
     * Start and stop bracket the wait for the server's order info; onPaySuccess is only reached
     * from the Alipay path.
     */
    public interface PayCallback {
        void onPayError(String resultCode, String resutMsg);

        void onPayStartGetPayInfo();

        void onPayStopGetPayInfo();

        void onPaySuccess();
    }

    /**
     * onStart and onStop bracket a locationQuery; onError receives only the message text.
     */
    public interface LocationCallback {
        void onError(String errStr);

        void onStart();

        void onStop();

        void onLocationQuerySuccess(LocationResponseBean.LocationInfo locationInfo);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Removes this instance from the bus when the object is finalized.
        EventBus.getDefault().unregister(this);
    }
}
