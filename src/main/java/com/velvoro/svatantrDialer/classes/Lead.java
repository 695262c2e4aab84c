package com.velvoro.svatantrDialer.classes;

/**
 * One worked lead as LeadListAdapter lists it.
 */
public class Lead {
    private String name;
    private String number;
    private String starttime;

    public Lead(String name, String number, String starttime) {
        this.name = name;
        this.number = number;
        this.starttime = starttime;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getStarttime() {
        return starttime;
    }
}
