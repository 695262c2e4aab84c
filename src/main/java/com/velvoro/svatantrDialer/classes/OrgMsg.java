package com.velvoro.svatantrDialer.classes;

/**
 * One message of the organisation, as the server's getmessages gives it.
 */
public class OrgMsg {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
