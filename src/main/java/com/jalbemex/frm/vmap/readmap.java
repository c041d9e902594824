/*
 * Native map reader from the MapInterfaceSo library, loaded when the class initialises;
 * VectorMap.load calls init, the reads, then closemap.
 */
package com.jalbemex.frm.vmap;

public class readmap {

	public native void init(String assets, String pkname);
	public native void closemap();
	public native int getMapAngle();
	public native int readmap2Int(int pos);
	public native String readmap2Char();
	public native int readEnve(int pos);
	public static native int getFileVersion(String path);

	static{
		System.loadLibrary("MapInterfaceSo");
	}


}
