/*
 * Singleton facade over Pk10: each request method forwards a JSON string, or a fixed JSON body, to
 * Pk10.instance() and returns its int. Replies come back through the inner CallBack, which picks a
 * bean class by request name from ResponseManager, parses the reply with Gson and posts the bean
 * on EventBus. Callers therefore get results by subscribing to the bean type, as RegisterActivity
 * and PayDao do. The constructor installs the callback and base URL when instance() is first
 * called.
 */
package com.elnorex.phonelocation.net;

import android.util.Log;

import com.google.gson.Gson;
import com.shanlin.pk10.DataCallBack;
import com.shanlin.pk10.Pk10;
import com.elnorex.phonelocation.gson.GsonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {

	private static HttpManager manager;

	/**
	 * Installing the callback before any request is made ensures every reply is routed to
	 * EventBus.
	 */
	private HttpManager() {
		Pk10.instance().SetDataCallBack(new CallBack());
		SetBaseUrl("https://api.service.example");
	}

	/**
	 * Double-checked creation under the class lock, so concurrent first calls still build only one
	 * manager.
	 */
	public static HttpManager instance() {
		if (null == manager) {
			synchronized (HttpManager.class) {
				if (null == manager){

					manager = new HttpManager();
				}
			}
		}
		return manager;
	}

	public void SetBaseUrl(String base_url) {
		Pk10.instance().SetBaseUrl(base_url);
	}

	public void SetVersion(String version) {
		Pk10.instance().SetVersion(version);
	}

	public String EncodePassword(String password) {
		return Pk10.instance().EncodePassword(password);
	}

	public int Pay(String data) {
		return Pk10.instance().Pay(data);
	}

	/**
	 * VipList and RootVipList call the same Pk10 method and differ only in the fixed JSON body.
	 */
	public int VipList() {
		return Pk10.instance().VipList("{\"dashang\":\"dashang\"}");
	}

	public int RootVipList() {
		return Pk10.instance().VipList("{\"root\":\"root\"}");
	}

	public int VipInfo() {
		return Pk10.instance().VipInfo("{}");
	}

	public int Register(String data) {
		return Pk10.instance().Register(data);
	}

	public int goldInfo() {
		return Pk10.instance().GoldInfo("{}");
	}

	public int goldType() {
		return Pk10.instance().GoldType("{}");
	}

	public int goldAdd(String json) {
		return Pk10.instance().GoldAdd(json);
	}

	public int Login(String data) {
		return Pk10.instance().Login(data);
	}

	public int ResetPassword(String data) {
		return Pk10.instance().ResetPassword(data);
	}

	public int Feedback(String data) {
		return Pk10.instance().Feedback(data);
	}
	public int LocationAdd(String data) {
		return Pk10.instance().LocationAdd(data);
	}

	public int LocationQuery(String data) {
		return Pk10.instance().LocationQuery(data);
	}
	/**
	 * Converts each raw reply into a typed bean and posts it on EventBus, so reply handling is
	 * keyed by bean type, not by request call.
	 */
	private class CallBack extends DataCallBack {
		private Gson gson;

		public CallBack() {
			gson = GsonUtil.gson();
		}
		@Override
		public void callBack(String name, String responseData,String requestData) {
			super.callBack(name, responseData,requestData);
			// Names with no mapped class are only logged; nothing is posted, so a subscriber
			// waiting for that reply gets no event.
			Class clazz = ResponseManager.classByName(name);
			if(clazz != null){
				try {
					// On a JSONException an empty bean of the mapped class is posted instead, so
					// subscribers still hear back; PayDao sees its null head as a "-1" network
					// error and RegisterActivity just dismisses its spinner.
					JSONObject jsonObject=new JSONObject(responseData);
					// The cast assumes every class ResponseManager maps extends ResponseBaseBean.
					ResponseBaseBean bean = (ResponseBaseBean)gson.fromJson(jsonObject.toString(), clazz);
					bean.setRequestData(jsonObject);
					EventBus.getDefault().post(bean);
				} catch (JSONException e) {
					e.printStackTrace();
					EventBus.getDefault().post(gson.fromJson("{}", clazz));
				}
			}else {
				Log.i("HttpManager#CallBack","class not support:" + name);
			}
		}
	}

}
