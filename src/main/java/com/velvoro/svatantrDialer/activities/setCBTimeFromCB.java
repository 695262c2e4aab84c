/*
 * Lets the user pick a callback date and time and saves it for the callback whose server and dial
 * ids AppPreference holds. When the set button is tapped, the picker values go into a Date. That
 * Date is formatted in the device time zone, saved as the callback start time and written to the
 * database along with the raw picker fields, and then the screen closes.
 */
package com.velvoro.svatantrDialer.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.velvoro.svatantrDialer.R;
import com.velvoro.svatantrDialer.common.AppPreference;
import com.velvoro.svatantrDialer.common.Common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class setCBTimeFromCB extends AppCompatActivity {

    private static AppPreference appPreference;

    private int timepickerhour;
    private int timepickermin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_cbtime);

        appPreference = AppPreference.getInstance(this);

        TimePicker tp = findViewById(R.id.time_picker);

        tp.setOnTimeChangedListener(
                new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                        timepickerhour = hourOfDay;
                        timepickermin = minute;
                    }
                });

        findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePicker dp = findViewById(R.id.date_picker);
                TimePicker tp = findViewById(R.id.time_picker);

                Date setdatetime = new Date();
                // start from the 1st so changing year/month cannot roll the day over
                setdatetime.setDate(1);
                // Date counts years from 1900, so 2024 becomes 124.
                setdatetime.setYear(dp.getYear()-1900);
                // Both DatePicker and Date number months from 0, so March is 2 with no adjustment;
                // the same zero-based month is passed to the database below.
                setdatetime.setMonth(dp.getMonth());
                setdatetime.setDate(dp.getDayOfMonth());

                // The pickers are read directly because the change listener never fires if the
                // user leaves the time untouched, which would leave both fields at 0.
                timepickerhour = tp.getHour();
                timepickermin = tp.getMinute();
                setdatetime.setHours(timepickerhour);
                setdatetime.setMinutes(timepickermin);

                // The seconds carried over from new Date() are dropped by this pattern; for
                // example, 5 March 2024 at 14:07 gives "05-03-2024 14:07".
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                sdf.setTimeZone(TimeZone.getDefault());
                String datetime = sdf.format(setdatetime);

                appPreference.setCBStarttime(datetime);
                Common.dbManager.updateContactCBTime(appPreference.getCBServerid(),appPreference.getCBDialid(),datetime,dp.getYear(),dp.getMonth(),dp.getDayOfMonth(),timepickerhour,timepickermin);

                finish();
            }
        });
    }
}
