package com.elnorex.phonelocation.bean;

import com.elnorex.phonelocation.net.ResponseBaseBean;

public class LocationResponseBean extends ResponseBaseBean {

    private LocationInfo data;

    public LocationInfo getData() {
        return data;
    }

    /** 一部手机上报的位置，字段同 PayDao.locationAdd 所发 */
    public static class LocationInfo {
        private String phone;
        private String net;
        private String latitude;
        private String longitude;

        public String getPhone() {
            return phone;
        }

        public String getNet() {
            return net;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
