/*
 * Gives the native extension runtime the table of functions ActionScript can call by name. Each
 * call to getFunctions builds a new map holding a fresh instance of each function object, nine
 * entries in all, and dispose releases nothing.
 */
package com.obsatix.ane.context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.obsatix.ane.function.SinaCheckVersionFunction;
import com.obsatix.ane.function.SinaDestoryFunction;
import com.obsatix.ane.function.SinaInitFunction;
import com.obsatix.ane.function.SinaLoginFunction;
import com.obsatix.ane.function.SinaLogoutFunction;
import com.obsatix.ane.function.SinaPayFunction;
import com.obsatix.ane.function.UnInitFunction;
import com.obsatix.ane.function.UnPayFunction;
import com.obsatix.ane.function.UnUserInfoFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * The extension's context: maps the names ActionScript calls to the functions.
 */
public class SinaContext extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions() {
		// The keys must match the names the ActionScript side passes character for character,
		// because the runtime looks the functions up by these strings.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("SinaInit", new SinaInitFunction());
		functions.put("SinaLogin", new SinaLoginFunction());
		functions.put("SinaLogout", new SinaLogoutFunction());
		functions.put("SinaPay", new SinaPayFunction());
		functions.put("SinaCheckVersion", new SinaCheckVersionFunction());
		functions.put("SinaDestory", new SinaDestoryFunction());
		functions.put("UnInit", new UnInitFunction());
		functions.put("UnPay", new UnPayFunction());
		functions.put("UnUserInfo", new UnUserInfoFunction());
		return functions;
	}

	@Override
	public void dispose() {

	}

}
