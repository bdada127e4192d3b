/*
 * Notice or message entry holding an id, a title, HTML content and a publish time.
 */
package com.example.android.vo;

/**
 * A notice (help centre) or a message. id is a String. addtime is in seconds for
 * notices and in milliseconds for messages.
 */
public class NoticeParam extends CommonParam {
    private static final long serialVersionUID = -4295500321478930739L;

    /**
     * A String, unlike the numeric ids in the other VOs.
     */
    private String id;
    private String title;//标题
    private String content;//内容(HTML)
    /**
     * Seconds for notices but milliseconds for messages, so a formatter must know which list the
     * entry came from. The value 1000 means 1000 s on a notice but 1 s on a message.
     */
    private long addtime;//发布时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }
}
