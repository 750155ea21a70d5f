package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

/**
 * One chat message (getCatList, getWaitCatList). time is in seconds.
 */
public class MessageDetailInfo {
    @JsonField("from_uid")
    private int fromUid;
    @JsonField("to_uid")
    private int toUid;
    @JsonField("from_name")
    private String fromName;
    @JsonField("to_name")
    private String toName;
    @JsonField("msg_info")
    private String content;
    @JsonField("time")
    private long time;

    public int getFromUid() {
        return fromUid;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    /**
     * The server keeps ' " < > as [a1]..[a4] (SendMessageRequester); they are turned back here, as
     * MessageInfo.getMsgInfo does for the conversation list.
     */
    public String getContent() {
        return content.replace("[a1]", "'").replace("[a2]", "\"")
                .replace("[a3]", "<").replace("[a4]", ">");
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
