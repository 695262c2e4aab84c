/*
 * Uploads call results for the locally stored contacts picked by the id passed to execute. For
 * each row of the cursor from fetchUploadContactsWithId it builds a JSON status record from the
 * row's columns, adding the user name from Common.appPreference. It POSTs the record on its own
 * connection and reads the "result" field of the first element in the reply's array. On "ok" the
 * row is marked SYNC_UPLOADED. A lead whose connected column is 0 is also deleted, and the lead
 * count in the stats goes down by one. A non-200 reply stops the run and returns null, while an
 * exception is logged and the task still returns an empty string.
 */
package com.velvoro.svatantrDialer.services;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.velvoro.svatantrDialer.common.Common;
import com.velvoro.svatantrDialer.common.DatabaseHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 *      Upload lead status to Server
 */
public class SrvrUploadLeads extends AsyncTask<Integer,Void,String> {
    public static final String TAG = "velvoro";


    public SrvrUploadLeads()
    {

    }

    /**
     * The caller must pass at least one Integer; only param[0] is read.
     */
    public String doInBackground(Integer... param) {
        HttpURLConnection urlConnectionTmp = null;
        StringBuilder response = new StringBuilder();
        String urlString = "http://"+Common.get_API_SRVR_ADDR()+"/uploadcontacts.php";
        URL url;
        Cursor contactCursor = null;

        // Read before the try, so a call with no arguments throws here instead of being caught
        // below.
        Integer tempid = param[0];

        try {
            contactCursor = Common.dbManager.fetchUploadContactsWithId(tempid);
            Common.writeLogToFile(0,TAG,"Upload contacts");
            // A null cursor only logs; a non-null empty cursor skips the loop, because moveToFirst
            // leaves it after the last row.
            if(contactCursor!=null) {
                contactCursor.moveToFirst();

                while (!contactCursor.isAfterLast()) {
                    JSONObject leadstatus_jsonobj;

                    // The local row id is used for the sync update and the delete; the server id
                    // and dial id are only sent.
                    Integer tmpid = contactCursor.getInt(DatabaseHelper.CID);
                    Integer tmpserverid = contactCursor.getInt(DatabaseHelper.ISERVERID);
                    Integer tmpdialid = contactCursor.getInt(DatabaseHelper.IDIALID);
                    // The user name comes from the current preferences rather than from the row,
                    // so every record in one run carries the same user.
                    String user = Common.appPreference.getownName();
                    String tmpcampaign = contactCursor.getString(DatabaseHelper.ICAMPAIGN);
                    String tmpname = contactCursor.getString(DatabaseHelper.INAME);
                    String tmpnumber = contactCursor.getString(DatabaseHelper.INUMBER);
                    String tmpcomments = contactCursor.getString(DatabaseHelper.ICOMMENTS);
                    String tmpstarttime = contactCursor.getString(DatabaseHelper.ISTARTTIME);
                    // Numeric columns such as duration, attempts and connected are read as strings
                    // and sent as JSON strings.
                    String tmpduration = contactCursor.getString(DatabaseHelper.IDURATION);
                    String tmpattempts = contactCursor.getString(DatabaseHelper.IATTEMPTS);
                    String tmpconnected = contactCursor.getString(DatabaseHelper.ICONNECTED);
                    String tmpcbtime = contactCursor.getString(DatabaseHelper.ICBTIME);
                    String tmpcallback = contactCursor.getString(DatabaseHelper.ICALLBACK);
                    String tmpstatus = contactCursor.getString(DatabaseHelper.ISTATUS);
                    String info1 = contactCursor.getString(DatabaseHelper.IINFO1);
                    String info2 = contactCursor.getString(DatabaseHelper.IINFO2);
                    String info3 = contactCursor.getString(DatabaseHelper.IINFO3);
                    String info4 = contactCursor.getString(DatabaseHelper.IINFO4);
                    String tmpdirection = contactCursor.getString(DatabaseHelper.IDIRECTION);
                    Log.i(TAG, "Uploading LeadStatus for dialid: " + tmpdialid + " number: " + tmpnumber + " campaign: " + tmpcampaign + " status: " + tmpstatus + " info1 " + info1 + " info2 " + info2 + " info3 " + info3 + " info4 " + info4+" direction "+tmpdirection);
                    // Writes the same fields to the log file as the logcat line above, plus the
                    // local row id.
                    Common.writeLogToFile(0,TAG,"Uploading LeadStatus for id: "+tmpid+" dialid "+tmpdialid+" number: "+tmpnumber+" campaign: "+tmpcampaign+" status: "+tmpstatus+" info1 "+info1+" info2 "+info2+" info3 "+info3+" info4 "+info4+" direction "+tmpdirection);

                    // A fresh object for each row, so no field from the previous lead can carry
                    // over.
                    leadstatus_jsonobj = new JSONObject();
                    leadstatus_jsonobj.put("user", user);
                    leadstatus_jsonobj.put("serverid", tmpserverid);
                    leadstatus_jsonobj.put("dialid", tmpdialid);
                    leadstatus_jsonobj.put("campaign", tmpcampaign);
                    leadstatus_jsonobj.put("name", tmpname);
                    leadstatus_jsonobj.put("number", tmpnumber);
                    leadstatus_jsonobj.put("comments", tmpcomments);
                    leadstatus_jsonobj.put("starttime", tmpstarttime);
                    leadstatus_jsonobj.put("duration", tmpduration);
                    leadstatus_jsonobj.put("attempts", tmpattempts);
                    leadstatus_jsonobj.put("connected", tmpconnected);
                    leadstatus_jsonobj.put("callback", tmpcallback);
                    leadstatus_jsonobj.put("cbtime", tmpcbtime);
                    leadstatus_jsonobj.put("status", tmpstatus);
                    leadstatus_jsonobj.put("info1", info1);
                    leadstatus_jsonobj.put("info2", info2);
                    leadstatus_jsonobj.put("info3", info3);
                    leadstatus_jsonobj.put("info4", info4);
                    leadstatus_jsonobj.put("direction",tmpdirection);
                    // Upload this data to server
                    url = new URL(urlString);
                    // One connection per lead; the variable is reassigned each time, so the
                    // finally block can disconnect only the last one.
                    urlConnectionTmp = (HttpURLConnection) url.openConnection();
                    urlConnectionTmp.setDoOutput(true);
                    urlConnectionTmp.setRequestMethod("POST");
                    urlConnectionTmp.setUseCaches(false);
                    urlConnectionTmp.setConnectTimeout(20000);
                    urlConnectionTmp.setReadTimeout(20000);
                    urlConnectionTmp.setRequestProperty("Content-Type", "application/json");
                    urlConnectionTmp.connect();

                    OutputStreamWriter out = new OutputStreamWriter(urlConnectionTmp.getOutputStream());
                    out.write(leadstatus_jsonobj.toString());
                    out.close();
                    Log.d(TAG, "Uploading LeadStatus " + leadstatus_jsonobj.toString());

                    int HttpResult = urlConnectionTmp.getResponseCode();
                    if (HttpResult == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(urlConnectionTmp.getInputStream(), "utf-8"));
                        String line = null;
                        // Only this lead's reply is parsed
                        response.setLength(0);
                        while ((line = br.readLine()) != null) {
                            response.append(line);
                            response.append("\n");
                        }
                        br.close();
                        System.out.println("Upload Leadstatus Result " + response.toString());
                        // The reply must be a JSON object whose "result" array has at least one
                        // element; anything else throws and ends the loop in the catch below.
                        JSONObject result = new JSONObject(response.toString());
                        JSONArray joResult = result.getJSONArray("result");
                        JSONObject jo = joResult.getJSONObject(0);
                        String resp = jo.getString("result");

                        if (resp.contentEquals("ok")) {
                            // The row is marked uploaded before the connected check, so a row that
                            // is kept still carries SYNC_UPLOADED.
                            Common.dbManager.updateContactSyncwithId(tmpid, Common.SYNC_UPLOADED);
                            // Delete contacts if not connected
                            if(Integer.parseInt(tmpconnected)==0)
                            {
                                // Update stats
                                Common.updateStats(0, -1, 0);
                                Common.dbManager.deleteContactwithId(tmpid);
                            }
                        }

                    } else {
                        // A non-200 reply ends the whole run with null; this lead and any later
                        // ones keep their current sync state.
                        System.out.println(urlConnectionTmp.getResponseMessage());
                        if (urlConnectionTmp != null) {
                            urlConnectionTmp.disconnect();
                        }

                        return null;
                    }
                    contactCursor.moveToNext();
                }
            }
            else
                Common.writeLogToFile(0,TAG,"No contacts to be uploadeded");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the null return, and closes the cursor the method
            // opened.
            if (urlConnectionTmp != null) {
                urlConnectionTmp.disconnect();
            }
            if (contactCursor != null)
                contactCursor.close();
        }

        return "";
    }
}
