/*
 * Places a payment order through the shared Wyx instance, only when a user is logged in, and
 * reports an order id to the runtime. Each call resets order_id and makes fresh listeners:
 * PlaceOrderListener stores the id from the server reply, and PayDialogDismissListener sends
 * whatever id is held when the payment dialog closes as an XML orderId status event.
 */
package com.obsatix.ane.function;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import cn.galvevio.youxi.util.ResponseListener;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.io.IOException;
import java.io.StringWriter;

import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class SinaPayFunction implements FREFunction {
	/**
	 * Static and replaced on each call; the dismiss listener dispatches through whichever context
	 * was stored last.
	 */
	public static FREContext mContext ;
	/**
	 * Emptied at each call and written only when that call's order succeeds.
	 */
	public String order_id = "";
	
	/**
	 * The inner-class listeners share order_id with this instance, carrying the id from the order
	 * callback to the dismiss handler.
	 */
	private PlaceOrderListener mPlaceOrderListener = null;
	// 点击关闭支付窗口监听
	private PayDialogDismissListener mPayDialogDismissListener = null;
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		mContext = context;
		order_id = "";
		mPlaceOrderListener = new PlaceOrderListener();
		mPayDialogDismissListener = new PayDialogDismissListener();
		
		try {
			// Expects three arguments: an int amount, a description and a custom parameter string.
			int amount = args[0].getAsInt();
			Log.e("amount= ",String.valueOf(amount));
			String desc = args[1].getAsString();
			Log.e("desc= ",String.valueOf(desc));
			String customParam = args[2].getAsString();
			Log.e("customParam= ",String.valueOf(customParam));
			Log.e("login","login1");
			Log.e("SinaPayActivity",String.valueOf(SinaInitFunction.mWyx.isLogin(mContext.getActivity().getApplicationContext())));

			// Without a logged-in user no listener runs and no event is sent.
			if(SinaInitFunction.mWyx.isLogin(mContext.getActivity().getApplicationContext())){
						
			// The amount is multiplied by 100 before placing, so 6 is passed as 600; an amount
			// above 21474836 wraps around as int arithmetic overflows.
			SinaInitFunction.mWyx.placeOrder(mContext.getActivity(),
			amount*100, desc, customParam, mPlaceOrderListener,
					mPayDialogDismissListener);
			} 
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
		// Reads name, id and token from Wyx; only name and id are logged.
		StringBuffer sb = new StringBuffer();
		sb.append("userName：").append(SinaInitFunction.mWyx.getUserName());
		Log.e("userName= ",SinaInitFunction.mWyx.getUserName());
		sb.append("；userId：").append(SinaInitFunction.mWyx.getUserId());
		Log.e("userId= ",SinaInitFunction.mWyx.getUserId());
		sb.append("；token：").append(SinaInitFunction.mWyx.getToken());
	}
	// 下订单回调
	class PlaceOrderListener implements ResponseListener {

		@Override
		public void onComplete(String value) {
			// A non-empty code field marks an error response: it is only logged and order_id stays
			// empty, so the dismiss event carries an empty id.
			JSONObject jsonObj = JSONUtils.parse2JSONObject(value);
			String codeStr = JSONUtils.getString(jsonObj, "code");
			if (!TextUtils.isEmpty(codeStr)) {
				Log.e("Test","placeOrder，下订单过程中报错：" + value);
			} else {
				order_id = JSONUtils.getString(jsonObj, "order_id");
				Log.i("Test","placeOrder，下订单之后获取到订单号：" + order_id);
			}
		}

		@Override
		public void onFail(Exception e) {
			
		}
	}
	//The event that fires when the payment dialog is closed
	class PayDialogDismissListener implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Runs on any dismissal, whether or not an order id arrived, so the event may carry an
			// empty orderId element.
			Log.e("Test","placeOrder，支付窗口关掉，当前订单号：" + order_id);
			Log.e("onDismiss","onDismiss");
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			
			try {
				serializer.setOutput(writer);
				serializer.startDocument("utf-8", null);
				serializer.startTag("", "root");
				serializer.startTag("", "orderId");
				serializer.text(order_id);
				serializer.endTag("", "orderId");
				serializer.endTag("", "root");
				serializer.endDocument();
				Log.e("XML",writer.toString());
		
				// Dispatched with code orderId and the XML document as level; serializer errors
				// are printed and no event is sent.
				mContext.dispatchStatusEventAsync("orderId",writer.toString());
		
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
