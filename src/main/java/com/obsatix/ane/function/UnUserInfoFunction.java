/*
 * Opens the channel SDK's platform screen for ActionScript and forwards its outcome as XML status
 * events. A successful login sends login_result with the open id, timestamp and sign. The
 * listener's callback sends logout_result with a fixed payload for any code, so the code and msg
 * appear only in the log. UnInitFunction must have set unionSdk first.
 */
package com.obsatix.ane.function;

import android.util.Log;
import android.util.Xml;

import cn.cw.unionsdk.open.UnionLogin;
import cn.cw.unionsdk.open.UnionPlatformListener;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class UnUserInfoFunction implements FREFunction {

	/**
	 * Per instance and set on every call; both listener methods dispatch through it.
	 */
	private FREContext fcontext;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.i("test", "---------UserInfo------------");
		fcontext = context;	
		
		Log.i("test", "hasPlatform="+UnInitFunction.unionSdk.isHasPlatform());
		UnInitFunction.unionSdk.enterPlatform(context.getActivity(), new UnionPlatformListener() {
			@Override
			public void onSuccess(UnionLogin login) {
				Log.i("test", "login=" + login.toString());

				try{
					XmlSerializer serializer = Xml.newSerializer();  
					StringWriter writer = new StringWriter();  
					serializer.setOutput(writer);   
					serializer.startDocument("utf-8", null);     
					serializer.startTag("", "root");
					// Payload shape:
					// <root><Openid>…</Openid><Timestamp>…</Timestamp><Sign>…</Sign></root>, each
					// filled from the UnionLogin getters.
					serializer.startTag("", "Openid");
					serializer.text(login.getOpenid());
					serializer.endTag("", "Openid");
					serializer.startTag("", "Timestamp");
					// String.valueOf turns the timestamp into the string that text() requires.
					serializer.text(String.valueOf(login.getTimestamp()));
					serializer.endTag("", "Timestamp");
					serializer.startTag("", "Sign");
					serializer.text(login.getSign());
					serializer.endTag("", "Sign");					
					serializer.endTag("", "root"); 
					serializer.endDocument();					
					fcontext.dispatchStatusEventAsync("login_result",writer.toString());
					
			     } catch(Exception e){ 
			    	 // On failure only the exception message is logged, and no event reaches
			    	 // ActionScript.
			    	 Log.e("test", "Exception="+e.getMessage());
			     }
				
			}

			@Override
			public void callback(int code, String msg) {
				Log.e("test", "logout  code=" + code + " , msg = " + msg);
				try{
					XmlSerializer serializer = Xml.newSerializer();  
					StringWriter writer = new StringWriter();  
					serializer.setOutput(writer);   
					serializer.startDocument("utf-8", null);     
					serializer.startTag("", "root");
					serializer.startTag("", "logout");
					serializer.text("logout");
					serializer.endTag("", "logout");
					serializer.endTag("", "root"); 
					serializer.endDocument(); 
					// The event name and payload match UnInitFunction's code-107 branch, so
					// ActionScript receives the same logout_result from either source.
					fcontext.dispatchStatusEventAsync("logout_result",writer.toString());
					
			     } catch(Exception e){ 
			    	 Log.e("test", "Exception="+e.getMessage());
			     }
			}
		});
	
		
		Log.i("test", "---------UserInfo  over ------------");
		return null;
	}

}
