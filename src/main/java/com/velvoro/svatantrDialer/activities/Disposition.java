package com.velvoro.svatantrDialer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velvoro.svatantrDialer.R;
import com.velvoro.svatantrDialer.common.AppPreference;
import com.velvoro.svatantrDialer.common.Common;
import com.velvoro.svatantrDialer.data.Dispo;
import com.velvoro.svatantrDialer.services.SrvrUploadLeads;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed disposition screen for the lead that Dial dialled: whether the call connected, the
 * disposition for that, the comments and a callback. The other disposition screens extend it and
 * change only where the dispositions come from and how the result is stored.
 */
public class Disposition extends AppCompatActivity {

    protected AppPreference appPreference;
    private List<Dispo> dispos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disposition);
        appPreference = AppPreference.getInstance(this);

        ((TextView) findViewById(R.id.dnumber)).setText(getNumber());
        ((TextView) findViewById(R.id.dcomments)).setText(appPreference.getDialComments());
        CheckBox connected = findViewById(R.id.dconnected);
        connected.setChecked(appPreference.getDialDuration() > 0);
        showDispos(connected.isChecked());
        connected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                showDispos(isChecked);
            }
        });
        findViewById(R.id.dsave).setOnClickListener(onSaveClick);
    }

    private void showDispos(boolean connected) {
        dispos = getDispos(connected);
        ((ListView) findViewById(R.id.dlist)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, dispos));
    }

    /**
     * The fixed dispositions of resources, their result codes counting from 1.
     */
    protected List<Dispo> getDispos(boolean connected) {
        List<Dispo> fixed = new ArrayList<>();
        String[] names = getResources().getStringArray(connected ? R.array.cdispo : R.array.ncdispo);
        for (int i = 0; i < names.length; i++) {
            fixed.add(new Dispo(names[i], i + 1));
        }
        return fixed;
    }

    protected String getNumber() {
        return appPreference.getDialNumber();
    }

    /**
     * Stores the result on the dialled lead and names it for setCBTimeFromCB.
     */
    protected void store(String number, String comments, int connected, int status, int callback) {
        appPreference.setCBServerid(appPreference.getDialServerID());
        appPreference.setCBDialid(appPreference.getDialDialid());
        Common.dbManager.updateContactStatus(appPreference.getDialServerID(), appPreference.getDialDialid(), comments, appPreference.getDialStarttime(), appPreference.getDialDuration(), connected, status, callback,
                appPreference.getDialInfo1(), appPreference.getDialInfo2(), appPreference.getDialInfo3(), appPreference.getDialInfo4(), appPreference.getCallDirection());
    }

    private View.OnClickListener onSaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = ((ListView) findViewById(R.id.dlist)).getCheckedItemPosition();
            if (position == ListView.INVALID_POSITION) {
                Toast.makeText(getApplicationContext(), "Please choose a disposition", Toast.LENGTH_LONG).show();
                return;
            }
            int status = dispos.get(position).getStatus();
            boolean connected = ((CheckBox) findViewById(R.id.dconnected)).isChecked();
            boolean callback = ((CheckBox) findViewById(R.id.dcallback)).isChecked();
            store(((TextView) findViewById(R.id.dnumber)).getText().toString(), ((TextView) findViewById(R.id.dcomments)).getText().toString(),
                    connected ? 1 : 0, status, callback ? Common.CB_YES : Common.CB_NO);
            Common.updateStats(connected ? Common.LEAD_CONNECTED : Common.LEAD_NOTCONNECTED, 1, status);
            // With a callback the lead is uploaded once its time is set, with that time.
            if (callback) {
                startActivity(new Intent(getApplicationContext(), setCBTimeFromCB.class));
            } else if (Common.isInternetConnected(getApplicationContext())) {
                new SrvrUploadLeads().execute(0);
            }
            setResult(RESULT_OK);
            finish();
        }
    };
}
