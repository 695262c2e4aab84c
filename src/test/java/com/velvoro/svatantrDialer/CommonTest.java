package com.velvoro.svatantrDialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvoro.svatantrDialer.common.Common;
import com.velvoro.svatantrDialer.common.DBManager;
import com.velvoro.svatantrDialer.common.DatabaseHelper;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class CommonTest extends AppTest {

    private void insert(int serverid, String campaign) {
        Common.dbManager.insertContact(serverid, 1, campaign, "Lead" + serverid, "555" + serverid, "", "", 0, 0, 0, 0, 0, "", "", "", "", "out");
    }

    @Test
    public void leadsStayFreshUntilWorkedThenWaitForUpload() {
        DBManager db = Common.dbManager;
        insert(101, "Sales");
        insert(102, "Sales");
        insert(201, "Auto");
        assertEquals(2, db.fetchcountcontacts("Sales"));
        assertEquals(3, db.fetchcountcontacts());
        assertEquals(0, db.fetchUploadContactsWithId(0).getCount());
        db.updateContactStatus(101, 1, "", "", 10, 1, 1, Common.CB_NO, "", "", "", "", "out");
        assertEquals(1, db.fetchcountcontacts("Sales"));
        Cursor fresh = db.fetchdialcontacts("Sales");
        fresh.moveToFirst();
        assertEquals("Lead102", fresh.getString(DatabaseHelper.INAME));
        assertEquals(1, db.fetchUploadContactsWithId(0).getCount());
    }

    @Test
    public void aCallbackIsDueFromItsTimeOnItsDay() {
        insert(101, "Sales");
        Common.dbManager.updateContactCBTime(101, 1, "15-01-2027 14:30", 2027, 0, 15, 14, 30);
        assertFalse(Common.dbManager.checkTodayCBContacts(2027, 0, 15, 14, 29, 1));
        assertTrue(Common.dbManager.checkTodayCBContacts(2027, 0, 15, 14, 30, 1));
        assertTrue(Common.dbManager.checkTodayCBContacts(2027, 0, 15, 23, 0, 1));
        assertFalse(Common.dbManager.checkTodayCBContacts(2027, 0, 16, 23, 0, 1));
    }

    @Test
    public void statsStartOverOnANewDayThenCountEachResult() {
        insert(101, "Sales");
        insert(201, "Auto");
        Common.appPreference.setStatDaysucc(9);
        Common.updateStats(Common.LEAD_CONNECTED, 1, 1);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), Common.appPreference.getStatCurDate());
        assertEquals(0, Common.appPreference.getStatDaySucc().intValue());
        assertEquals(2, Common.appPreference.getDayTotal().intValue());

        Common.updateStats(0, 4, 0);
        Common.updateStats(Common.LEAD_CONNECTED, 1, 2);
        Common.updateStats(Common.LEAD_CONNECTED, 1, 3);
        Common.updateStats(Common.LEAD_CONNECTED, 1, 3);
        Common.updateStats(Common.LEAD_NOTCONNECTED, 1, 0);
        Common.updateStats(Common.LEAD_SKIPPED, 1, 0);
        assertEquals(6, Common.appPreference.getDayTotal().intValue());
        assertEquals(0, Common.appPreference.getStatCurtodial().intValue());
        assertEquals(3, Common.appPreference.getStatDaySucc().intValue());
        assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(Common.appPreference.getStatDayStat1(), Common.appPreference.getStatDayStat2(), Common.appPreference.getStatDayStat3()));
        assertEquals(1, Common.appPreference.getStatDayfail().intValue());
        assertEquals(1, Common.appPreference.getStatSkip().intValue());
    }

    @Test
    public void eventsAreKeptOfflineAndDeletedOnceTheServerSaysOk() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        Common.saveandUploadEvent(app, Common.USER_BREAK, "");
        flush();
        assertTrue(requests.isEmpty());

        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        answer("uploaduserstatus.php", "{\"result\":[{\"result\":\"error\"}]}");
        Common.saveandUploadEvent(app, Common.USER_PAUSE, "");
        flush();
        assertEquals(Arrays.asList(Common.USER_BREAK, Common.USER_PAUSE), events());
        assertEquals(1, Common.dbManager.fetchevents().getCount());
    }

    @Test
    public void theLogFileKeepsOneEarlierLog() throws Exception {
        Common.createLogFile();
        Common.writeLogToFile(0, "T", "first");
        Common.createLogFile();
        Common.writeLogToFile(0, "T", "second");
        String log = Files.readString(new File(Common.APP_STORAGE_LOCATION, "vendorapp.txt").toPath());
        String old = Files.readString(new File(Common.APP_STORAGE_LOCATION, "vendorapp_old.txt").toPath());
        assertTrue(log.contains("second") && !log.contains("first"));
        assertTrue(old.contains("T) ") && old.contains(">first"));
    }
}
