package com.elnorex.phonelocation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.BaseActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.bean.LocationResponseBean;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

/**
 * 主界面：上报本机位置，查询号码的位置
 */
public class MainActivity extends BaseActivity {

    private EditText phone_edt;
    private TextView result_tv;

    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        phone_edt = (EditText) findViewById(R.id.phone_edt);
        result_tv = (TextView) findViewById(R.id.result_tv);
        findViewById(R.id.query_btn).setOnClickListener(this);

        reportLocation();
    }

    // 上报本机的网络和最后已知的位置
    private void reportLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            return;
        }
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        PayDao.getInstance().locationAdd((String) SharePreferenceUtils.get("username", ""),
                info == null ? "" : info.getTypeName(),
                String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.query_btn:
                if (!(boolean) SharePreferenceUtils.get("is_vip", false)) {
                    startActivity(new Intent(this, PayActivity.class));
                    return;
                }
                PayDao.getInstance().setLocationCallback(locationCallback)
                        .locationQuery(phone_edt.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    // PayDao 在工作线程回调，界面的事回到 UI 线程做
    private final PayDao.LocationCallback locationCallback = new PayDao.LocationCallback() {
        @Override
        public void onError(final String errStr) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort(MainActivity.this, errStr);
                }
            });
        }

        @Override
        public void onStart() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                }
            });
        }

        @Override
        public void onStop() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            });
        }

        @Override
        public void onLocationQuerySuccess(final LocationResponseBean.LocationInfo locationInfo) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    result_tv.setText(locationInfo.getPhone() + "\n网络：" + locationInfo.getNet()
                            + "\n纬度：" + locationInfo.getLatitude() + "\n经度：" + locationInfo.getLongitude());
                }
            });
        }
    };
}
