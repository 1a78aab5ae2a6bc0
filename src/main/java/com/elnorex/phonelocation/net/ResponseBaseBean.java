package com.elnorex.phonelocation.net;

import org.json.JSONObject;

/**
 * 接口应答的公共部分：{"head":{"resultcode":"0","resultmsg":"..."}, "data":...}
 */
public class ResponseBaseBean {

    private Head head;
    private transient JSONObject requestData;

    public Head getHead() {
        return head;
    }

    public void setRequestData(JSONObject requestData) {
        this.requestData = requestData;
    }

    public static class Head {
        private String resultcode;
        private String resultmsg;

        public String getResultCode() {
            return resultcode;
        }

        public String getResultMsg() {
            return resultmsg;
        }
    }
}
