/*
 * Holds one scheduled callback as plain mutable fields, with a getter and setter for each and no
 * validation or conversion. CallBackListAdapter shows serverid, campaign, name, number and cbtime
 * on each row and uses cbday to alternate row colours, while dialid and comments are stored but
 * not shown there.
 */
package com.velvoro.svatantrDialer.classes;

public class CallBack {
    /**
     * This is a boxed value that is not checked, so a null here makes the adapter's toString call
     * throw.
     */
    private Integer serverid;
    private Integer dialid;
    private String campaign;
    private String name;
    private String number;
    private String comments;
    private String cbtime;
    /**
     * The adapter compares this with the previous row's value to band the callback list. It reads
     * 0 there as "no row seen yet", and a null fails when unboxed.
     */
    private Integer cbday;

    public CallBack(Integer serverid, Integer dialid, String campaign, String name, String number, String comments, String cbtime, Integer cbday) {
        this.serverid = serverid;
        this.dialid = dialid;
        this.campaign = campaign;
        this.name = name;
        this.number = number;
        this.comments = comments;
        this.cbtime = cbtime;
        this.cbday = cbday;
    }

    public Integer getServerid() {
        return serverid;
    }

    public void setServerid(Integer serverid) {
        this.serverid = serverid;
    }

    public Integer getDialid() {
        return dialid;
    }

    public void setDialid(Integer dialid) {
        this.dialid = dialid;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCbtime() {
        return cbtime;
    }

    public void setCbtime(String cbtime) {
        this.cbtime = cbtime;
    }

    public Integer getCbday() {
        return cbday;
    }

    public void setCbday(Integer cbday) {
        this.cbday = cbday;
    }
}
