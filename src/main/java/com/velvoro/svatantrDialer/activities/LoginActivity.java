package com.velvoro.svatantrDialer.activities;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.velvoro.svatantrDialer.R;
import com.velvoro.svatantrDialer.common.Common;
import com.velvoro.svatantrDialer.data.Dispo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher: the agent logs in with name, organisation and server address, then picks one of
 * the campaigns that the server gives; its dispositions are fetched and Dial starts.
 */
public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "Login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Common.initConnections(this);
        Common.createLogFile();
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        findViewById(R.id.blogin).setOnClickListener(onLoginClick);
        ((ListView) findViewById(R.id.campaignlist)).setOnItemClickListener(onCampaignClick);
    }

    private String text(int id) {
        return ((TextView) findViewById(id)).getText().toString().trim();
    }

    private View.OnClickListener onLoginClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String name = text(R.id.loginname);
            String org = text(R.id.loginorg);
            String server = text(R.id.loginserver);
            if (name.isEmpty() || org.isEmpty() || server.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Please fill in name, organisation and server", Toast.LENGTH_LONG).show();
                return;
            }
            Common.appPreference.setownName(name);
            Common.appPreference.setOrgName(org);
            Common.appPreference.setOrgIp(server);
            Common.saveandUploadEvent(getApplicationContext(), Common.USER_LOGIN, Common.getIPAddress(true) + " Ver: " + Common.app_ver);

            Common.campaigns.clear();
            Common.campaignAutodial.clear();
            Common.campaignIncomingRecording.clear();
            Common.campaignOutgoingRecording.clear();
            try {
                JSONArray result = new SrvrRequest("getcampaigns.php").execute(new JSONObject().put("user", name)).get();
                for (int i = 0; i < result.length(); i++) {
                    JSONObject campaign = result.getJSONObject(i);
                    Common.campaigns.add(campaign.getString("campaign"));
                    Common.campaignAutodial.add(campaign.getInt("autodial"));
                    Common.campaignIncomingRecording.add(campaign.getBoolean("increc"));
                    Common.campaignOutgoingRecording.add(campaign.getBoolean("outrec"));
                }
            } catch (Exception e) {
                Common.writeLogToFile(Log.WARN, TAG, "getcampaigns: " + e.getMessage());
            }
            if (Common.campaigns.isEmpty()) {
                Toast.makeText(getApplicationContext(), "No campaigns. Contact Administrator", Toast.LENGTH_LONG).show();
                return;
            }
            ((ListView) findViewById(R.id.campaignlist)).setAdapter(new ArrayAdapter<>(LoginActivity.this, android.R.layout.simple_list_item_1, Common.campaigns));
        }
    };

    private AdapterView.OnItemClickListener onCampaignClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String campaign = Common.campaigns.get(position);
            Common.appPreference.setDialCampaign(campaign);
            Common.appPreference.setCampAutodial(Common.campaignAutodial.get(position));
            Common.appPreference.setIncomingRecording(Common.campaignIncomingRecording.get(position));
            Common.appPreference.setOutgoingRecording(Common.campaignOutgoingRecording.get(position));
            Common.saveandUploadEvent(getApplicationContext(), Common.USER_CAMP, campaign);

            Common.cdispo.clear();
            Common.ncdispo.clear();
            try {
                JSONArray result = new SrvrRequest("getdispos.php").execute(new JSONObject().put("campaign", campaign)).get();
                for (int i = 0; i < result.length(); i++) {
                    JSONObject dispo = result.getJSONObject(i);
                    (dispo.getBoolean("connected") ? Common.cdispo : Common.ncdispo).add(new Dispo(dispo.getString("dispo"), dispo.getInt("status")));
                }
            } catch (Exception e) {
                Common.writeLogToFile(Log.WARN, TAG, "getdispos: " + e.getMessage());
            }
            startActivity(new Intent(getApplicationContext(), Dial.class));
            finish();
        }
    };

    /*
     *      Posts one JSON request to the API server and gives the "result" array of its answer
     */
    private static class SrvrRequest extends AsyncTask<JSONObject, Void, JSONArray> {
        private String page;

        SrvrRequest(String page) {
            this.page = page;
        }

        @Override
        protected JSONArray doInBackground(JSONObject... params) {
            HttpURLConnection urlConnection = null;
            StringBuilder response = new StringBuilder();
            try {
                URL url = new URL("http://" + Common.get_API_SRVR_ADDR() + "/" + page);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setConnectTimeout(20000);
                urlConnection.setReadTimeout(20000);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.connect();

                OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
                out.write(params[0].toString());
                out.close();
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    System.out.println(urlConnection.getResponseMessage());
                    return null;
                }
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    response.append(line);
                    response.append("\n");
                }
                br.close();
                return new JSONObject(response.toString()).getJSONArray("result");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
    }
}
