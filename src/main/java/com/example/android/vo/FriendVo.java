/*
 * Invited-friend row with a user name and a registration time.
 */
package com.example.android.vo;

/**
 * One invited friend. add_time is in milliseconds.
 */
public class FriendVo extends CommonParam {
    private static final long serialVersionUID = 2778097497237765369L;

    private String user_name;//用户名
    /**
     * Milliseconds, so the value goes straight into new Date(add_time); a missing field stays 0.
     */
    private long add_time;//注册时间(毫秒)

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }
}
