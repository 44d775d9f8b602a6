/*
 * Native extension entry point whose createContext ignores the requested type and returns a fresh
 * SinaContext; initialize and dispose do nothing.
 */
package com.obsatix.ane.context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * 新浪（Sina）Android扩展类
 */

public class SinaFREExtension implements FREExtension {
	
	@Override
	public void initialize() {
		
	}

	@Override
	public FREContext createContext(String contextType) {
		return new SinaContext();
	}

	@Override
	public void dispose() {

	}

}
