package com.velvoro.svatantrDialer.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the contacts (leads and the calls made to them) and the agent's events
 * waiting for upload. The I* constants are the column positions in the rows that DBManager's
 * queries return.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String CONTACTS = "contacts";
    public static final String EVENTS = "events";

    public static final int CID = 0;
    public static final int ISERVERID = 1;
    public static final int IDIALID = 2;
    public static final int ICAMPAIGN = 3;
    public static final int INAME = 4;
    public static final int INUMBER = 5;
    public static final int ICOMMENTS = 6;
    public static final int ISTARTTIME = 7;
    public static final int IDURATION = 8;
    public static final int IATTEMPTS = 9;
    public static final int ICONNECTED = 10;
    public static final int ICBTIME = 11;
    public static final int ICALLBACK = 12;
    public static final int ISTATUS = 13;
    public static final int IINFO1 = 14;
    public static final int IINFO2 = 15;
    public static final int IINFO3 = 16;
    public static final int IINFO4 = 17;
    public static final int IDIRECTION = 18;
    public static final int ICBYEAR = 20;
    public static final int ICBMONTH = 21;
    public static final int ICBDAY = 22;

    public static final int IID = 0;
    public static final int IUSER = 1;
    public static final int IEVENT = 2;
    public static final int IDATETIME = 3;
    public static final int IADDINFO = 4;

    public DatabaseHelper(Context context) {
        super(context, "svatantrDialer.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + CONTACTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, serverid INTEGER, dialid INTEGER, "
                + "campaign TEXT, name TEXT, number TEXT, comments TEXT, starttime TEXT, duration INTEGER, attempts INTEGER, "
                + "connected INTEGER, cbtime TEXT DEFAULT '', callback INTEGER, status INTEGER, info1 TEXT, info2 TEXT, info3 TEXT, "
                + "info4 TEXT, direction TEXT, sync INTEGER, cbyear INTEGER DEFAULT 0, cbmonth INTEGER DEFAULT 0, "
                + "cbday INTEGER DEFAULT 0, cbhour INTEGER DEFAULT 0, cbmin INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE " + EVENTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user TEXT, event INTEGER, datetime TEXT, addinfo TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + CONTACTS);
        db.execSQL("DROP TABLE IF EXISTS " + EVENTS);
        onCreate(db);
    }
}
