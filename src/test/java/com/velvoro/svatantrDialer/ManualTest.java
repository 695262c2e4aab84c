package com.velvoro.svatantrDialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.velvoro.svatantrDialer.activities.DialManualActivity;
import com.velvoro.svatantrDialer.activities.DispositionIncomingDynamic;
import com.velvoro.svatantrDialer.activities.DispositionManualDynamic;
import com.velvoro.svatantrDialer.activities.ExitActivity;
import com.velvoro.svatantrDialer.common.Common;
import com.velvoro.svatantrDialer.common.DatabaseHelper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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

    private ActivityController<DialManualActivity> dialled(String number) {
        ActivityController<DialManualActivity> controller = Robolectric.buildActivity(DialManualActivity.class).setup();
        ((TextView) controller.get().findViewById(R.id.mobnr)).setText(number);
        controller.get().findViewById(R.id.dialbutton).performClick();
        shadowOf(controller.get()).getNextStartedActivity();
        return controller;
    }

    private void dispose(DialManualActivity manual) {
        manual.findViewById(R.id.bdispo).performClick();
        Intent dispoIntent = shadowOf(manual).getNextStartedActivity();
        DispositionManualDynamic dispo = Robolectric.buildActivity(DispositionManualDynamic.class, dispoIntent).setup().get();
        ((ListView) dispo.findViewById(R.id.dlist)).setItemChecked(0, true);
        dispo.findViewById(R.id.dsave).performClick();
        shadowOf(manual).receiveResult(dispoIntent, Activity.RESULT_OK, null);
    }

    @Test
    public void theCallsTimesAreStoredAndBackingOutOfTheDispositionKeepsTheCall() throws Exception {
        DialManualActivity manual = dialled("5550166").get();
        Common.appPreference.setDialStarttime("2026-12-18 10:00:00");
        Common.appPreference.setDialDuration(42);
        shadowOf(manual).receiveResult(new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550166")), Activity.RESULT_CANCELED, null);
        manual.findViewById(R.id.bdispo).performClick();
        shadowOf(manual).receiveResult(shadowOf(manual).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("5550166", text(manual, R.id.mobnr));

        dispose(manual);
        String[] row = contact("number", "5550166");
        assertEquals("2026-12-18 10:00:00", row[DatabaseHelper.ISTARTTIME]);
        assertEquals("42", row[DatabaseHelper.IDURATION]);
        flush();
        List<JSONObject> events = sent("uploaduserstatus.php");
        assertEquals("42", events.get(events.size() - 1).getString("addinfo"));
    }

    @Test
    public void theMenuKeepsADialledCallAndABreak() throws Exception {
        ActivityController<DialManualActivity> first = dialled("5550188");
        DialManualActivity manual = first.get();
        shadowOf(manual).clickMenuItem(R.id.manual_dial);
        assertEquals(app.getString(R.string.dialsave), ShadowToast.getTextOfLatestToast());
        shadowOf(manual).clickMenuItem(R.id.incoming_call);
        shadowOf(manual).receiveResult(shadowOf(manual).getNextStartedActivity(), Activity.RESULT_OK, null);
        dispose(manual);
        assertEquals("", text(manual, R.id.mobnr));

        manual.findViewById(R.id.bbreak).performClick();
        shadowOf(manual).clickMenuItem(R.id.manual_dial);
        assertEquals(app.getString(R.string.breaktime), ShadowToast.getTextOfLatestToast());
        shadowOf(manual).clickMenuItem(R.id.incoming_call);
        shadowOf(manual).receiveResult(shadowOf(manual).getNextStartedActivity(), Activity.RESULT_OK, null);
        manual.findViewById(R.id.bbreak).performClick();
        flush();
        assertEquals(Arrays.asList(5, 7, 3, 4, 3), events());

        shadowOf(manual).clickMenuItem(R.id.manual_dial);
        Intent next = shadowOf(manual).getNextStartedActivity();
        assertEquals(DialManualActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<DialManualActivity> second = Robolectric.buildActivity(DialManualActivity.class, next).setup();
        first.destroy();
        second.destroy();
    }

    @Test
    public void logoutOpensTheExitScreenWithoutWaitingForTheNetwork() throws Exception {
        DialManualActivity manual = Robolectric.buildActivity(DialManualActivity.class).setup().get();
        CountDownLatch network = stall("uploaduserstatus.php");
        manual.findViewById(R.id.blogout).performClick();
        assertEquals(ExitActivity.class.getName(), shadowOf(manual).getNextStartedActivity().getComponent().getClassName());
        network.countDown();
        flush();
        assertEquals(0, Common.dbManager.fetchevents().getCount());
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
