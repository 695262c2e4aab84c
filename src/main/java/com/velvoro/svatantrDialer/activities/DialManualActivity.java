/*
 * Runs a manual dialling screen: the user picks or types a name and number, places a call, then
 * records a disposition, while a lead status gates breaks, logout and further dialling. The status
 * and call details live in static fields, so every instance of this activity shares them,
 * including the one that the manual-dial menu item starts. Dialling sets the status to dialled,
 * and a saved disposition result sets it back to none. While it is dialled, break, logout and
 * manual dial are refused. Events go through Common.saveandUploadEvent, and logout flushes stored
 * events and then leads when online before opening ExitActivity. A call-state receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.velvoro.svatantrDialer.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velvoro.svatantrDialer.R;
import com.velvoro.svatantrDialer.common.AppPreference;
import com.velvoro.svatantrDialer.common.Common;
import com.velvoro.svatantrDialer.services.CallBroadcastReceiver;
import com.velvoro.svatantrDialer.services.RecordCallService;
import com.velvoro.svatantrDialer.services.SrvrUploadEvents;
import com.velvoro.svatantrDialer.services.SrvrUploadLeads;
import com.velvoro.svatantrDialer.services.UploadService;

public class DialManualActivity extends AppCompatActivity {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
     * child screen returned.
     */
    private static final int REQ_CALL = 1001;
    private static final int REQ_DISPO = 1002;
    private static final int REQ_ORGNAME = 1003;
    private static final int REQ_OTHER = 1004;

    /**
     * Holds the same value as REQ_ORGNAME, so onActivityResult cannot tell the two requests apart.
     */
    private static final int PICK_CONTACT = 1003;


    /**
     * Static but reassigned in each onCreate, so every instance reads and writes the same
     * preference store.
     */
    private static AppPreference appPreference;
    private final String TAG = "DialManual";

    private BroadcastReceiver broadcastReceiver;

    private static Integer csyncstatus;

    /**
     * Copied into preferences in the REQ_CALL branch of onActivityResult, and no other shown code
     * assigns them.
     */
    private static Integer cserverid = 0;
    private static Integer cdialid = 0;

    private static String cname = "";
    private static String cnumber = "";
    private static String ccomments = "";

    /**
     * Filled from preferences when a call returns, then sent as the detail of the pause event once
     * the disposition is saved.
     */
    private static Integer cduration = 0;
    private static Integer cattempts = 0;
    private static Integer cconnected = 0;
    private static Integer cstatus = 0;
    private static String cstarttime;
    private static String cid;
    private static Integer ccalltype;

    /**
     * Lead status values held in leadStatus. Only dialled and break change what the buttons and
     * menu allow. Other marks manual-dial flow interrupted by an incoming-call disposition.
     */
    private static final int LEAD_NONE = 0;
    private static final int LEAD_FRESH = 1;
    private static final int LEAD_DIALLED = 2;
    private static final int LEAD_SAVED = 3;
    private static final int LEAD_BREAK = 4;
    private static final int LEAD_MANUAL = 5;
    private static final int LEAD_OTHER = 6;

    /**
     * Static, so the status outlives this instance and is seen by any new DialManualActivity.
     * oldleadStatus holds the status to return to after a break or an incoming-call disposition.
     */
    private static int leadStatus = LEAD_NONE;
    private static int oldleadStatus = LEAD_NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup sits in one try, so a failure part-way is only logged and leaves the later
        // buttons and the receiver unwired.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_dial_manual);

            appPreference = AppPreference.getInstance(this);

            findViewById(R.id.bSelectContact).setOnClickListener(onSelectContact);
            findViewById(R.id.dialbutton).setOnClickListener(onDial);
            findViewById(R.id.bbreak).setOnClickListener(onBreakClick);
            findViewById(R.id.blogout).setOnClickListener(onLogoutClick);

            Button dispobutton = findViewById(R.id.bdispo);
            // The disposition button is looked up with a null check, so a layout without it still
            // loads.
            if (dispobutton != null)
                dispobutton.setOnClickListener(onDispoClick);

            //BroadcastReceiver for call state changes
            broadcastReceiver = new CallBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // The raw action string for phone state changes, which the receiver needs to observe
            // the call it follows.
            intentFilter.addAction("android.intent.action.PHONE_STATE");
            // Registered at runtime rather than in the manifest, so it only listens while this
            // activity exists.
            registerReceiver(broadcastReceiver, intentFilter);

        } catch (Exception e) {
            Common.writeLogToFile(0, TAG, "Create" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // If the dial-screen flag is set, back simply closes this screen without logging out.
        // Otherwise the user must confirm before the full logout sequence runs.
        if (!appPreference.getDialScreenActive()) {   // DON'T LOGOUT IF COMPLETION, DISPOSITION OR SAVE SCREEN IS ACTV.
            new AlertDialog.Builder(this)
                    .setTitle("Really Exit?")
                    .setMessage("Are you sure you want to exit?")
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // ******* LOGOUT EVENT *********
                            completeExitTasks();

                        }
                    }).create().show();

        } else {
            finish();
        }
    }

    /**
     * Logout sequence: queue the logout event, flush events, then leads, then open ExitActivity.
     * Each upload checks connectivity on its own, so offline they are skipped and the events stay
     * stored.
     */
    private void completeExitTasks() {
        // The logout event is saved before any upload starts, so the event upload below can
        // include it.
        Common.saveandUploadEvent(this, Common.USER_LOGOUT, Common.getIPAddress(true) + " Ver: " + Common.app_ver);

        try {
            if (Common.isInternetConnected(this)) {
                // AsyncTask runs its tasks one at a time, so the logout event queued just above is
                // sent before the lead upload below, and neither holds up this screen.
                new SrvrUploadEvents(Common.dbManager).execute();
            }

            if (Common.isInternetConnected(this)) {
                new SrvrUploadLeads().execute(1);
            }
            Intent intent = new Intent(getApplicationContext(), ExitActivity.class);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if starting the uploads or ExitActivity throws, so the screen always closes
        // once logout begins.
        finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQ_ORGNAME has the same value as PICK_CONTACT, so a result for either request enters
        // this branch.
        if (requestCode == PICK_CONTACT && resultCode == RESULT_OK) {
            // Let's read picked contact properties
            Uri uri = data.getData();

            // managedQuery ties the cursor to this activity's lifecycle, which is why it is not
            // closed here, unlike the phones cursor.
            Cursor cursor = managedQuery(uri, null, null, null, null);
            if (cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String hasNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // HAS_PHONE_NUMBER is read as a string, and "1" means the contact has at least one
                // number.
                if (hasNumber.equalsIgnoreCase("1")) {
                    // Queries phone rows for this contact id and reads only the first, so a
                    // contact with several numbers fills in whichever row the provider returns
                    // first.
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                    phones.moveToFirst();
                    // "data1" is the column behind CommonDataKinds.Phone.NUMBER.
                    String cNumber = phones.getString(phones.getColumnIndex("data1"));
                    phones.close();

                    System.out.println("number is:" + cNumber);

                    Toast.makeText(this, "number is " + cNumber, Toast.LENGTH_LONG).show();
                    ((TextView) findViewById(R.id.mobnr)).setText(cNumber);

                }
                // The name is set even when the contact has no number, so the number field keeps
                // whatever it held before.
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                ((TextView) findViewById(R.id.name)).setText(name);

            }

        }

        // Store call details after the call, with the start time and duration the call receiver kept
        if (requestCode == REQ_CALL) {
            // Runs whatever the result code is, since the call screen is not expected to return
            // RESULT_OK.
            appPreference.setNextLead(LEAD_FRESH);
            appPreference.setDialServerID(cserverid);
            appPreference.setDialDialid(cdialid);
            ccomments = ((TextView) findViewById(R.id.vcomments)).getText().toString();
            appPreference.setDialComments(ccomments);
            cstarttime = appPreference.getDialStarttime();
            cduration = appPreference.getDialDuration();
        }

        // Disposition saved: reset the form. Backing out of it leaves the call still to dispose.
        if (requestCode == REQ_DISPO && resultCode == RESULT_OK) {
            ((TextView) findViewById(R.id.name)).setText("");
            ((TextView) findViewById(R.id.mobnr)).setText("");
            ((TextView) findViewById(R.id.vcomments)).setText("");

            // The pause event carries the duration read when the call returned, for example "45"
            // for a 45-second call.
            Common.saveandUploadEvent(getApplicationContext(), Common.USER_PAUSE, cduration.toString());
            leadStatus = LEAD_NONE;

            // The upload service starts only when online. Offline, the saved data stays stored for
            // a later upload.
            if (Common.isInternetConnected(this)) {
                Intent service = new Intent(this, UploadService.class);
                startService(service);
            }

        }

        // Incoming-call disposition done: back to the status before it
        if (requestCode == REQ_OTHER && leadStatus == LEAD_OTHER) {
            // Restores only if the status is still other. If a break started in between, the
            // status stays on break.
            leadStatus = oldleadStatus;
        }
    }

    private View.OnClickListener onSelectContact = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Picking from the contacts table returns a contact row URI, which is what the _ID and
            // HAS_PHONE_NUMBER reads in onActivityResult expect.
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, PICK_CONTACT);

        }
    };


    /**
     * Dial flow: check that disposition lists exist, store name, number and comments in
     * preferences, log the call event, then place the call and start recording if it is enabled.
     */
    private View.OnClickListener onDial = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Both disposition lists must be loaded before a call is allowed, so the
                // disposition screen never opens with nothing to choose.
                if (Common.cdispo.size() <= 0 || Common.ncdispo.size() <= 0) {
                    Common.writeLogToFile(0, TAG, "Dispos not available");
                    Toast.makeText(getApplicationContext(), "Dispos not available. Contact Administrator", Toast.LENGTH_LONG).show();
                    return;
                }
                Common.writeLogToFile(0, TAG, "Dispos available");

                String name = ((TextView) findViewById(R.id.name)).getText().toString();
                // The name is stored before the number is checked, so a failed attempt with an
                // empty number still replaces the stored name.
                appPreference.setDialUserName(name);

                String mobile_nr = ((TextView) findViewById(R.id.mobnr)).getText().toString();
                if (mobile_nr.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please input a mobile number to dial", Toast.LENGTH_LONG).show();
                    return;
                }
                appPreference.setDialNumber(mobile_nr);

                String comments = ((TextView) findViewById(R.id.vcomments)).getText().toString();
                appPreference.setDialComments(comments);

                // The call event is logged and the status set to dialled before the call is
                // placed. If starting the call throws, the status stays dialled and a disposition
                // is still required.
                Common.saveandUploadEvent(getApplicationContext(), Common.USER_CALL, mobile_nr);
                leadStatus = LEAD_DIALLED;
                Intent intent  = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+mobile_nr));
                try {
                    // SINGLE_TOP reuses the dialer activity if it is already on top instead of
                    // stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // ACTION_CALL dials without user confirmation and needs the CALL_PHONE
                    // permission, so a missing grant surfaces as the SecurityException caught
                    // below.
                    startActivityForResult(intent, REQ_CALL);
                } catch (SecurityException s) {
                    Common.writeLogToFile(Log.WARN, TAG, "onDialClick - Security: " + s.getMessage());
                    s.printStackTrace();
                } catch (Exception e) {
                    Common.writeLogToFile(Log.WARN, TAG, "onDialClick"  + e.getMessage());
                    e.printStackTrace();
                }
                // Recording starts whenever outgoing recording is on, whether or not the call
                // itself started. isComing false marks it as an outgoing call.
                if (appPreference.getOutgoingRecording()) {
                    Intent intent1 = new Intent(getApplicationContext(), RecordCallService.class);
                    intent1.putExtra("phoneNumber", mobile_nr);
                    intent1.putExtra("isComing", false);
                    getApplicationContext().startService(intent1);
                }

            }catch (Exception e){
                e.printStackTrace();
                Common.writeLogToFile(Log.WARN, TAG, "onDialClick" + e.getMessage());
            }
        }
    };


        private View.OnClickListener onDispoClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disposition belongs to a dialled call, so any other status is refused with a
                // prompt to dial first.
                if(leadStatus != LEAD_DIALLED) {
                    Toast.makeText(getApplicationContext(), R.string.dialandsave, Toast.LENGTH_LONG).show();
                    return;
                }

                String mobile_nr = ((TextView) findViewById(R.id.mobnr)).getText().toString();
                if (mobile_nr.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please input a mobile number to dial", Toast.LENGTH_LONG).show();
                    return;
                }

                // The disposition event is logged before the screen opens, so it is recorded even
                // if the user backs out of that screen.
                Common.saveandUploadEvent(getApplicationContext(), Common.USER_DISPO, appPreference.getDialDuration().toString());

                Intent intent;
                // The dynamic screen is used when the disposition list is loaded. The fixed screen
                // is the fallback when it is empty.
                if(Common.cdispo.size() > 0) {
                    intent = new Intent(getApplicationContext(), DispositionManualDynamic.class);
                    startActivityForResult(intent, REQ_DISPO);
                } else { //Default
                    intent = new Intent(getApplicationContext(), DispositionManual.class);
                    startActivityForResult(intent, REQ_DISPO);
                }
            }
        };

    private View.OnClickListener onSave = new View.OnClickListener() {
        public void onClick(View v) {
            String name = ((TextView) findViewById(R.id.name)).getText().toString();
            String mobile_nr = ((TextView) findViewById(R.id.mobnr)).getText().toString();
            if(mobile_nr.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Please input a mobile number to dial", Toast.LENGTH_LONG).show();
                return;
            }
            String comments = ((TextView) findViewById(R.id.vcomments)).getText().toString();

        }
    };

    /**
     * Break toggles. Starting a break saves the current status in oldleadStatus and logs the break
     * event. Resuming restores that status and logs the pause event. A dialled lead must be
     * disposed first.
     */
    private View.OnClickListener onBreakClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (leadStatus) {
                // A dialled call must be disposed before a break, so the status is left unchanged.
                case LEAD_DIALLED :
                    Toast.makeText(getApplicationContext(), R.string.dialsave, Toast.LENGTH_LONG).show();
                    break;
                case LEAD_BREAK:
                    // Resuming logs the pause event, restores the label and returns to the saved
                    // status. For example, manual becomes break on the first tap and manual again
                    // on the second.
                    Common.saveandUploadEvent(getApplicationContext(), Common.USER_PAUSE, Common.getIPAddress(true) + " Ver: " + Common.app_ver);
                    ((Button) findViewById(R.id.bbreak)).setText("BREAK");
                    leadStatus = oldleadStatus;
                    break;
                default:
                    Common.saveandUploadEvent(getApplicationContext(), Common.USER_BREAK, Common.getIPAddress(true));
                    ((Button) findViewById(R.id.bbreak)).setText("RESUME");
                    // The current status is saved first, since leadStatus is overwritten on the
                    // next line.
                    oldleadStatus =  leadStatus;
                    leadStatus = LEAD_BREAK;
                    break;
            }
        }
    };

    private View.OnClickListener onLogoutClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logout is refused both while a dialled call awaits disposition and during a break,
            // and in those cases the screen stays open.
            switch (leadStatus) {
                case LEAD_DIALLED :
                    Toast.makeText(getApplicationContext(), R.string.dialsave, Toast.LENGTH_LONG).show();
                    break;
                case LEAD_BREAK:
                    Toast.makeText(getApplicationContext(), R.string.breaktime, Toast.LENGTH_LONG).show();
                    break;
                default:
                    Common.saveandUploadEvent(getApplicationContext(), Common.USER_LOGOUT, Common.getIPAddress(true) + " Ver: " + Common.app_ver);
                    try {
                        //------ FLUSH OUT ALL SAVED EVENTS ----
                        if(Common.isInternetConnected(getApplicationContext())) {
                            // Sent before the leads, the same as in completeExitTasks.
                            new SrvrUploadEvents(Common.dbManager).execute();
                        }

                        //------ FLUSH OUT ALL SAVED LEADS ----
                        if(Common.isInternetConnected(getApplicationContext())) {
                            // Starts only after the event upload, so the logout event saved above
                            // is sent ahead of the leads.
                            new SrvrUploadLeads().execute(1);
                        }
                        // LOGOUT EVENT
                        Intent intent = new Intent(DialManualActivity.this.getApplicationContext(), ExitActivity.class);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Closes this screen after ExitActivity is started, even if an upload failed
                    // to start.
                    finish();
                    break;
            }
        }

    };

    public void onDestroy() {
        // Pairs with registerReceiver in onCreate: each instance unregisters its own receiver.
        unregisterReceiver(broadcastReceiver);
        // Unregistering happens before the superclass teardown so the receiver never outlives this
        // activity.
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dial_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.manual_dial:
                // Refused, as logout is, while a dialled lead awaits disposition or a break is running.
                if (leadStatus == LEAD_DIALLED || leadStatus == LEAD_BREAK) {
                    Toast.makeText(getApplicationContext(), leadStatus == LEAD_DIALLED ? R.string.dialsave : R.string.breaktime, Toast.LENGTH_LONG).show();
                    return true;
                }
                // The static status is set before the new instance starts, and that instance reads
                // the same value.
                leadStatus = LEAD_MANUAL;
                // Starts a fresh instance of this screen on top of the current one. That instance
                // registers its own call-state receiver.
                Intent intent = new Intent(getApplicationContext(), DialManualActivity.class);
                startActivity(intent);
                return true;
            case R.id.callback_status:
                intent = new Intent(getApplicationContext(), CBStatus.class);
                startActivity(intent);
                return true;
            case R.id.leads_status:
                intent = new Intent(getApplicationContext(), LeadStatus.class);
                startActivity(intent);
                return true;
            case R.id.incoming_call:
                // The status is saved before switching to LEAD_OTHER, so it can be restored after
                // the incoming-call disposition. A break keeps its own saved status and goes on.
                if (leadStatus != LEAD_BREAK) {
                    oldleadStatus = leadStatus;
                    leadStatus =LEAD_OTHER;
                }
                // Opens the incoming-call disposition screen. Its result restores the saved status
                // only when the status is still other.
                intent = new Intent(getApplicationContext(), DispositionIncomingDynamic.class);
                startActivityForResult(intent, REQ_OTHER);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
