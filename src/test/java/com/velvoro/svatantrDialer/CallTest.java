package com.velvoro.svatantrDialer;

import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import com.velvoro.svatantrDialer.common.AppPreference;
import com.velvoro.svatantrDialer.common.Common;
import com.velvoro.svatantrDialer.services.CallBroadcastReceiver;
import com.velvoro.svatantrDialer.services.RecordCallService;
import com.velvoro.svatantrDialer.services.UploadService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(instrumentedPackages = "com.velvoro.svatantrDialer.services")
public class CallTest extends AppTest {
    CallBroadcastReceiver receiver = new CallBroadcastReceiver();

    private void send(String state) {
        receiver.onReceive(app, new Intent("android.intent.action.PHONE_STATE").putExtra(EXTRA_STATE, state).putExtra(EXTRA_INCOMING_NUMBER, "5550199"));
    }

    private File clean(String dir) {
        File folder = new File(dir);
        if (!folder.mkdirs()) Common.purgeDirectory(dir);
        return folder;
    }

    @Test
    public void receiverKeepsCallStateAndRecordsIncomingCalls() {
        AppPreference prefs = Common.appPreference;
        String service = RecordCallService.class.getName();
        long now = System.currentTimeMillis();
        SystemClock.setCurrentTimeMillis(now);
        prefs.setIncomingRecording(true);
        send(EXTRA_STATE_RINGING);
        Intent record = shadowOf(app).getNextStartedService();
        assertEquals(service, record.getComponent().getClassName());
        assertEquals("5550199", record.getStringExtra("phoneNumber"));
        assertTrue(record.getBooleanExtra("isComing", false));
        assertEquals("5550199", prefs.getIncomingNumber());
        assertEquals(Common.CDIR_IN, prefs.getCallDirection());

        send(EXTRA_STATE_OFFHOOK);
        assertEquals(Common.getStringDateTimeFromMilliseconds(now), prefs.getDialStarttime());
        SystemClock.setCurrentTimeMillis(now + 30000);
        send(EXTRA_STATE_IDLE);
        assertEquals(30, prefs.getDialDuration().intValue());
        assertEquals(service, shadowOf(app).getNextStoppedService().getComponent().getClassName());

        receiver = new CallBroadcastReceiver();
        send(EXTRA_STATE_OFFHOOK);
        send(EXTRA_STATE_IDLE);
        assertEquals(Common.CDIR_OUT, prefs.getCallDirection());
    }

    @Test
    public void recordingLeavesItsFileInTheToFtpFolder() {
        File toFtp = clean(Common.CRTOFTP_LOCATION);
        File recordings = clean(Common.CR_LOCATION);
        Robolectric.buildService(RecordCallService.class, new Intent().putExtra("phoneNumber", "5550123").putExtra("isComing", false)).create().startCommand(0, 1).destroy();
        String[] files = toFtp.list();
        assertEquals(1, files.length);
        assertTrue(files[0].startsWith("5550123_out_"));
        assertEquals(0, recordings.list().length);
    }

    @Test
    public void uploadServiceStoresRecordingsOnTheFtpServer() throws Exception {
        Common.appPreference.setOrgIp("127.0.0.1");
        FakeFtpServer ftp = new FakeFtpServer();
        ftp.setServerControlPort(21);
        UnixFakeFileSystem fs = new UnixFakeFileSystem();
        fs.add(new DirectoryEntry("/home"));
        ftp.setFileSystem(fs);
        ftp.addUserAccount(new UserAccount(Common.get_FTP_USERNAME(), Common.get_FTP_PASSWORD(), "/home"));
        ftp.start();
        try {
            File rec = new File(clean(Common.CRTOFTP_LOCATION), "rec1.3gp");
            Files.write(rec.toPath(), new byte[] {1, 2, 3});
            clean(Common.CRFTPED_LOCATION);
            Robolectric.buildService(UploadService.class).create().get().onHandleIntent(new Intent());
            assertTrue(fs.exists("/home/exampleorg/Recordings/rec1.3gp"));
            assertTrue(new File(Common.CRFTPED_LOCATION, "rec1.3gp").exists());
            assertFalse(rec.exists());
        } finally {
            ftp.stop();
        }
    }
}
