package com.obsatix.sina;

/**
 * 自动生成的文件
 * 
 * 不允许修改
 * 
 */
public final class BuildConfig {
	public final static boolean DEBUG = true;
}
