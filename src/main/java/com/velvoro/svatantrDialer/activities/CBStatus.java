package com.velvoro.svatantrDialer.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvoro.svatantrDialer.R;
import com.velvoro.svatantrDialer.adapter.CallBackListAdapter;
import com.velvoro.svatantrDialer.classes.CallBack;
import com.velvoro.svatantrDialer.common.AppPreference;
import com.velvoro.svatantrDialer.common.Common;
import com.velvoro.svatantrDialer.common.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the contacts with a callback set, earliest first; choosing one opens setCBTimeFromCB for
 * it.
 */
public class CBStatus extends AppCompatActivity {
    private List<CallBack> callBacks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((ListView) findViewById(R.id.list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppPreference appPreference = AppPreference.getInstance(CBStatus.this);
                appPreference.setCBServerid(callBacks.get(position).getServerid());
                appPreference.setCBDialid(callBacks.get(position).getDialid());
                startActivity(new Intent(getApplicationContext(), setCBTimeFromCB.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        callBacks = new ArrayList<>();
        Cursor cursor = Common.dbManager.fetchcbcontacts();
        while (cursor.moveToNext()) {
            int cbday = cursor.getInt(DatabaseHelper.ICBYEAR) * 10000 + cursor.getInt(DatabaseHelper.ICBMONTH) * 100 + cursor.getInt(DatabaseHelper.ICBDAY);
            callBacks.add(new CallBack(cursor.getInt(DatabaseHelper.ISERVERID), cursor.getInt(DatabaseHelper.IDIALID), cursor.getString(DatabaseHelper.ICAMPAIGN),
                    cursor.getString(DatabaseHelper.INAME), cursor.getString(DatabaseHelper.INUMBER), cursor.getString(DatabaseHelper.ICOMMENTS),
                    cursor.getString(DatabaseHelper.ICBTIME), cbday));
        }
        cursor.close();
        ((ListView) findViewById(R.id.list)).setAdapter(new CallBackListAdapter(this, R.layout.cb_row, callBacks));
    }
}
