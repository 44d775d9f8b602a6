/*
 * Exposes payment to ActionScript. call reads the price, server id, product name, description and
 * custom info into static fields, which PayActivity also reads, then asks the SDK chosen by
 * UnInitFunction to pay. The result comes back through a listener and is sent as an XML pay_result
 * event holding the code and message, while call itself returns null.
 */
package com.obsatix.ane.function;

import android.util.Log;
import android.util.Xml;

import cn.cw.unionsdk.open.PayInfo;
import cn.cw.unionsdk.open.UnionPayListener;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class UnPayFunction implements FREFunction {
    /**
     * Static and reassigned on every call; the listener reads it only when the callback fires, so
     * it uses whichever context was stored most recently.
     */
    public static FREContext fcontext;
    public static  int price;
    public static  String ServerID;
    public static  String Name;
	public static  String productDesc;
	public static  String customInfo;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.i("test", "---------Pay------------");
		try {
			fcontext = context;
			// The fields are assigned one by one. If a type mismatch happens partway, the earlier
			// fields are already updated, the later ones keep their values from the previous call,
			// and no payment starts.
			price = args[0].getAsInt();
			ServerID = args[1].getAsString();
			Name = args[2].getAsString();
			productDesc = args[3].getAsString();
			customInfo = args[4].getAsString();
			
				PayInfo payinfo = new PayInfo(price, ServerID, Name, productDesc,
						customInfo);
				// UnInitFunction must already have run with a known channel name, because unionSdk
				// has to be non-null here.
				UnInitFunction.unionSdk.pay(fcontext.getActivity(), payinfo, new UnionPayListener() {	
					@Override
					public void callback(int code, String msg) {
						Log.i("test", "code=" + code + " msg=" + msg);					
					  try {
						  XmlSerializer serializer = Xml.newSerializer();  
							StringWriter writer = new StringWriter();  
							serializer.setOutput(writer);   
							serializer.startDocument("utf-8", null);     
							serializer.startTag("", "root");
							serializer.startTag("", "code");
							serializer.text(code+"");
							serializer.endTag("", "code");
							serializer.startTag("", "msg");
							serializer.text(msg);
							serializer.endTag("", "msg");
							serializer.endTag("", "root"); 
							serializer.endDocument();
						  
							// Uses the same event name and payload layout as PayActivity, so
							// ActionScript handles both paths the same way.
							UnPayFunction.fcontext.dispatchStatusEventAsync("pay_result",writer.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
								
				});	
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		} 
		Log.i("test", "---------Pay over ------------");
		return null;
	}
}
