package com.shanlin.pk10;

/**
 * Stand-in for the Pk10 SDK's DataCallBack (see Pk10): the SDK answers every call through it,
 * with the call's name, the answer's JSON and the request's JSON.
 */
public class DataCallBack {

    public void callBack(String name, String responseData, String requestData) {
    }
}
