// Stand-in for the Umeng auto-update SDK 2.x (com.umeng.update), which no registry serves:
// the result callback of UmengUpdateAgent.update.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
