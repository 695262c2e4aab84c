package com.velvoro.svatantrDialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velvoro.svatantrDialer.activities.DialManualActivity;
import com.velvoro.svatantrDialer.activities.DispositionIncomingDynamic;
import com.velvoro.svatantrDialer.activities.DispositionManualDynamic;
import com.velvoro.svatantrDialer.common.Common;
import com.velvoro.svatantrDialer.common.DatabaseHelper;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ManualTest extends AppTest {

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTypedNumberIsDialledDisposedAndTheFormReset() throws Exception {
        DialManualActivity manual = Robolectric.buildActivity(DialManualActivity.class).setup().get();
        ((TextView) manual.findViewById(R.id.name)).setText("Walk-in");
        ((TextView) manual.findViewById(R.id.mobnr)).setText("5550177");
        ((TextView) manual.findViewById(R.id.vcomments)).setText("wants a brochure");
        manual.findViewById(R.id.dialbutton).performClick();
        assertEquals("tel:5550177", shadowOf(manual).getNextStartedActivity().getDataString());

        manual.findViewById(R.id.bdispo).performClick();
        Intent dispoIntent = shadowOf(manual).getNextStartedActivity();
        DispositionManualDynamic dispo = Robolectric.buildActivity(DispositionManualDynamic.class, dispoIntent).setup().get();
        ((ListView) dispo.findViewById(R.id.dlist)).setItemChecked(0, true);
        dispo.findViewById(R.id.dsave).performClick();
        flush();
        JSONObject uploaded = sent("uploadcontacts.php").get(0);
        assertEquals("Walk-in", uploaded.getString("name"));
        assertEquals("wants a brochure", uploaded.getString("comments"));
        assertEquals(4, uploaded.getInt("status"));
        assertEquals(Common.CDIR_OUT, uploaded.getString("direction"));

        shadowOf(manual).receiveResult(dispoIntent, Activity.RESULT_OK, null);
        assertEquals("", text(manual, R.id.name) + text(manual, R.id.mobnr) + text(manual, R.id.vcomments));
        flush();
        assertEquals(Arrays.asList(5, 7, 3), events());
    }

    @Test
    public void anEmptyNumberIsRefused() {
        DialManualActivity manual = Robolectric.buildActivity(DialManualActivity.class).setup().get();
        manual.findViewById(R.id.dialbutton).performClick();
        assertEquals("Please input a mobile number to dial", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(manual).getNextStartedActivity());
    }

    @Test
    public void anIncomingCallIsStoredAsANewContactWithDirectionIn() throws Exception {
        Common.appPreference.setIncomingNumber("5550155");
        Common.appPreference.setDialDuration(20);
        DispositionIncomingDynamic dispo = Robolectric.buildActivity(DispositionIncomingDynamic.class).setup().get();
        assertEquals("5550155", text(dispo, R.id.dnumber));
        dispo.findViewById(R.id.dsave).performClick();
        assertEquals("Please choose a disposition", ShadowToast.getTextOfLatestToast());
        assertNull(contact("number", "5550155"));

        ((ListView) dispo.findViewById(R.id.dlist)).setItemChecked(0, true);
        dispo.findViewById(R.id.dsave).performClick();
        String[] row = contact("number", "5550155");
        assertEquals(Common.CDIR_IN, row[DatabaseHelper.IDIRECTION]);
        assertEquals("1", row[DatabaseHelper.ISTATUS]);
        assertEquals("20", row[DatabaseHelper.IDURATION]);
        flush();
        assertEquals(Common.CDIR_IN, sent("uploadcontacts.php").get(0).getString("direction"));
    }
}
