/*
 * Loads the VIP plan list, picks one plan, and starts an Alipay payment through PayDao when the
 * button is pressed. initView registers with EventBus and calls getRootVipList. The
 * VipListResponseBean event reaches PayVipBus, which either enables the button and stores the
 * chosen plan or shows a retry dialog. PayDao reports back through the PayCallback methods, and
 * only onPaySuccess acts: it marks the user as VIP and closes the screen.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.NetworkUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.HttpManager;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.VipListResponseBean;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class PayActivity extends BaseActivity implements View.OnClickListener, PayDao.PayCallback {

    private Button payButton;
    private float payMoney;
    /**
     * Null until PayVipBus stores a plan; payVip does nothing while it is null.
     */
    private VipListResponseBean.VipListBean.VipTypListBean vipTypListBean;
    /**
     * Created empty and not reassigned in this class, so payVip always takes productName from its
     * getViptypename().
     */
    private VipListResponseBean.VipListBean.VipTypListBean currentBean = new VipListResponseBean.VipListBean.VipTypListBean();

    @Override
    protected int layoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initView() {
        // Registration comes before getRootVipList so the list response reaches PayVipBus.
        EventBus.getDefault().register(this);

        showBack();
        setTitle("支付");

        payButton = (Button) findViewById(R.id.pay_btn);
        payButton.setOnClickListener(this);

        new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        getRootVipList();
    }


    private void getRootVipList() {
        showProgress();
        HttpManager.instance().VipList();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void PayVipBus(VipListResponseBean response) {
        // Progress is hidden on both outcomes.
        hideProgress();
        if (response.getHead() != null && "0".equals(response.getHead().getResultCode())) {
            payButton.setClickable(true);
            // Only the first VIP list in data is used.
            VipListResponseBean.VipListBean bean = response.getData().get(0);

            // Use the last VIP type of the list, with a fixed price
            if (bean != null && bean.getVipTypList() != null) {
                // The last entry is chosen; with three types, that is index 2.
                vipTypListBean = bean.getVipTypList().get(bean.getVipTypList().size() - 1);
                vipTypListBean.setViptypecurrentprice(20.0f);
            }

        } else {
            // On failure, the button is disabled and a dialog offers retry. Touching outside does
            // not close it, but back does. Retry calls getRootVipList again, which shows progress
            // again.
            payButton.setClickable(false);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("提示").setMessage("初始化数据失败，请重试！").setCancelable(true)
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getRootVipList();
                        }
                    }).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar home button closes this screen.
        if (android.R.id.home == id) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_btn:
                payVip();
                break;
            default:
                break;
        }
    }

    private void payVip() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // VIP list not loaded yet
        if (vipTypListBean == null) {
            return;
        }

        String nickText = "";
        String productName;

        if (currentBean == null) {
            productName = getString(R.string.pay_button_text);
        } else {
            productName = currentBean.getViptypename();
        }

        // Pays with Alipay, turning the plan number and price into strings by concatenation; for
        // example, a price of 20.0f is sent as "20.0".
        PayDao.getInstance().setActivity(this).setPayCallback(this).pay(
                PayDao.PayEnum.ALIPAY,vipTypListBean.getViptypeno()+"" , vipTypListBean.getViptypecurrentprice()+""
                , nickText,productName
                , "phone_location");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onPayStartGetPayInfo() {

    }

    @Override
    public void onPayStopGetPayInfo() {

    }

    /**
     * AlertDialog.Builder.setOnDismissListener needs API 17, which is why this method is marked
     * with that target.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onPaySuccess() {
        // The VIP flag is stored before the dialog appears. The dialog cannot be cancelled, so the
        // screen closes once the OK button dismisses it.
        SharePreferenceUtils.put("is_vip",true);
        new AlertDialog.Builder(this).setTitle("提示").setMessage("开通成功")
                .setCancelable(false).setPositiveButton("确定",null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                }).show();
    }

    @Override
    public void onPayError(String resultCode, String resultMsg) {

    }
}
