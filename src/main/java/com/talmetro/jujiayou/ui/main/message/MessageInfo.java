/*
 * One row of the conversation list, filled from JSON through the field annotations. Defaults cover
 * absent keys: msgDate starts as the current time in seconds, and the unread count as "0". The
 * unread count is kept as text and parsed on read, and the message text is stored with
 * placeholders that its getter turns back into characters.
 */
package com.talmetro.jujiayou.ui.main.message;

import com.normetec.library.json.JsonField;

import java.io.Serializable;

public class MessageInfo implements Serializable
{
    @JsonField("to_uid")
    private int toUid = 0;
    @JsonField("last_time")
    private long msgDate = System.currentTimeMillis() / 1000;
    @JsonField("msg_count")
    private String unread = "0";
    @JsonField("last_msg")
    private String msgInfo = "";
    @JsonField("head_pic")
    private String headPic = "";
    @JsonField("to_uname")
    private String userName = "";

    public int getToUid()
    {
        return toUid;
    }

    public void setToUid(int toUid)
    {
        this.toUid = toUid;
    }

    @Override
    public String toString()
    {
        return "MessageInfo{" +
                "toUid='" + toUid + '\'' +
                ", msgDate='" + msgDate + '\'' +
                ", unread='" + unread + '\'' +
                ", msgInfo='" + msgInfo + '\'' +
                ", headPic='" + headPic + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }

    public long getMsgDate()
    {
        return msgDate;
    }

    public void setMsgDate(long msgDate)
    {
        this.msgDate = msgDate;
    }

    public int getUnread()
    {
        // Integer.valueOf throws NumberFormatException if the stored text is not a number.
        return Integer.valueOf(unread);
    }

    public void setUnread(String unread)
    {
        this.unread = unread;
    }

    public String getMsgInfo()
    {
        // Maps [a1], [a2], [a3] and [a4] to a single quote, double quote, less-than and
        // greater-than; the field itself keeps the placeholders.
        return msgInfo.replace("[a1]","'").replace("[a2]","\"")
                .replace("[a3]","<").replace("[a4]",">");
    }

    public void setMsgInfo(String msgInfo)
    {
        this.msgInfo = msgInfo;
    }

    public String getHeadPic()
    {
        return headPic;
    }

    public void setHeadPic(String headPic)
    {
        this.headPic = headPic;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }
}
