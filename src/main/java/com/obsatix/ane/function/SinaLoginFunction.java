/*
 * Starts login or account switching on the shared Wyx instance and reports a successful result to
 * the runtime. Both paths pass an AuthDialogListener whose onComplete shows the floating view and,
 * once login is confirmed, sends token, user id, hashed device id, IP address and user name as an
 * XML login_result status event. Only that branch dispatches anything.
 */
package com.obsatix.ane.function;

import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import cn.galvevio.youxi.pay.sdk.WyxAuthListener;
import cn.galvevio.youxi.util.MD5Util;
import cn.galvevio.youxi.util.PhoneUtils;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class SinaLoginFunction implements FREFunction {

	/**
	 * Set on every call and read by the listener later, so a newer call replaces the context an
	 * earlier pending login will report to.
	 */
	public static FREContext mContext ;
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.e("SinaLoginFunction","SinaLoginFunction");
		mContext = context;
		try {
			// 1 starts a login and 2 an account switch; other values start nothing and no event is
			// sent.
			int type = args[0].getAsInt();
			Log.e("test",String.valueOf(type));
			Log.e("login","login1");

			// 1: 登录, 2: 切换账号
			if(type == 1){
				SinaInitFunction.mWyx.authorize(context.getActivity(), new AuthDialogListener());
			}else if(type == 2){
				SinaInitFunction.mWyx.accountSwitch(context.getActivity(), new AuthDialogListener());
			}
			Log.e("login","login3");
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (FRETypeMismatchException e2) {
			e2.printStackTrace();
		} catch (FREInvalidObjectException e2) {
			e2.printStackTrace();
		} catch (FREWrongThreadException e2) {
			e2.printStackTrace();
		}
		return null;
	}
	/**
	 * 设置用户信息
	 */
	private void setUserInfo() {
		// Reads the user name, id and token from the shared Wyx instance; the name and id also go
		// to the log.
		StringBuffer sb = new StringBuffer();
		
		sb.append("userName：").append(SinaInitFunction.mWyx.getUserName());
		Log.e("userName= ",SinaInitFunction.mWyx.getUserName());
		sb.append("；userId：").append(SinaInitFunction.mWyx.getUserId());
		Log.e("userId= ",SinaInitFunction.mWyx.getUserId());
		sb.append("；token：").append(SinaInitFunction.mWyx.getToken());
	}

	class AuthDialogListener implements WyxAuthListener {
		@Override
		public void onComplete(Bundle values) {
			Log.e("login","login4");
			// Uses this class's static context, while the later checks use the one saved by
			// SinaInitFunction.
			SinaInitFunction.mWyx.initFloatView(mContext.getActivity(),values);
			Log.e("login","login5");
			setUserInfo();
			boolean isLogin = false;
			// A null bundle leaves isLogin false, so no event is sent.
			if (values != null) {
				isLogin = values.getBoolean("isLogin");
			}
			
			Log.e("AuthDialogListener",String.valueOf(SinaInitFunction.mWyx.isLogin(SinaInitFunction.mContext.getActivity().getApplicationContext())));
			Log.e("AuthDialogListener",String.valueOf(SinaInitFunction.mWyx.isLogin(mContext.getActivity().getApplicationContext())));
			// The bundle flag and Wyx's own login state must both be true; if either is false the
			// listener returns without dispatching.
			if (isLogin && SinaInitFunction.mWyx.isLogin(SinaInitFunction.mContext.getActivity().getApplicationContext())) {
				XmlSerializer serializer = Xml.newSerializer();
				StringWriter writer = new StringWriter();
				Log.e("onComplete", "onComplete");
				try {
					serializer.setOutput(writer);
					serializer.startDocument("utf-8", null);
					serializer.startTag("", "root");
					serializer.startTag("", "token");
					serializer.text(SinaInitFunction.mWyx.getToken());
					serializer.endTag("", "token");
					
					serializer.startTag("", "userId");
					serializer.text(SinaInitFunction.mWyx.getUserId());
					serializer.endTag("", "userId");
					
					serializer.startTag("", "machineid");
					// The device IMEI is not sent raw but as its 32-character MD5 hex string; a
					// null IMEI is hashed as empty text.
					String machineid= PhoneUtils.getIMEI(SinaInitFunction.mContext.getActivity().getApplicationContext());
					machineid = MD5Util.encrypt(machineid);
					serializer.text(machineid);
                    serializer.endTag("", "machineid");
                    
                    serializer.startTag("", "ip");
					String ip = PhoneUtils.getIPAddress();
                    serializer.text(ip);
                    serializer.endTag("", "ip");
					
                    serializer.startTag("", "userName");
                    serializer.text(SinaInitFunction.mWyx.getUserName());
                    serializer.endTag("", "userName");
                    
					serializer.endTag("", "root");
					serializer.endDocument();
					// Sent asynchronously with code login_result and the serialized document as
					// level; any serializer exception is printed and nothing is dispatched.
					mContext.dispatchStatusEventAsync("login_result",
							writer.toString());

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFail(Exception e) {

		}

		@Override
		public void onCancel() {
			
		}
	}
}
