/*
 * Initializes the channel SDK for ActionScript. The channel name selects one SDK singleton and
 * stores it in the static unionSdk field, which the pay and platform functions later use; the
 * static fcontext is also what the loading dialog is built on. call fills an InitInfo from its
 * arguments, shows a blocking progress dialog and starts SDK init. The listener hides the dialog
 * and reports results as XML status events: code 100 sends init_result and code 107 sends
 * logout_result, each with a fixed one-element payload.
 */
package com.obsatix.ane.function;

import android.app.ProgressDialog;
import android.util.Log;
import android.util.Xml;

import cn.cw.unionsdk.open.InitInfo;
import cn.cw.unionsdk.open.UnionAnzhiOfficialSdk;
import cn.cw.unionsdk.open.UnionCwSdk;
import cn.cw.unionsdk.open.UnionDownjoySdk;
import cn.cw.unionsdk.open.UnionDuoKuSdk;
import cn.cw.unionsdk.open.UnionGfanSdk;
import cn.cw.unionsdk.open.UnionInitListener;
import cn.cw.unionsdk.open.UnionKuGouSdk;
import cn.cw.unionsdk.open.UnionLenovoSdk;
import cn.cw.unionsdk.open.UnionMMBillingSdk;
import cn.cw.unionsdk.open.UnionPpsSdk;
import cn.cw.unionsdk.open.UnionSdk;
import cn.cw.unionsdk.open.UnionSouHuSdk;
import cn.cw.unionsdk.open.UnionWdjSdk;
import cn.cw.unionsdk.open.UnionYyhSdk;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * sdk初始化
 */
public class UnInitFunction implements FREFunction {
	/**
	 * Overwritten on every call; showLoading builds its dialog on this context's activity.
	 */
	public static FREContext fcontext = null;
	/**
	 * Stays set across calls, so a later call with an unknown channel name keeps the SDK chosen
	 * earlier.
	 */
	public static UnionSdk unionSdk = null;
	/**
	 * Holds at most one dialog, because showLoading dismisses any earlier one before creating the
	 * next.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		fcontext = context;
		Log.i("test", "---------init------------");
		try {
			
			// The SDK is chosen first so the null check below sees the result; args must hold at
			// least five entries, with a non-null channel name at index 4.
			init(args[4].getAsString());
			
			InitInfo initinfo = new InitInfo();
			initinfo.setAppId(args[0].getAsString());
			initinfo.setSignKey(args[1].getAsString());
			// Index 2 is read as an int; a non-numeric value raises FRETypeMismatchException,
			// which is logged below, and init is skipped.
			initinfo.setDebugMode(args[2].getAsInt());
			initinfo.setPacketid(args[3].getAsString()); //渠道号
			
			Log.i("test", "---------init---  in ---------");
			// An unknown channel name on the first call leaves no SDK: nothing to init, no dialog.
			if (unionSdk == null) {
				return null;
			}
			showLoading("数据初始化中...");
			unionSdk.init(context.getActivity(), initinfo, new UnionInitListener() {
	            //响应回调的方法
				@Override
				public void callback(int code, String msg) {
					// Runs for every code, so the dialog also closes for codes that match no case
					// below; those codes send no event.
					hideLoading();
					Log.i("test", "---------code---  in ---------"+code);
					switch(code){
						case 100://初始化成功
							Log.i("test", "---------code---  in ---------");
							XmlSerializer serializer = Xml.newSerializer();  
							StringWriter writer = new StringWriter();  
							
							try {
								serializer.setOutput(writer);   
								serializer.startDocument("utf-8", null);     
								serializer.startTag("", "root");
								serializer.startTag("", "initresult");
								// The element text is just the tag name, so ActionScript only
								// learns that init succeeded:
								// <root><initresult>initresult</initresult></root>.
								serializer.text("initresult");
								serializer.endTag("", "initresult");
								serializer.endTag("", "root"); 
								serializer.endDocument();
								context.dispatchStatusEventAsync("init_result",writer.toString());
							} catch (IllegalArgumentException e) {
								Log.e("test", "---------IllegalArgumentException---  in ---------");
								e.printStackTrace();
							} catch (IllegalStateException e) {
								Log.e("test", "---------IllegalStateException---  in ---------");
								e.printStackTrace();
							} catch (IOException e) {
								Log.e("test", "---------IOException---  in ---------");
								e.printStackTrace();
							}    
							
							break;
						
						
						case 107: //注销
							Log.i("test", "---------LOGOUT_OK---  in ---------");
							
							XmlSerializer serializer_ = Xml.newSerializer();  
							StringWriter writer_ = new StringWriter();  
							
							try {
								serializer_.setOutput(writer_);   
								serializer_.startDocument("utf-8", null);     
								serializer_.startTag("", "root");
								serializer_.startTag("", "logout");
								serializer_.text("logout");
								serializer_.endTag("", "logout");
								serializer_.endTag("", "root"); 
								serializer_.endDocument();
								context.dispatchStatusEventAsync("logout_result",writer_.toString());
							} catch (Exception e) {
								Log.e("test", "---------IllegalArgumentException---  in ---------");
								e.printStackTrace();
							}
							break;						
							
					}
				}
			});
		} catch (IllegalStateException e) {
			Log.i("test", "---------IllegalStateException---  in ---------");
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			Log.i("test", "---------FRETypeMismatchException---  in ---------");
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			Log.i("test", "---------FREInvalidObjectException---  in ---------");
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			Log.i("test", "---------FREWrongThreadException---  in ---------");
			e.printStackTrace();
		}
		Log.i("test", "---------init over------------");
		// Results reach ActionScript only through the async events.
		return null;
	}
		
	
	/**
	 * Matches the name exactly and case-sensitively: "wdj" selects UnionWdjSdk, while "WDJ"
	 * matches nothing and leaves unionSdk as it was.
	 */
	private void init(String unsdk) {
		if(unsdk.equals("cw")){
			unionSdk = UnionCwSdk.getInstance();
		} else if (unsdk.equals("wdj")) {
			unionSdk = UnionWdjSdk.getInstance();
		} else if (unsdk.equals("gfan")) {
			unionSdk = UnionGfanSdk.getInstance();
		} else if (unsdk.equals("anzhi")) {
			unionSdk = UnionAnzhiOfficialSdk.getInstance();
		} else if (unsdk.equals("downjoy")) {
			unionSdk = UnionDownjoySdk.getInstance();
		} else if (unsdk.equals("pps")) {
			unionSdk = UnionPpsSdk.getInstance();
		} else if (unsdk.equals("yyh")) {
			unionSdk = UnionYyhSdk.getInstance();
		} else if (unsdk.equals("kugou")) {
			unionSdk = UnionKuGouSdk.getInstance();
		} else if (unsdk.equals("souhu")) {
			unionSdk =  UnionSouHuSdk.getInstance();
		} else if (unsdk.equals("duoku")) {
			unionSdk =  UnionDuoKuSdk.getInstance();
		} else if (unsdk.equals("ydmm")) {
			unionSdk =  UnionMMBillingSdk.getInstance();
		} else if (unsdk.equals("lenovo")) {
			unionSdk =  UnionLenovoSdk.getInstance();
		}
	}
	
	/**
	 * Dismisses any earlier dialog, then shows an indeterminate dialog that the user cannot
	 * cancel; a null or empty message falls back to a default text.
	 */
	protected void showLoading(String msg) {
		hideLoading();
		progressDialog = new ProgressDialog(fcontext.getActivity());
		if (msg == null || "".equals(msg))
			progressDialog.setMessage("正在处理...");
		else
			progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	/**
	 * Clearing the field after dismissing makes a repeated call do nothing.
	 */
	protected void hideLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}


}
