// Stand-in for the Umeng auto-update SDK 2.x (com.umeng.update), which no registry serves:
// the status codes handed to UmengUpdateListener.
package com.umeng.update;

public class UpdateStatus {
	public static final int Yes = 0;
	public static final int No = 1;
	public static final int NoneWifi = 2;
	public static final int Timeout = 3;
}
