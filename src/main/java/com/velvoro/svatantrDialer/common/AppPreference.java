package com.velvoro.svatantrDialer.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The agent's settings and the state that the screens hand on to each other, kept in the app's
 * SharedPreferences. Every instance reads and writes the same store.
 */
public class AppPreference {
    private final SharedPreferences prefs;

    private AppPreference(Context ctx) {
        prefs = ctx.getSharedPreferences("svatantrDialer", Context.MODE_PRIVATE);
    }

    public static AppPreference getInstance(Context ctx) {
        return new AppPreference(ctx);
    }

    public String getownName() {
        return prefs.getString("ownName", "");
    }

    public void setownName(String value) {
        prefs.edit().putString("ownName", value).apply();
    }

    public String getOrgName() {
        return prefs.getString("orgName", "");
    }

    public void setOrgName(String value) {
        prefs.edit().putString("orgName", value).apply();
    }

    public String getOrgIp() {
        return prefs.getString("orgIp", "");
    }

    public void setOrgIp(String value) {
        prefs.edit().putString("orgIp", value).apply();
    }

    public String getOrg1() {
        return prefs.getString("org1", "");
    }

    public String getOrg2() {
        return prefs.getString("org2", "");
    }

    public String getDialCampaign() {
        return prefs.getString("dialCampaign", "");
    }

    public void setDialCampaign(String value) {
        prefs.edit().putString("dialCampaign", value).apply();
    }

    public String getStatCurDate() {
        return prefs.getString("statCurDate", "01/01/1970");
    }

    public void setStatCurdate(String value) {
        prefs.edit().putString("statCurDate", value).apply();
    }

    public String getDialComments() {
        return prefs.getString("dialComments", "");
    }

    public void setDialComments(String value) {
        prefs.edit().putString("dialComments", value).apply();
    }

    public String getDialNumber() {
        return prefs.getString("dialNumber", "");
    }

    public void setDialNumber(String value) {
        prefs.edit().putString("dialNumber", value).apply();
    }

    public String getDialUserName() {
        return prefs.getString("dialUserName", "");
    }

    public void setDialUserName(String value) {
        prefs.edit().putString("dialUserName", value).apply();
    }

    public String getDialInfo1() {
        return prefs.getString("dialInfo1", "");
    }

    public void setDialInfo1(String value) {
        prefs.edit().putString("dialInfo1", value).apply();
    }

    public String getDialInfo2() {
        return prefs.getString("dialInfo2", "");
    }

    public void setDialInfo2(String value) {
        prefs.edit().putString("dialInfo2", value).apply();
    }

    public String getDialInfo3() {
        return prefs.getString("dialInfo3", "");
    }

    public void setDialInfo3(String value) {
        prefs.edit().putString("dialInfo3", value).apply();
    }

    public String getDialInfo4() {
        return prefs.getString("dialInfo4", "");
    }

    public String getDialStarttime() {
        return prefs.getString("dialStarttime", "");
    }

    public void setDialStarttime(String value) {
        prefs.edit().putString("dialStarttime", value).apply();
    }

    public String getCallDirection() {
        return prefs.getString("callDirection", Common.CDIR_OUT);
    }

    public void setCallDirection(String value) {
        prefs.edit().putString("callDirection", value).apply();
    }

    public String getIncomingNumber() {
        return prefs.getString("incomingNumber", "");
    }

    public void setIncomingNumber(String value) {
        prefs.edit().putString("incomingNumber", value).apply();
    }

    public void setCBStarttime(String value) {
        prefs.edit().putString("cbStarttime", value).apply();
    }

    public Integer getCampAutodial() {
        return prefs.getInt("campAutodial", 0);
    }

    public void setCampAutodial(Integer value) {
        prefs.edit().putInt("campAutodial", value).apply();
    }

    public Integer getDayTotal() {
        return prefs.getInt("dayTotal", 0);
    }

    public void setDayTotal(Integer value) {
        prefs.edit().putInt("dayTotal", value).apply();
    }

    public Integer getStatCurtodial() {
        return prefs.getInt("statCurtodial", 0);
    }

    public void setStatCurtodial(Integer value) {
        prefs.edit().putInt("statCurtodial", value).apply();
    }

    public Integer getStatDaySucc() {
        return prefs.getInt("statDaySucc", 0);
    }

    public void setStatDaysucc(Integer value) {
        prefs.edit().putInt("statDaySucc", value).apply();
    }

    public Integer getStatDayfail() {
        return prefs.getInt("statDayfail", 0);
    }

    public void setStatDayfail(Integer value) {
        prefs.edit().putInt("statDayfail", value).apply();
    }

    public Integer getStatDayStat1() {
        return prefs.getInt("statDayStat1", 0);
    }

    public void setStatDaystat1(Integer value) {
        prefs.edit().putInt("statDayStat1", value).apply();
    }

    public Integer getStatDayStat2() {
        return prefs.getInt("statDayStat2", 0);
    }

    public void setStatDaystat2(Integer value) {
        prefs.edit().putInt("statDayStat2", value).apply();
    }

    public Integer getStatDayStat3() {
        return prefs.getInt("statDayStat3", 0);
    }

    public void setStatDaystat3(Integer value) {
        prefs.edit().putInt("statDayStat3", value).apply();
    }

    public Integer getStatSkip() {
        return prefs.getInt("statSkip", 0);
    }

    public void setSkip(Integer value) {
        prefs.edit().putInt("statSkip", value).apply();
    }

    public Integer getSetRec() {
        return prefs.getInt("setRec", 0);
    }

    public Integer getDialServerID() {
        return prefs.getInt("dialServerID", 0);
    }

    public void setDialServerID(Integer value) {
        prefs.edit().putInt("dialServerID", value).apply();
    }

    public Integer getDialDialid() {
        return prefs.getInt("dialDialid", 0);
    }

    public void setDialDialid(Integer value) {
        prefs.edit().putInt("dialDialid", value).apply();
    }

    public Integer getDialDuration() {
        return prefs.getInt("dialDuration", 0);
    }

    public void setDialDuration(Integer value) {
        prefs.edit().putInt("dialDuration", value).apply();
    }

    public void setNextLead(Integer value) {
        prefs.edit().putInt("nextLead", value).apply();
    }

    public Integer getCBServerid() {
        return prefs.getInt("cbServerid", 0);
    }

    public void setCBServerid(Integer value) {
        prefs.edit().putInt("cbServerid", value).apply();
    }

    public Integer getCBDialid() {
        return prefs.getInt("cbDialid", 0);
    }

    public void setCBDialid(Integer value) {
        prefs.edit().putInt("cbDialid", value).apply();
    }

    public boolean getOutgoingRecording() {
        return prefs.getBoolean("outgoingRecording", false);
    }

    public void setOutgoingRecording(boolean value) {
        prefs.edit().putBoolean("outgoingRecording", value).apply();
    }

    public boolean getIncomingRecording() {
        return prefs.getBoolean("incomingRecording", false);
    }

    public void setIncomingRecording(boolean value) {
        prefs.edit().putBoolean("incomingRecording", value).apply();
    }

    public boolean getDialScreenActive() {
        return prefs.getBoolean("dialScreenActive", false);
    }
}
