package com.velvoro.svatantrDialer.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads and writes the contacts and events of DatabaseHelper's database.
 */
public class DBManager {
    private Context context;
    private SQLiteDatabase database;

    public DBManager(Context c) {
        context = c;
    }

    public DBManager open() {
        database = new DatabaseHelper(context).getWritableDatabase();
        return this;
    }

    private static String[] args(Object... values) {
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = String.valueOf(values[i]);
        }
        return strings;
    }

    /**
     * Stores a contact as not yet uploaded (Common.SYNC_FRESH), and gives its row id.
     */
    public long insertContact(int serverid, int dialid, String campaign, String name, String number, String comments, String starttime, int duration, int attempts, int connected, int callback, int status, String info1, String info2, String info3, String info4, String direction) {
        ContentValues values = new ContentValues();
        values.put("serverid", serverid);
        values.put("dialid", dialid);
        values.put("campaign", campaign);
        values.put("name", name);
        values.put("number", number);
        values.put("attempts", attempts);
        values.put("sync", Common.SYNC_FRESH);
        putResult(values, comments, starttime, duration, connected, status, callback, info1, info2, info3, info4, direction);
        return database.insert(DatabaseHelper.CONTACTS, null, values);
    }

    private static void putResult(ContentValues values, String comments, String starttime, int duration, int connected, int status, int callback, String info1, String info2, String info3, String info4, String direction) {
        values.put("comments", comments);
        values.put("starttime", starttime);
        values.put("duration", duration);
        values.put("connected", connected);
        values.put("status", status);
        values.put("callback", callback);
        values.put("info1", info1);
        values.put("info2", info2);
        values.put("info3", info3);
        values.put("info4", info4);
        values.put("direction", direction);
    }

    /**
     * The campaign's fresh leads, oldest first.
     */
    public Cursor fetchdialcontacts(String campaign) {
        return database.query(DatabaseHelper.CONTACTS, null, "campaign = ? AND status = ?", args(campaign, Common.LEAD_FRESH_STATUS), null, null, "_id");
    }

    public int fetchcountcontacts(String campaign) {
        return (int) DatabaseUtils.queryNumEntries(database, DatabaseHelper.CONTACTS, "campaign = ? AND status = ?", args(campaign, Common.LEAD_FRESH_STATUS));
    }

    public int fetchcountcontacts() {
        return (int) DatabaseUtils.queryNumEntries(database, DatabaseHelper.CONTACTS);
    }

    /**
     * Stores a call's result on the lead found by its server and dial ids, to be uploaded.
     */
    public int updateContactStatus(int serverid, int dialid, String comments, String starttime, int duration, int connected, int status, int callback, String info1, String info2, String info3, String info4, String direction) {
        ContentValues values = new ContentValues();
        putResult(values, comments, starttime, duration, connected, status, callback, info1, info2, info3, info4, direction);
        values.put("sync", Common.SYNC_WAIT_UPLOAD);
        return database.update(DatabaseHelper.CONTACTS, values, "serverid = ? AND dialid = ?", args(serverid, dialid));
    }

    /**
     * The contacts waiting for upload.
     */
    public Cursor fetchUploadContactsWithId(Integer id) {
        return database.query(DatabaseHelper.CONTACTS, null, "sync = ?", args(Common.SYNC_WAIT_UPLOAD), null, null, "_id");
    }

    public void updateContactSyncwithId(int id, int sync) {
        ContentValues values = new ContentValues();
        values.put("sync", sync);
        database.update(DatabaseHelper.CONTACTS, values, "_id = ?", args(id));
    }

    public void deleteContactwithId(int id) {
        database.delete(DatabaseHelper.CONTACTS, "_id = ?", args(id));
    }

    /**
     * The leads worked: every contact that has a result.
     */
    public Cursor fetchworkedcontacts() {
        return database.query(DatabaseHelper.CONTACTS, null, "status <> ?", args(Common.LEAD_FRESH_STATUS), null, null, "_id");
    }

    /**
     * The contacts with a callback set, earliest callback first.
     */
    public Cursor fetchcbcontacts() {
        return database.query(DatabaseHelper.CONTACTS, null, "callback = ?", args(Common.CB_YES), null, null, "cbyear, cbmonth, cbday, cbhour, cbmin");
    }

    /**
     * Sets the callback time (the text and its parts, month counted from 0) on the contact found
     * by its server and dial ids, and leaves it to be uploaded.
     */
    public int updateContactCBTime(int serverid, int dialid, String cbtime, int year, int month, int day, int hour, int min) {
        ContentValues values = new ContentValues();
        values.put("cbtime", cbtime);
        values.put("cbyear", year);
        values.put("cbmonth", month);
        values.put("cbday", day);
        values.put("cbhour", hour);
        values.put("cbmin", min);
        values.put("callback", Common.CB_YES);
        values.put("sync", Common.SYNC_WAIT_UPLOAD);
        return database.update(DatabaseHelper.CONTACTS, values, "serverid = ? AND dialid = ?", args(serverid, dialid));
    }

    /**
     * True when at least that many callbacks are set for that day at or before that hour and
     * minute.
     */
    public boolean checkTodayCBContacts(int year, int month, int day, int hour, int min, int count) {
        return DatabaseUtils.queryNumEntries(database, DatabaseHelper.CONTACTS, "callback = ? AND cbyear = ? AND cbmonth = ? AND cbday = ? AND cbhour * 60 + cbmin <= CAST(? AS INTEGER)",
                args(Common.CB_YES, year, month, day, hour * 60 + min)) >= count;
    }

    public long insertevent(String user, int event, String datetime, String addinfo) {
        ContentValues values = new ContentValues();
        values.put("user", user);
        values.put("event", event);
        values.put("datetime", datetime);
        values.put("addinfo", addinfo);
        return database.insert(DatabaseHelper.EVENTS, null, values);
    }

    public Cursor fetchevents() {
        return database.query(DatabaseHelper.EVENTS, null, null, null, null, null, "_id");
    }

    public void deleteevent(int id) {
        database.delete(DatabaseHelper.EVENTS, "_id = ?", args(id));
    }
}
