package com.shanlin.pk10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the vendor's Pk10 SDK together with the app's back-end server, kept in memory.
 * Every call returns at once and answers later on a worker thread through the DataCallBack, with the
 * call's name, the answer's JSON ({"head":{"resultcode":..,"resultmsg":..},"data":..}, resultcode "0"
 * on success) and the request's JSON. Each answer is worked out from the request and the state kept
 * here: users, the logged-in user, reported locations and the order numbers given out. It takes no
 * payment, so nobody becomes VIP here.
 */
public class Pk10 {

    private static final Pk10 INSTANCE = new Pk10();

    /** The VIP types sold, by the key VipList is asked with: groups, each with its types */
    private static final String CATALOGUE = "{"
            + "\"dashang\":[{\"vipTypList\":["
            + "{\"viptypeno\":1,\"viptypename\":\"月度VIP\",\"viptypecurrentprice\":10.0},"
            + "{\"viptypeno\":2,\"viptypename\":\"年度VIP\",\"viptypecurrentprice\":30.0}]}],"
            + "\"root\":[{\"vipTypList\":["
            + "{\"viptypeno\":11,\"viptypename\":\"永久VIP\",\"viptypecurrentprice\":60.0}]}]}";

    private static final List<String> NEEDS_LOGIN = Arrays.asList("VipInfo", "Feedback", "GoldInfo", "GoldAdd");

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, JSONObject> locations = new HashMap<>();
    private JSONObject loginUser;
    private int lastOrderNo;
    private DataCallBack dataCallBack;

    public static Pk10 instance() {
        return INSTANCE;
    }

    public void SetDataCallBack(DataCallBack dataCallBack) {
        this.dataCallBack = dataCallBack;
    }

    // The back end is in memory: there is no address or version to send to.
    public void SetBaseUrl(String baseUrl) {
    }

    public void SetVersion(String version) {
    }

    /** One-way: SHA-256 of the password, in hex */
    public String EncodePassword(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public int Register(String data) { return call("Register", data); }

    public int Login(String data) { return call("Login", data); }

    public int ResetPassword(String data) { return call("ResetPassword", data); }

    public int VipInfo(String data) { return call("VipInfo", data); }

    public int VipList(String data) { return call("VipList", data); }

    public int Pay(String data) { return call("Pay", data); }

    public int Feedback(String data) { return call("Feedback", data); }

    public int GoldInfo(String data) { return call("GoldInfo", data); }

    public int GoldType(String data) { return call("GoldType", data); }

    public int GoldAdd(String data) { return call("GoldAdd", data); }

    public int LocationAdd(String data) { return call("LocationAdd", data); }

    public int LocationQuery(String data) { return call("LocationQuery", data); }

    private int call(final String name, final String request) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    response = answer(name, new JSONObject(request)).toString();
                } catch (JSONException e) {
                    response = "{\"head\":{\"resultcode\":\"-1\",\"resultmsg\":\"请求数据错误\"}}";
                }
                dataCallBack.callBack(name, response, request);
            }
        });
        return 0;
    }

    private JSONObject answer(String name, JSONObject req) throws JSONException {
        if (loginUser == null && NEEDS_LOGIN.contains(name)) {
            return fail("请先登录");
        }
        JSONObject user = users.get(req.optString("username"));
        switch (name) {
            case "Register":
                if (user != null) {
                    return fail("该手机号已注册");
                }
                user = new JSONObject().put("password", req.optString("password"))
                        .put("userid", String.valueOf(users.size() + 1)).put("gold", 0);
                users.put(req.optString("username"), user);
                return ok(new JSONObject().put("userid", user.get("userid")));
            case "Login":
                if (user == null || !user.getString("password").equals(req.optString("password"))) {
                    return fail("用户名或密码错误");
                }
                loginUser = user;
                return ok(new JSONObject().put("userid", user.get("userid")));
            case "ResetPassword":
                if (user == null) {
                    return fail("该手机号未注册");
                }
                user.put("password", req.optString("password"));
                return ok(null);
            case "VipInfo":
                return ok(new JSONObject().put("vip", false).put("starttime", "").put("endtime", ""));
            case "VipList":
                return ok(new JSONObject(CATALOGUE).getJSONArray(req.has("root") ? "root" : "dashang"));
            case "Pay":
                return pay(req);
            case "Feedback":
                return ok(null);
            case "GoldInfo":
                return ok(new JSONObject().put("gold", loginUser.getInt("gold")));
            case "GoldType":
                return ok(new JSONArray().put(new JSONObject().put("gold", 100).put("price", 1.0)));
            case "GoldAdd":
                loginUser.put("gold", loginUser.getInt("gold") + req.optInt("gold"));
                return ok(new JSONObject().put("gold", loginUser.getInt("gold")));
            case "LocationAdd":
                locations.put(req.optString("phone"), req);
                return ok(null);
            case "LocationQuery":
                JSONObject location = locations.get(req.optString("phone"));
                return location == null ? fail("没有该号码的位置信息") : ok(location);
            default:
                return fail("不支持的接口：" + name);
        }
    }

    // An order for a VIP type that is sold: Alipay's as order string, WeChat's as the JSON its PayReq takes
    private JSONObject pay(JSONObject req) throws JSONException {
        String typeNo = req.optString("viptypeno");
        if (!sells(typeNo)) {
            return fail("没有该VIP类型");
        }
        String orderNo = String.valueOf(++lastOrderNo);
        String platform = req.optString("payplatformno");
        String price = req.optString("payprice");
        String order = "out_trade_no=" + orderNo + "&viptypeno=" + typeNo + "&total_amount=" + price;
        if ("2000".equals(platform)) {
            order = new JSONObject().put("appid", req.optString("payapppackage")).put("partnerid", req.optString("softname"))
                    .put("prepayid", orderNo).put("noncestr", typeNo).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("package", "Sign=WXPay").put("sign", EncodePassword(order)).toString();
        }
        return ok(new JSONObject().put("payplatformno", platform).put("payorder", order));
    }

    private static boolean sells(String typeNo) throws JSONException {
        JSONObject catalogue = new JSONObject(CATALOGUE);
        for (Iterator<String> keys = catalogue.keys(); keys.hasNext(); ) {
            JSONArray groups = catalogue.getJSONArray(keys.next());
            for (int g = 0; g < groups.length(); g++) {
                JSONArray types = groups.getJSONObject(g).getJSONArray("vipTypList");
                for (int t = 0; t < types.length(); t++) {
                    if (types.getJSONObject(t).getString("viptypeno").equals(typeNo)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("head", new JSONObject().put("resultcode", "0").put("resultmsg", "成功")).put("data", data);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("head", new JSONObject().put("resultcode", "1").put("resultmsg", message));
    }
}
