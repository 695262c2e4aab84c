package com.velvoro.svatantrDialer.classes;

/**
 * One worked lead as LeadListAdapter lists it.
 */
public class Lead {
    private String name;
    private String number;
    private String starttime;
    private String status;
    private String duration;

    public Lead(String name, String number, String starttime, String status, String duration) {
        this.name = name;
        this.number = number;
        this.starttime = starttime;
        this.status = status;
        this.duration = duration;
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

    public String getStatus() {
        return status;
    }

    public String getDuration() {
        return duration;
    }
}
