package com.elnorex.phonelocation.net;

public class VipInfoResponseBean extends ResponseBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean vip;
        private String starttime;
        private String endtime;

        public boolean isVip() {
            return vip;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getEndtime() {
            return endtime;
        }
    }
}
