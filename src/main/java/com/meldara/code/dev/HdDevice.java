/*
 * Declares native device queries; the static block loads the native library through ZHDCodeBase
 * before they are called.
 */
package com.meldara.code.dev;

import android.content.Context;

public class HdDevice {

	static{
		ZHDCodeBase.initLibrary();
	}
	
	public static native String getMacAddr(Context context) ;
	
	public static native String getDevImei(Context context) ;
	
	public static native int getCurDate();

	public static native int checkZhdDevice() ;
	
}
