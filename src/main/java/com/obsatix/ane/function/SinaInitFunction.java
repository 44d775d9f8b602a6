/*
 * Obtains Wyx from the application context, configures it with the calling activity, and stores it
 * and the context in static fields read by the other Sina functions, which need this call first.
 */
package com.obsatix.ane.function;

import android.util.Log;

import cn.galvevio.youxi.pay.sdk.Wyx;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SinaInitFunction implements FREFunction{

	public static Wyx mWyx= null;
	public static FREContext mContext ;
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		mContext = context;
		Log.e("SinaInitFunction","SinaInitFunction");

		mWyx  = Wyx.getInstance(context.getActivity().getApplicationContext());
		Log.e("SinaInitFunction","SinaInitFunction2");
		mWyx.initConfig(context.getActivity());
		return null;
	}
}
