package com.velvoro.svatantrDialer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velvoro.svatantrDialer.activities.CBStatus;
import com.velvoro.svatantrDialer.activities.LeadStatus;
import com.velvoro.svatantrDialer.activities.setCBTimeFromCB;
import com.velvoro.svatantrDialer.common.Common;
import com.velvoro.svatantrDialer.common.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ListsTest extends AppTest {

    private void insert(int serverid, int callback, int status) {
        Common.dbManager.insertContact(serverid, 1, "Sales", "Lead" + serverid, "555" + serverid, "", "2026-12-18 10:00:00", 30, 1, 1, callback, status, "", "", "", "", "out");
    }

    private String rowText(ListView list, int id) {
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void leadStatusListsTheLeadsWorked() {
        insert(101, Common.CB_NO, 1);
        insert(102, Common.CB_NO, Common.LEAD_FRESH_STATUS);
        ListView list = Robolectric.buildActivity(LeadStatus.class).setup().get().findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Lead101", rowText(list, R.id.lname));
        assertEquals("2026-12-18 10:00:00", rowText(list, R.id.lstarttime));
    }

    @Test
    public void callbackRowsKeepTheirDayBandWhicheverRowWasBoundBefore() {
        for (int day = 15; day <= 17; day++) {
            insert(day, Common.CB_YES, 2);
            Common.dbManager.updateContactCBTime(day, 1, day + "-01-2027 09:00", 2027, 0, day, 9, 0);
        }
        ListView list = Robolectric.buildActivity(CBStatus.class).setup().get().findViewById(R.id.list);
        List<Integer> colours = new ArrayList<>();
        for (int position : new int[] {0, 1, 2, 0}) {
            colours.add(((ColorDrawable) list.getAdapter().getView(position, null, list).getBackground()).getColor());
        }
        assertEquals(Arrays.asList(Color.WHITE, Color.LTGRAY, Color.WHITE, Color.WHITE), colours);
    }

    @Test
    public void aCallbackChosenInTheListGetsItsTimeSet() {
        insert(101, Common.CB_NO, 1);
        insert(102, Common.CB_YES, 2);
        ActivityController<CBStatus> cbStatus = Robolectric.buildActivity(CBStatus.class).setup();
        ListView list = cbStatus.get().findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Lead102", rowText(list, R.id.cbname));
        shadowOf(list).performItemClick(0);

        setCBTimeFromCB setTime = Robolectric.buildActivity(setCBTimeFromCB.class, shadowOf(cbStatus.get()).getNextStartedActivity()).setup().get();
        ((DatePicker) setTime.findViewById(R.id.date_picker)).updateDate(2027, 0, 15);
        ((TimePicker) setTime.findViewById(R.id.time_picker)).setHour(14);
        ((TimePicker) setTime.findViewById(R.id.time_picker)).setMinute(30);
        setTime.findViewById(R.id.date_time_set).performClick();
        String[] row = contact("serverid", "102");
        assertEquals("15-01-2027 14:30", row[DatabaseHelper.ICBTIME]);
        assertEquals("14", row[23]);
        assertEquals(String.valueOf(Common.SYNC_WAIT_UPLOAD), row[19]);

        cbStatus.pause().resume();
        assertEquals("15-01-2027 14:30", rowText((ListView) cbStatus.get().findViewById(R.id.list), R.id.cbtime));
    }
}
