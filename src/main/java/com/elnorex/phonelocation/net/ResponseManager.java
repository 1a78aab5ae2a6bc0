package com.elnorex.phonelocation.net;

import com.elnorex.phonelocation.bean.LocationResponseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Pk10 接口名对应的应答类
 */
public class ResponseManager {

    private static final Map<String, Class> CLASSES = new HashMap<>();

    static {
        CLASSES.put("Login", LoginResponseBean.class);
        CLASSES.put("Register", RegisterResponseBean.class);
        CLASSES.put("VipInfo", VipInfoResponseBean.class);
        CLASSES.put("VipList", VipListResponseBean.class);
        CLASSES.put("Pay", PayResponseBean.class);
        CLASSES.put("LocationQuery", LocationResponseBean.class);
    }

    /** 没有应答类的接口返回 null */
    public static Class classByName(String name) {
        return CLASSES.get(name);
    }
}
