package com.velvoro.svatantrDialer.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.util.Log;

import com.velvoro.svatantrDialer.common.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records a call (extras phoneNumber and isComing) into a file under Common.CR_LOCATION named from
 * the number, the direction and the time; when stopped, moves it to Common.CRTOFTP_LOCATION, where
 * UploadService picks it up.
 */
public class RecordCallService extends Service {
    private static final String TAG = "RecordCall";
    private MediaRecorder recorder;
    private File file;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (recorder != null || intent == null) return START_NOT_STICKY;
        String direction = intent.getBooleanExtra("isComing", false) ? Common.CDIR_IN : Common.CDIR_OUT;
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        new File(Common.CR_LOCATION).mkdirs();
        file = new File(Common.CR_LOCATION, intent.getStringExtra("phoneNumber") + "_" + direction + "_" + time + ".3gp");
        // The recorder holds its own copy of the file's descriptor once prepared.
        try (FileOutputStream output = new FileOutputStream(file)) {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(output.getFD());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Common.writeLogToFile(Log.WARN, TAG, "Record: " + e.getMessage());
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                Common.writeLogToFile(Log.WARN, TAG, "Stop: " + e.getMessage());
            }
            recorder.release();
            Common.copyFile(file, Common.CRTOFTP_LOCATION);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
