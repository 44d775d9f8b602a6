/*
 * Destroys the shared Wyx instance against the activity saved by SinaInitFunction, not the one
 * passed in; requires init first.
 */
package com.obsatix.ane.function;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SinaDestoryFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		SinaInitFunction.mWyx.destroy(SinaInitFunction.mContext.getActivity());
		return null;
	}
}
