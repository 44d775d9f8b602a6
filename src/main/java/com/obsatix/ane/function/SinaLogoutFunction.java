/*
 * Logs out of the shared Wyx instance, then dispatches a status event whose code and level are
 * both logout; the context is kept in a static field.
 */
package com.obsatix.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SinaLogoutFunction implements FREFunction {

	public static FREContext mContext ;
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.e("SinaLoginFunction","SinaLoginFunction");
		mContext = context;
		SinaInitFunction.mWyx.logout();
		context.dispatchStatusEventAsync("logout","logout");
		return null;
	}
}
