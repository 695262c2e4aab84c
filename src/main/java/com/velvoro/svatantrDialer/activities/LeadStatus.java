package com.velvoro.svatantrDialer.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvoro.svatantrDialer.R;
import com.velvoro.svatantrDialer.adapter.LeadListAdapter;
import com.velvoro.svatantrDialer.classes.Lead;
import com.velvoro.svatantrDialer.common.Common;
import com.velvoro.svatantrDialer.common.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the leads worked that are still stored on the phone.
 */
public class LeadStatus extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        List<Lead> leads = new ArrayList<>();
        Cursor cursor = Common.dbManager.fetchworkedcontacts();
        while (cursor.moveToNext()) {
            leads.add(new Lead(cursor.getString(DatabaseHelper.INAME), cursor.getString(DatabaseHelper.INUMBER), cursor.getString(DatabaseHelper.ISTARTTIME)));
        }
        cursor.close();
        ((ListView) findViewById(R.id.list)).setAdapter(new LeadListAdapter(this, R.layout.lead_row, leads));
    }
}
