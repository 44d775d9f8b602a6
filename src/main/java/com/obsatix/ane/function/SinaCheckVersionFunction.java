/*
 * Asks the shared Wyx instance from SinaInitFunction to check the version for the calling
 * activity, logging any IllegalStateException; it returns null, so no value reaches the caller.
 */
package com.obsatix.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SinaCheckVersionFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.e("SinaCheckVersionFunction","SinaCheckVersionFunction");
		try {
			SinaInitFunction.mWyx.checkVersion(context.getActivity());
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		}
		return null;
	}
}
