/*
 * Starts a payment through the channel SDK as soon as the activity is created, using the product
 * fields that UnPayFunction.call stores in its static fields, so that call must run before this
 * activity is launched. The SDK result is built into a small XML document and sent to ActionScript
 * as a pay_result event, after which the activity closes itself.
 */
package com.obsatix.ane.function;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import cn.cw.unionsdk.open.PayInfo;
import cn.cw.unionsdk.open.UnionPayListener;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class PayActivity extends Activity {
	public static final String MYACTIVITY_ACTION = "PayActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PayInfo payinfo = new PayInfo(UnPayFunction.price, UnPayFunction.ServerID, UnPayFunction.Name, UnPayFunction.productDesc,
				UnPayFunction.customInfo);
		// Hands the SDK the FRE context's activity rather than this one; UnInitFunction.unionSdk
		// must already be non-null.
		UnInitFunction.unionSdk.pay(UnPayFunction.fcontext.getActivity(), payinfo, new UnionPayListener() {
			@Override
			public void callback(int code, String msg) {
				Log.i("test", "code=" + code + " msg=" + msg);					
				try {
					XmlSerializer serializer = Xml.newSerializer();  
					StringWriter writer = new StringWriter();  
					serializer.setOutput(writer);   
					// Payload shape, for code 5 and msg ok: an XML declaration followed by
					// <root><code>5</code><msg>ok</msg></root>.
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
					UnPayFunction.fcontext.dispatchStatusEventAsync("pay_result",writer.toString());
					
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
				// 112 keeps the activity open; any other result closes it
				if (code != 112) {
					finish();
				}
			}


		});
		
	}	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("test", "onRestart");
		// Coming back to this activity after it was stopped closes it, whatever state the payment
		// is in.
		finish();
	}
	 

}
