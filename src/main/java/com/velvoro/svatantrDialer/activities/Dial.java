package com.velvoro.svatantrDialer.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.velvoro.svatantrDialer.R;
import com.velvoro.svatantrDialer.classes.OrgMsg;
import com.velvoro.svatantrDialer.common.AppPreference;
import com.velvoro.svatantrDialer.common.Common;
import com.velvoro.svatantrDialer.common.DatabaseHelper;
import com.velvoro.svatantrDialer.services.CallBroadcastReceiver;
import com.velvoro.svatantrDialer.services.RecordCallService;
import com.velvoro.svatantrDialer.services.SrvrGetLeads;
import com.velvoro.svatantrDialer.services.SrvrUploadEvents;
import com.velvoro.svatantrDialer.services.SrvrUploadLeads;
import com.velvoro.svatantrDialer.services.UploadService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dial extends AppCompatActivity {

    private static String TAG = "Dial";
    private static final int REQ_CALL = 1001;
    private static final int REQ_DISPO = 1002;
    private static final int REQ_ORGNAME = 1003;
    private static final int REQ_OTHER = 1004;

    private static final int LEAD_NONE = 0;
    private static final int LEAD_FRESH = 1;
    private static final int LEAD_DIALLED = 2;
    private static final int LEAD_SAVED = 3;
    private static final int LEAD_BREAK = 4;
    private static final int LEAD_MANUAL = 5;
    private static final int LEAD_OTHER = 6;
    private Integer leadStatus = LEAD_NONE;
    private Integer oldleadStatus = LEAD_NONE;
    ActionBar actionBar;
    private boolean autodialing = false;

    private ArrayList<OrgMsg> orgMsgList = new ArrayList<>();

    private static BroadcastReceiver broadcastReceiver;
    private static AppPreference appPreference;
    private static Integer cserverid = 0;
    private static Integer cdialid = 0;
    private static String cname = "";
    private static String cnumber = "";
    private static String ccomments = "";
    private static String cinfo1 = "";
    private static String cinfo2 = "";
    private static String cinfo3 = "";
    private static String cinfo4 = "";
    private static String cid;
    private static Integer cattempts = 0;
    private static Integer cconnected = 0;
    private static Integer cstatus = 0;
    private static Integer csyncstatus;
    private static Integer ccalltype;

    public void DisplayMsg() {
        GetMsgData bgtask = new GetMsgData();
        try {
            bgtask.execute().get();
        } catch (Exception e1) {
            Common.writeLogToFile(Log.WARN, TAG, "DisplayMsg: " + e1.getMessage());
        }
        TextView txtmsgs = findViewById(R.id.msgsText);
        while (!orgMsgList.isEmpty()) {
            OrgMsg orgmsg = orgMsgList.get(0);
            txtmsgs.append(orgmsg.getMsg());
            orgMsgList.remove(0);
        }
    }

    public void DisplayStats() {
        TextView succ = findViewById(R.id.dbdaytotal);
        succ.setText(String.valueOf(appPreference.getStatDaySucc()), TextView.BufferType.EDITABLE);
        if (appPreference.getSetRec() < 10) {
            succ.setBackgroundColor(Color.RED);
        } else if (appPreference.getSetRec() < 40) {
            succ.setBackgroundColor(Color.YELLOW);
        } else if (appPreference.getSetRec() < 80) {
            succ.setBackgroundColor(Color.BLUE);
        } else {
            succ.setBackgroundColor(Color.GREEN);
        }
        TextView fail = findViewById(R.id.dbdaync);
        fail.setText(String.valueOf(appPreference.getStatDayfail()), TextView.BufferType.EDITABLE);
    }

    public void UploadLeads() {
        if (Common.isInternetConnected(this)) {
            SrvrUploadLeads uploadleads = new SrvrUploadLeads();
            uploadleads.execute(0);
        }
    }

    private void DisplayEmptyLead() {
        TextView txtdname = findViewById(R.id.vname);
        txtdname.setText("               ", TextView.BufferType.EDITABLE);
        txtdname.setBackgroundColor(Color.RED);

        TextView txtdtelnum = findViewById(R.id.vtelnumber);
        txtdtelnum.setText("            ", TextView.BufferType.EDITABLE);
        txtdtelnum.setBackgroundColor(Color.RED);

        TextView txtdcomments = findViewById(R.id.vcomments);
        txtdcomments.setText("                                                  ", TextView.BufferType.EDITABLE);
        txtdcomments.setBackgroundColor(Color.RED);
    }

    // Check for todays callbacks
    private void CheckForCallbacks() {
        Calendar now = Calendar.getInstance();
        int cbday = now.get(Calendar.DAY_OF_MONTH);
        int cbmonth = now.get(Calendar.MONTH);
        int cbyear = now.get(Calendar.YEAR);
        int cbhour = now.get(Calendar.HOUR_OF_DAY);
        int cbmin = now.get(Calendar.MINUTE);
        Boolean cbflag = Common.dbManager.checkTodayCBContacts(cbyear, cbmonth, cbday, cbhour, cbmin, 1);
        if (cbflag) {
            Toast.makeText(this, R.string.checkCB, Toast.LENGTH_LONG).show();
        }
    }

    private void DisplayNextLead() {
        cstatus = 0;
        cconnected = 0;
        fetchleads(); // This code is to fetch leads when you reach the end of leads
        Cursor cCursor = Common.dbManager.fetchdialcontacts(appPreference.getDialCampaign());
        try {
            if (cCursor == null) {
                Toast.makeText(getApplicationContext(), R.string.dialnoleads, Toast.LENGTH_LONG).show();
                leadStatus = LEAD_NONE;
                DisplayEmptyLead();
                return;
            } else if (cCursor.getCount() <= 0) {
                Toast.makeText(getApplicationContext(), R.string.dialnoleads, Toast.LENGTH_LONG).show();
                leadStatus = LEAD_NONE;
                DisplayEmptyLead();
                return;
            }
            cCursor.moveToFirst();
            cname = cCursor.getString(DatabaseHelper.INAME);
            TextView txtdname = findViewById(R.id.vname);
            txtdname.setText(cname, TextView.BufferType.EDITABLE);
            txtdname.setBackgroundColor(Color.GREEN);


            cnumber = cCursor.getString(DatabaseHelper.INUMBER);
            TextView txtdtelnum = findViewById(R.id.vtelnumber);
            txtdtelnum.setText(cnumber, TextView.BufferType.EDITABLE);
            txtdtelnum.setBackgroundColor(Color.GREEN);

            ccomments = cCursor.getString(DatabaseHelper.ICOMMENTS);
            TextView txtdcomments = findViewById(R.id.vcomments);
            txtdcomments.setText(ccomments, TextView.BufferType.EDITABLE);
            txtdcomments.setBackgroundColor(Color.GREEN);

            // Display Information fields.
            cinfo1 = cCursor.getString(DatabaseHelper.IINFO1);
            TextView txtinfo1 = findViewById(R.id.info1);
            txtinfo1.setText(cinfo1, TextView.BufferType.EDITABLE);
            txtdcomments.setBackgroundColor(Color.GREEN);
            appPreference.setDialInfo1(cinfo1);
            cinfo2 = cCursor.getString(DatabaseHelper.IINFO2);
            TextView txtinfo2 = findViewById(R.id.info2);
            txtinfo2.setText(cinfo2, TextView.BufferType.EDITABLE);
            txtdcomments.setBackgroundColor(Color.GREEN);
            appPreference.setDialInfo2(cinfo2);
            cinfo3 = cCursor.getString(DatabaseHelper.IINFO3);
            TextView txtinfo3 = findViewById(R.id.info3);
            txtinfo3.setText(cinfo3, TextView.BufferType.EDITABLE);
            txtdcomments.setBackgroundColor(Color.GREEN);
            appPreference.setDialInfo3(cinfo3);

            cserverid = cCursor.getInt(DatabaseHelper.ISERVERID); // Saves ServerID of Active Lead
            cdialid = cCursor.getInt(DatabaseHelper.IDIALID);   // Saves Dialid
            appPreference.setDialServerID(cserverid); // Saves ServerID of Active Lead
            appPreference.setDialDialid(cdialid);   // Saves Dialid
            oldleadStatus = LEAD_FRESH;
            leadStatus = LEAD_FRESH;
            cCursor.close();
            CheckForCallbacks();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void DialActiveNumber() {
        ccomments = ((TextView) findViewById(R.id.vcomments)).getText().toString();
        appPreference.setDialComments(ccomments); // Save Comments box in general settings
        String toDialContactNumber = ((TextView) findViewById(R.id.vtelnumber)).getText().toString();
        appPreference.setDialNumber(toDialContactNumber);

        if (toDialContactNumber.trim().isEmpty()) {
            Common.writeLogToFile(Log.WARN, TAG, "No number to dial");
            Toast.makeText(getApplicationContext(), "Please contact Administrator for Leads", Toast.LENGTH_LONG).show();
        } else {
            Intent connectActivity = new Intent(Intent.ACTION_CALL);
            connectActivity.setData(Uri.parse("tel:" + toDialContactNumber));
            cattempts = cattempts + 1;
            leadStatus = LEAD_DIALLED;
            Common.saveandUploadEvent(getApplicationContext(), Common.USER_CALL, toDialContactNumber);
            TextView txtdname = findViewById(R.id.vname);
            txtdname.setBackgroundColor(Color.YELLOW);

            TextView txtdnumber = findViewById(R.id.vtelnumber);
            txtdnumber.setBackgroundColor(Color.YELLOW);

            try {
                oldleadStatus = leadStatus;
                connectActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityForResult(connectActivity, REQ_CALL);
            } catch (SecurityException e) {
                Common.writeLogToFile(Log.WARN, TAG, "onDialClick:Security" + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Common.writeLogToFile(Log.WARN, TAG, "onDialClick" + e.getMessage());
                e.printStackTrace();
            }

            if (appPreference.getOutgoingRecording()) {
                Intent intent = new Intent(getApplicationContext(), RecordCallService.class);
                intent.putExtra("phoneNumber", toDialContactNumber);
                intent.putExtra("isComing", false);
                getApplicationContext().startService(intent);
            }
        }
    }

    private void DialNextLead() {
        if (autodialing) return;
        if (appPreference.getCampAutodial() == 1) {
            final TextView tv = findViewById(R.id.msgsText);
            tv.setVisibility(View.VISIBLE);
            autodialing = true;
            // Counts down before dialing the active number, coloring the seconds from red to green
            new CountDownTimer(10000, 1000) {
                public void onTick(long millisUntilFinished) {
                    long sec = millisUntilFinished / 1000;
                    String[] colorRYB = {"#ff0000", "#ff2e00", "#ff5c00", "#ff8a00", "#ffb800", "#ffe600", "#e4e709", "#cae813", "#afe81c", "#94e925"};
                    tv.setTextColor(Color.parseColor(colorRYB[(int) sec % 10]));
                    tv.setText(String.valueOf(sec));
                }

                public void onFinish() {
                    autodialing = false;
                    if (leadStatus != LEAD_BREAK && leadStatus != LEAD_MANUAL && leadStatus != LEAD_OTHER)
                        DialActiveNumber();
                }
            }.start();
        } else {
            TextView tv = findViewById(R.id.msgsText);
            tv.setEnabled(false);
        }
    }

    private View.OnClickListener onBreakClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (leadStatus) {
                case LEAD_DIALLED:
                    Toast.makeText(getApplicationContext(), R.string.dialsave, Toast.LENGTH_LONG).show();
                    return;
                case LEAD_BREAK:
                    Common.saveandUploadEvent(getApplicationContext(), Common.USER_PAUSE, Common.getIPAddress(true) + " Ver: " + Common.app_ver);
                    Button bb = findViewById(R.id.bbreak);
                    bb.setText("BREAK");
                    leadStatus = oldleadStatus;
                    if (appPreference.getCampAutodial() == 1) DialNextLead();
                    break;
                default:
                    Common.saveandUploadEvent(getApplicationContext(), Common.USER_BREAK, Common.getIPAddress(true));
                    bb = findViewById(R.id.bbreak);
                    bb.setText("RESUME");
                    oldleadStatus = leadStatus;
                    leadStatus = LEAD_BREAK;
                    break;
            }
            DisplayStats();
        }
    };

    private View.OnClickListener onLogoutClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (leadStatus) {
                case LEAD_DIALLED:
                    Toast.makeText(getApplicationContext(), R.string.dialsave, Toast.LENGTH_LONG).show();
                    break;
                case LEAD_BREAK:
                    Toast.makeText(getApplicationContext(), R.string.breaktime, Toast.LENGTH_LONG).show();
                    break;
                default:
                    completeExitTasks();
                    break;
            }
        }
    };

    private View.OnClickListener onDispoClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (leadStatus) {
                case LEAD_NONE:
                    Toast.makeText(getApplicationContext(), R.string.dialnoleads, Toast.LENGTH_LONG).show();
                    break;
                case LEAD_FRESH:
                    Toast.makeText(getApplicationContext(), R.string.dialandsave, Toast.LENGTH_LONG).show();
                    break;
                case LEAD_SAVED:
                    Toast.makeText(getApplicationContext(), R.string.dialnext, Toast.LENGTH_LONG).show();
                    break;
                case LEAD_BREAK:
                    Toast.makeText(getApplicationContext(), R.string.breaktime, Toast.LENGTH_LONG).show();
                    break;
                case LEAD_DIALLED:
                    appPreference.setNextLead(LEAD_FRESH);
                    appPreference.setDialServerID(cserverid);
                    appPreference.setDialDialid(cdialid);
                    ccomments = ((TextView) findViewById(R.id.vcomments)).getText().toString();
                    appPreference.setDialComments(ccomments); // Save Comments box in general settings
                    oldleadStatus = leadStatus;

                    if (Common.cdispo.size() > 0) {
                        Intent i = new Intent(getApplicationContext(), DispositionDynamic.class);
                        startActivityForResult(i, REQ_DISPO);
                    } else {
                        Intent i = new Intent(getApplicationContext(), Disposition.class);
                        startActivityForResult(i, REQ_DISPO);
                    }
                    stopService(new Intent(getApplicationContext(), RecordCallService.class));
                    break;
            }
        }
    };

    private View.OnClickListener onDialClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (appPreference.getCampAutodial() == 1) return;
            switch (leadStatus) {
                case LEAD_NONE:
                    Toast.makeText(getApplicationContext(), R.string.dialnoleads, Toast.LENGTH_LONG).show();
                    break;
                case LEAD_SAVED:
                    Toast.makeText(getApplicationContext(), R.string.dialnext, Toast.LENGTH_LONG).show();
                    break;
                case LEAD_BREAK:
                    Toast.makeText(getApplicationContext(), R.string.breaktime, Toast.LENGTH_LONG).show();
                    break;
                case LEAD_DIALLED:
                    Toast.makeText(getApplicationContext(), R.string.dialednostatus, Toast.LENGTH_LONG).show();
                    break;
                case LEAD_FRESH:
                    if (Common.cdispo.size() > 0 && Common.ncdispo.size() > 0) {
                        Common.writeLogToFile(0, TAG, "Dispos available");
                        DialActiveNumber();
                    } else {
                        Common.writeLogToFile(0, TAG, "Dispos not available");
                        Toast.makeText(getApplicationContext(), "Dispos not available. Contact Administrator", Toast.LENGTH_LONG).show();
                        return;
                    }
                    break;
            }
            DisplayStats();
        }
    };

    private View.OnClickListener onNextClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (leadStatus) {
                case LEAD_NONE:
                    Toast.makeText(getApplicationContext(), R.string.dialnoleads, Toast.LENGTH_LONG).show();
                    break;
                case LEAD_DIALLED:
                    Toast.makeText(getApplicationContext(), R.string.dialsave, Toast.LENGTH_LONG).show();
                    break;
                case LEAD_SAVED:
                    DisplayNextLead();
                    break;
                case LEAD_BREAK:
                    Toast.makeText(getApplicationContext(), R.string.breaktime, Toast.LENGTH_LONG).show();
                    break;
                case LEAD_FRESH:
                    ccomments = ((TextView) findViewById(R.id.vcomments)).getText().toString();
                    Common.dbManager.updateContactStatus(cserverid, cdialid, ccomments, "", 0, 0, 3, 0, appPreference.getDialInfo1(), appPreference.getDialInfo2(), appPreference.getDialInfo3(), appPreference.getDialInfo4(), appPreference.getCallDirection());
                    if (Common.isInternetConnected(getApplicationContext())) {
                        SrvrUploadLeads bgtask = new SrvrUploadLeads();
                        bgtask.execute(0);
                    }
                    DisplayNextLead();
                    Toast.makeText(getApplicationContext(), "Lead skipped. Will not be dialed again", Toast.LENGTH_LONG).show();
                    Common.updateStats(Common.LEAD_SKIPPED, 1, 0);
                    DisplayStats();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CALL:
                if (leadStatus == LEAD_DIALLED) {
                    appPreference.setNextLead(LEAD_FRESH);
                    appPreference.setDialServerID(cserverid);
                    appPreference.setDialDialid(cdialid);
                    ccomments = ((TextView) findViewById(R.id.vcomments)).getText().toString();
                    appPreference.setDialComments(ccomments); // Save Comments box in general settings
                }
                break;

            case REQ_DISPO:
                if (resultCode != RESULT_OK) break; // backed out: the lead is still to be disposed
                Common.saveandUploadEvent(getApplicationContext(), Common.USER_PAUSE, "");
                DisplayStats();
                DisplayNextLead();
                if (Common.isInternetConnected(this)) {
                    startService(new Intent(this, UploadService.class));
                }
                DialNextLead();
                break;
            case REQ_OTHER:
                leadStatus = oldleadStatus;
                DialNextLead();
                break;
        }
    }

    private boolean fetchleads() {
        int activeleadcount = Common.dbManager.fetchcountcontacts(appPreference.getDialCampaign());
        if (activeleadcount > 2) return true;
        try {
            if (Common.isInternetConnected(Dial.this)) // Update first only if we have to fetch leads.
            {
                SrvrGetLeads bgtask = new SrvrGetLeads(appPreference);
                if (activeleadcount > 0) {
                    bgtask.execute();
                } else {
                    Toast.makeText(this, R.string.dialfetching, Toast.LENGTH_LONG).show();
                    bgtask.execute().get();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_dial);
            appPreference = AppPreference.getInstance(this);

            actionBar = this.getSupportActionBar();
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#800080"));
            actionBar.setBackgroundDrawable(colorDrawable);

            switch (leadStatus) {
                case LEAD_NONE:
                    break;
                case LEAD_FRESH:
                    break;
                case LEAD_DIALLED:
                    break;
                case LEAD_SAVED:
                    break;
                case LEAD_BREAK:
                    Button bb = findViewById(R.id.bbreak);
                    bb.setText("RESUME");
                    break;
                case LEAD_MANUAL:
                    break;
            }
            Button bbutton;
            bbutton = findViewById(R.id.bnext);
            if (bbutton != null) {
                bbutton.setOnClickListener(onNextClick);
            }
            bbutton = findViewById(R.id.bdial);
            if (bbutton != null) {
                bbutton.setOnClickListener(onDialClick);
            }
            bbutton = findViewById(R.id.bsave);
            if (bbutton != null) {
                bbutton.setOnClickListener(onDispoClick);
            }

            bbutton = findViewById(R.id.bbreak);
            if (bbutton != null) {
                bbutton.setOnClickListener(onBreakClick);
            }

            bbutton = findViewById(R.id.blogout);
            if (bbutton != null) {
                bbutton.setOnClickListener(onLogoutClick);
            }

            TextView tv = findViewById(R.id.msgsText);
            tv.setMovementMethod(new ScrollingMovementMethod());
            tv.setVisibility(View.INVISIBLE);

            broadcastReceiver = new CallBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PHONE_STATE");
            registerReceiver(broadcastReceiver, filter);

            if (appPreference.getCampAutodial() == 2) {
                leadStatus = LEAD_MANUAL;
                Intent i = new Intent(getApplicationContext(), DialManualActivity.class);
                startActivityForResult(i, REQ_OTHER);
                return;
            } else if (appPreference.getCampAutodial() != 1) {
                LinearLayout rw = findViewById(R.id.msgs);
                if (rw != null) rw.setVisibility(View.GONE);
            }
            appPreference = AppPreference.getInstance(this);
            DisplayNextLead();
            Common.saveandUploadEvent(this, Common.USER_PAUSE, Common.getIPAddress(true) + " Ver: " + Common.app_ver);
            DisplayStats();
            DisplayMsg();
            CheckForCallbacks();
            DialNextLead(); // Call autodialing process
        } catch (Exception e1) {
            Common.writeLogToFile(Log.WARN, TAG, "Dial:Create");
            e1.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dial_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Intent i;
        switch (item.getItemId()) {

            case R.id.leads_status:
                oldleadStatus = leadStatus;
                leadStatus = LEAD_OTHER;
                i = new Intent(getApplicationContext(), LeadStatus.class);
                startActivityForResult(i, REQ_OTHER);
                return true;

            case R.id.incoming_call:
                oldleadStatus = leadStatus;
                leadStatus = LEAD_OTHER;
                i = new Intent(getApplicationContext(), DispositionIncomingDynamic.class);
                startActivityForResult(i, REQ_OTHER);
                return true;

            case R.id.manual_dial:
                oldleadStatus = leadStatus;
                leadStatus = LEAD_MANUAL;
                i = new Intent(getApplicationContext(), DialManualActivity.class);
                startActivityForResult(i, REQ_OTHER);
                return true;
            case R.id.callback_status:
                oldleadStatus = leadStatus;
                leadStatus = LEAD_OTHER;
                i = new Intent(getApplicationContext(), CBStatus.class);
                startActivityForResult(i, REQ_OTHER);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void completeExitTasks() {
        Common.saveandUploadEvent(Dial.this, Common.USER_LOGOUT, Common.getIPAddress(true) + " Ver: " + Common.app_ver);

        try {
            if (Common.isInternetConnected(Dial.this)) {
                SrvrUploadEvents bgtaskevent = new SrvrUploadEvents(Common.dbManager);
                bgtaskevent.execute();
            }
            if (Common.isInternetConnected(Dial.this)) {
                SrvrUploadLeads bgtask = new SrvrUploadLeads();
                bgtask.execute(1);
            }

            Intent thanksActivity = new Intent(getApplicationContext(), ExitActivity.class);
            startActivity(thanksActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Asks for confirmation before running the exit tasks.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Really Exit?")
                .setMessage("Are you sure you want to exit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Dial.this.completeExitTasks();
                    }
                }).create().show();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    public class GetMsgData extends AsyncTask<Void, Void, Boolean> {

        GetMsgData() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String urlstr = "http://" + Common.get_API_SRVR_ADDR() + "/getmessages.php";
            Log.i("dialerlog", urlstr);
            HttpURLConnection con = null;

            try {
                URL url = new URL(urlstr);
                con = (HttpURLConnection) url.openConnection();
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                con.setUseCaches(false);
                con.setConnectTimeout(40000);
                con.setReadTimeout(40000);
                con.setRequestProperty("Content-Type", "application/json");
                con.connect();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("campaign", appPreference.getDialCampaign());
                OutputStreamWriter os = new OutputStreamWriter(con.getOutputStream());
                os.write(jsonObject.toString());
                os.close();
                int statusCode = con.getResponseCode();

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
                    String line = "";
                    StringBuilder responseOutput = new StringBuilder();

                    while ((line = br.readLine()) != null) {
                        responseOutput.append(line + "\n");
                    }
                    br.close();
                    System.out.println(responseOutput);

                    JSONObject jsonResponse = new JSONObject(responseOutput.toString());
                    JSONArray resultJsonArray = jsonResponse.getJSONArray("result");

                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        try {
                            JSONObject eachLead = resultJsonArray.getJSONObject(i);
                            OrgMsg orgmsg = new OrgMsg();
                            orgmsg.setMsg(eachLead.getString("message"));
                            orgMsgList.add(orgmsg);
                        } catch (JSONException e) {
                            Log.i("dialerlog", "JSONException");
                            e.printStackTrace();
                            return false;
                        }
                    }
                } else {
                    System.out.println(con.getResponseMessage());
                    return false;
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                return false;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                if (con != null) {
                    con.disconnect();
                }
                return false;
            }
            return true;
        }
    }
}
