/*
 * Downloads a batch of leads from the API server and stores each one in the local contact database
 * as an outbound contact. The constructor stores the preferences in a static field, and the
 * background method reads the user name and dial campaign from it to build a JSON POST body. The
 * method then reads the whole reply and takes its "result" array, inserting one contact per entry
 * through Common.dbManager. If every entry parses, it adds the number of entries to the stats and
 * returns "success". Any HTTP status other than 200, any exception, or any entry missing a
 * required field gives null.
 */
package com.velvoro.svatantrDialer.services;

import android.os.AsyncTask;
import android.util.Log;

import com.velvoro.svatantrDialer.common.AppPreference;
import com.velvoro.svatantrDialer.common.Common;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *      Server Get Leads task...Get leads from Server
 */
public class SrvrGetLeads extends AsyncTask<Void, Void, String> {

    public static final String TAG = "velvoro";
    /**
     * Static, so every instance shares it and the most recently constructed task's preferences are
     * used by all of them.
     */
    private static AppPreference appPreference;

    public SrvrGetLeads(AppPreference apref)
    {
        appPreference = apref;
    }

    /**
     * Runs the whole request, parse and insert sequence on the background thread; a caller can
     * tell success only by a non-null result.
     */
    @Override
    public String doInBackground(Void... params) {
        HttpURLConnection urlConnection = null;
        StringBuilder response = new StringBuilder();
        String urlString = "http://"+Common.get_API_SRVR_ADDR()+"/getcontacts.php";
        URL url;

        try {
            url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.connect();

            // Create the form content
            JSONObject jsonObj = new JSONObject();
            // The body carries three fields: the user's own name, how many leads to ask for
            // (Common.LEAD_GETNO) and the campaign to dial.
            jsonObj.put("user", appPreference.getownName());
            jsonObj.put("count", Common.LEAD_GETNO);
            jsonObj.put("campaign", appPreference.getDialCampaign());
            OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
            out.write(jsonObj.toString());
            out.close();
            // getResponseCode waits for the server's reply, after the body has been written and
            // closed.
            int HttpResult = urlConnection.getResponseCode();
            if (HttpResult == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(),"utf-8"));
                String line = null;
                while ((line = br.readLine()) != null) {
                    response.append(line);
                    response.append("\n");
                }
                br.close();
                System.out.println("SrvGetLeads" + response.toString());
                JSONObject result = new JSONObject(response.toString());
                System.out.println(response);
                JSONArray Leads = result.getJSONArray("result");
                // Taken from the array length before any insert, so it counts every entry the
                // server sent.
                Integer leadsfetched = Leads.length();

                for(int i=0; i < Leads.length(); i++) {
                    JSONObject lead = null;

                    try {
                        lead = Leads.getJSONObject(i);
                        Integer serverid = lead.getInt("serverid");
                        Integer dialid = lead.getInt("dialid");
                        String campaign = lead.getString("campaign");
                        String name = lead.getString("name");
                        String tel = lead.getString("telnumber");
                        String comment = lead.getString("comments");
                        // These defaults stay only where a key is missing, and the four reads
                        // share one try. If "info2" is absent, info1 holds the server value while
                        // info2 to info4 keep their defaults.
                        String info1 = "info1",info2="info2",info3="info3",info4="info4";
                        try {
                            info1 = lead.getString("info1");
                            info2 = lead.getString("info2");
                            info3 = lead.getString("info3");
                            info4 = lead.getString("info4");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        System.out.println("Campaign " + campaign);
                        // Add the contact to the dialerList
                        if(serverid!=null)
                            Common.dbManager.insertContact(serverid, dialid,campaign, name, tel, comment, "", 0,0, 0, 0, 0, info1,info2,info3,info4, Common.CDIR_OUT);

                    } catch (JSONException e) {
                        // A bad entry ends the whole run: leads inserted before it stay in the
                        // database, later ones are skipped and the stats are not updated.
                        Log.i(TAG,"JSONException while reading leads");
                        e.printStackTrace();
                        return null;
                    }
                }
                // Reached only when every entry parsed; the fetched count goes in the second
                // argument.
                Common.updateStats(0,leadsfetched,0);
            } else {
                System.out.println(urlConnection.getResponseMessage());
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every return path, including the early null returns.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return "success";
    }

}
