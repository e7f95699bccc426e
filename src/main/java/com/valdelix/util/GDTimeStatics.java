/*
 * Offers static timing hooks keyed by a string, with a mode switch that is implemented in native
 * code.
 */
package com.valdelix.util;

import java.util.HashMap;

public class GDTimeStatics {
	
	private static final String        STATICS_TAG       = "GDMedia-Android-Statics";
	private static final boolean       mStaticsMode      = false;

	private static HashMap<String,Long> mKeyStartTimeMap = new HashMap<String, Long>();
	private static HashMap<String,Long> mKeyTotalTimeMap = new HashMap<String, Long>();
	private static HashMap<String,Long> mKeyTotalCountMap= new HashMap<String, Long>();
	
	/**
	 * A native method, so its library must be loaded before the first call, or the JVM throws
	 * UnsatisfiedLinkError.
	 */
	public static native void setStaticsMode(boolean mode);

	
	public static void start(String key) {
	}

	public static void end(String key) {
		// Passes true as needOut.
		end(key,true);
	}

	public static void end(String key, boolean needOut) {
	}
	
	
	
	public  static void average(String key){
	}
}
