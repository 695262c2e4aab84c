/*
 * Background service that sends local call recordings and call log files to an FTP server. Each
 * intent runs two passes over fixed folders from Common, one for recordings and one for call logs,
 * handling at most five files per pass. Each file gets its own FTP session: connect, log in,
 * change into the org and upload folders, store in binary mode and, on success, hand the local
 * file to Common.copyFile with the matching "ftped" folder. Flags recorded during the session
 * decide whether logout and disconnect are attempted when cleaning up.
 */
package com.velvoro.svatantrDialer.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.velvoro.svatantrDialer.common.Common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class UploadService extends IntentService {

    private static final String TAG = "velvoro";
    /**
     * The cap applies to each uploadFiles call separately, so one intent can handle up to ten
     * files across the two folders.
     */
    private int MAX_FILES_ATATIME = 5;

    public UploadService() {
        super("Display");
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * The first argument is the local folder to scan, the second the remote folder name, and the
     * third the local folder passed to copyFile after a good upload.
     */
    private void uploadFiles(String sLocation,String remoteLocation,String ftpedLocation)
    {
        File f = new File(sLocation);
        // listFiles gives null when the path is not a readable directory, and the method then does
        // nothing.
        File[] files = f.listFiles();

        if (files != null) {
            Log.i(TAG, "Checking for upload files in sLocation - Found " + files.length);

            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    // Make sure we have internet to upload files
                    if (Common.isInternetConnected(this)) {
                        Log.d(TAG, "Uploading" + remoteLocation + " Server " + ftpedLocation);
                        UploadFTP(remoteLocation, ftpedLocation, files[i]);
                    }
                    // Limit the number of files handled per run
                    if(i + 1 >= MAX_FILES_ATATIME)
                    {
                        Log.d(TAG,"Uploaded "+(i + 1)+" files with ftp ");
                        return;
                    }
                }
            }
        }
    }
    @Override
    public void onHandleIntent(Intent intent) {
        Log.d(TAG,"Upload service Started");
        // Upload call recording files
        uploadFiles(Common.CRTOFTP_LOCATION,Common.FTP_REC_LOCATION,Common.CRFTPED_LOCATION);
        // Upload call log files
        uploadFiles(Common.CLTOFTP_LOCATION,Common.FTP_CALLLOG_LOCATION,Common.CLFTPED_LOCATION);

        stopSelf();
    }

    /**
     * Opens a new FTP session for this single file and closes it in the finally block.
     */
    private void UploadFTP(String folderName, String destination, File fOnPhone)
    {
        FTPClient ftpClient = null;
        FileInputStream fis = null;
        // These flags let the cleanup call logout only after a successful login and disconnect
        // only after connect returned.
        boolean tried_login = false,tried_connect=false;

        Log.i(TAG,"Upload from "+destination+" name "+fOnPhone.getName()+" FTPing to "+Common.get_FTP_SRVR_ADDR()+" with user "+Common.get_FTP_USERNAME());

        try {
            ftpClient = new FTPClient();
            ftpClient.connect(Common.get_FTP_SRVR_ADDR());
            tried_connect = true;
            boolean login = ftpClient.login(Common.get_FTP_USERNAME(), Common.get_FTP_PASSWORD());

            ftpClient.enterLocalPassiveMode();
            // After a failed login the method logs out and returns. The finally block still
            // disconnects, because tried_connect is already true.
            if(!login) {
                System.out.println("FAILED to login to ftp-Server!");
                ftpClient.logout();
                return;
            }
            tried_login = true;

            // A failed change to the root directory is only logged, so the folders below are then
            // created relative to the server's starting directory.
            if (ftpClient.changeWorkingDirectory(Common.get_FTP_ROOT())) {
                // In the ftp root directory, go on
            } else {
                Log.i(TAG,"FAILED cd to final ftp root directory");
            }
            // Create the ORGANIZATION directory, ignore error incase directory already exists

            ftpClient.makeDirectory(Common.get_FTP_ORG());
            ftpClient.changeWorkingDirectory(Common.get_FTP_ORG());

            ftpClient.makeDirectory(folderName);
            // Unlike the root and org steps, failing to enter the upload folder aborts this file.
            if (ftpClient.changeWorkingDirectory(folderName)) {
                // In the upload directory, go on
            } else {
                Log.i(TAG,"FAILED cd to final ftp directory!");
                return;
            }

            // Binary mode keeps the file's bytes unchanged on the server.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            fis = new FileInputStream(fOnPhone);
            // The file is stored under its local name, so an upload with the same name reaches the
            // same remote path in that folder.
            boolean result = ftpClient.storeFile(fOnPhone.getName(), fis);

            if (result){
                Log.i(TAG,"Uploaded File (ftp) "+fOnPhone.getName()+" To "+folderName);
                // Copy the file to the ftped folder
                Log.i(TAG,"Copying File "+fOnPhone.getName()+" To "+destination);
                // Runs only when storeFile reports success; a failed upload leaves the file where
                // it was for a later run.
                Common.copyFile(fOnPhone,destination);
            }
            else {
                Log.i(TAG,"FAILED Uploading File (ftp) "+fOnPhone.getName()+" To "+folderName);
            }
        } catch (IOException ex) {
            Common.writeLogToFile(Log.WARN,TAG,"FTP Exception "+ex.getMessage());
            ex.printStackTrace();
        } finally {
            try {
                // Cleanup order is to close the local stream, log out, then disconnect in the
                // nested finally so it runs even if logout throws.
                if (fis != null){
                    fis.close();
                }

                if (tried_login && ftpClient != null)
                    ftpClient.logout();
            } catch (Exception ex) {
                Common.writeLogToFile(Log.WARN,TAG,"FTP Exception "+ex.getMessage());
                ex.printStackTrace();
            } finally {
                try {
                    if (tried_connect && ftpClient != null)
                        ftpClient.disconnect();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returns null, so no component can bind to this service.
        return null;
    }
}
