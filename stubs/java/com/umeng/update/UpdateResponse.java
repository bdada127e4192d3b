// Stand-in for the Umeng auto-update SDK 2.x (com.umeng.update), which no registry serves:
// the update information (the app reads none of it).
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate;
}
