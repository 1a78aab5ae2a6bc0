package com.elnorex.phonelocation.net;

import java.util.List;

public class VipListResponseBean extends ResponseBaseBean {

    private List<VipListBean> data;

    public List<VipListBean> getData() {
        return data;
    }

    public static class VipListBean {
        private List<VipTypListBean> vipTypList;

        public List<VipTypListBean> getVipTypList() {
            return vipTypList;
        }

        public static class VipTypListBean {
            private int viptypeno;
            private String viptypename;
            private float viptypecurrentprice;

            public int getViptypeno() {
                return viptypeno;
            }

            public String getViptypename() {
                return viptypename;
            }

            public float getViptypecurrentprice() {
                return viptypecurrentprice;
            }

            public void setViptypecurrentprice(float viptypecurrentprice) {
                this.viptypecurrentprice = viptypecurrentprice;
            }
        }
    }
}
