/*
 * Uploads user events stored in the local database to the API server, one POST per event, and
 * deletes each event the server accepts. The task gets its DBManager through the constructor and
 * reads the event cursor from it. For each row it sends user, event code, time and extra info as
 * JSON, then parses the reply's "result" array. An event is removed only when the first element's
 * "result" is "ok". A non-200 reply stops the run, leaving that event and the ones after it for a
 * later run. The finally block closes the cursor and the last connection.
 */
package com.velvoro.svatantrDialer.services;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.velvoro.svatantrDialer.common.AppPreference;
import com.velvoro.svatantrDialer.common.Common;
import com.velvoro.svatantrDialer.common.DBManager;
import com.velvoro.svatantrDialer.common.DatabaseHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 *      Server Upload Events task...Upload stored user events to Server
 */
public class SrvrUploadEvents extends AsyncTask<Void,Void,Void> {
    public static final String TAG = "velvoro";
    private String user;
    private AppPreference appPreference;
    private String datetime;
    private String addInfo;
    private int UserEvent;
    /**
     * The only field used by the upload; it supplies the cursor and the deletes.
     */
    private DBManager dbManager;

    public SrvrUploadEvents(DBManager dbman)
    {
        dbManager = dbman;
    }

    /**
     * Always returns null, so a caller cannot tell from the result whether any event was sent.
     */
    public Void doInBackground(Void... params) {
        HttpURLConnection urlConnection = null;
        StringBuilder response = new StringBuilder();
        String urlString = "http://"+Common.get_API_SRVR_ADDR()+"/uploaduserstatus.php";
        URL url;

        Log.i(TAG,"Uploading Events");
        Cursor eventCursor = null;

        try {
            eventCursor = dbManager.fetchevents();
            Integer id;
            // An empty event table ends the task at once; the finally block still closes the
            // cursor.
            if(eventCursor!=null && eventCursor.getCount()<=0)
                return null;
            Log.i(TAG,"before eventcursor");
            eventCursor.moveToFirst();
            while(!eventCursor.isAfterLast()){
                JSONObject finalData = new JSONObject();
                // The row id is kept so this exact row can be deleted after the server accepts it.
                id = eventCursor.getInt(DatabaseHelper.IID);
                String user = eventCursor.getString(DatabaseHelper.IUSER);
                Integer UserEvent = eventCursor.getInt(DatabaseHelper.IEVENT);
                String datetime = eventCursor.getString(DatabaseHelper.IDATETIME);
                String addInfo = eventCursor.getString(DatabaseHelper.IADDINFO);
                Log.i(TAG,"Uploading Events "+user+" "+UserEvent);

                finalData.put("user",user);
                finalData.put("event",UserEvent);
                finalData.put("time", datetime);
                finalData.put("addinfo",addInfo);
                url = new URL(urlString);
                // A new connection is opened for each event. The variable is reassigned, so only
                // the last connection is still held when the finally block disconnects.
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setConnectTimeout(20000);
                urlConnection.setReadTimeout(20000);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.connect();

                OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
                out.write(finalData.toString());
                out.close();

                System.out.println("Uploading Events "+finalData.toString());

                int HttpResult = urlConnection.getResponseCode();
                if (HttpResult == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(),"utf-8"));
                    String line = null;
                    // Only this event's reply is parsed
                    response.setLength(0);
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                        response.append("\n");
                    }
                    br.close();
                    System.out.println("Uploaded Event " + response.toString());
                    JSONObject result = new JSONObject(response.toString());
                    JSONArray joResult = result.getJSONArray("result");
                    // Only the first element of the reply's array is checked; an empty array
                    // throws, which lands in the catch block and ends the loop.
                    JSONObject jo = joResult.getJSONObject(0);
                    String resp = jo.getString("result");
                    Log.i(TAG,"Uploading Events "+user+" "+UserEvent+" result "+resp);

                    // Any reply other than exactly "ok" keeps the row, so that event is sent again
                    // next run.
                    if(resp.contentEquals("ok")) {
                        System.out.println("Uploaded Event for and deleted "+user);
                        dbManager.deleteevent(id);
                    }
                } else {
                    // A non-200 status stops the whole batch instead of skipping to the next
                    // event.
                    System.out.println(urlConnection.getResponseMessage());
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    return null;
                }
                eventCursor.moveToNext();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (eventCursor != null)
                eventCursor.close();
        }
        return null;

    }
}
