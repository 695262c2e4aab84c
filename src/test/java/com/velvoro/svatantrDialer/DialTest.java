package com.velvoro.svatantrDialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.velvoro.svatantrDialer.activities.Dial;
import com.velvoro.svatantrDialer.activities.DispositionDynamic;
import com.velvoro.svatantrDialer.activities.ExitActivity;
import com.velvoro.svatantrDialer.common.Common;
import com.velvoro.svatantrDialer.common.DatabaseHelper;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DialTest extends AppTest {

    private Dial dial() throws Exception {
        Dial dial = Robolectric.buildActivity(Dial.class).setup().get();
        flush();
        return dial;
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void showsTheNextLeadFetchedFromTheServer() throws Exception {
        answerLeads(101, 102, 103);
        answer("getmessages.php", "{\"result\":[{\"message\":\"Meeting at 4\"}]}");
        Dial dial = dial();
        assertEquals("Lead101", text(dial, R.id.vname));
        assertEquals("555101", text(dial, R.id.vtelnumber));
        assertEquals("a", text(dial, R.id.info1));
        assertEquals("Meeting at 4", text(dial, R.id.msgsText));
        assertEquals("Sales", sent("getcontacts.php").get(0).getString("campaign"));
        assertEquals(3, Common.appPreference.getDayTotal().intValue());
    }

    @Test
    public void noLeadsShowsRedBlanks() throws Exception {
        Dial dial = dial();
        assertEquals(Color.RED, ((ColorDrawable) dial.findViewById(R.id.vname).getBackground()).getColor());
        assertEquals(dial.getString(R.string.dialnoleads), ShadowToast.getTextOfLatestToast());
        click(dial, R.id.bdial);
        assertNull(shadowOf(dial).getNextStartedActivity());
    }

    @Test
    public void dialCallsTheLeadAndStoresEvent5() throws Exception {
        answerLeads(101, 102, 103);
        Dial dial = dial();
        click(dial, R.id.bdial);
        Intent call = shadowOf(dial).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555101", call.getDataString());
        flush();
        assertTrue(events().contains(5));

        click(dial, R.id.bdial);
        assertEquals(dial.getString(R.string.dialednostatus), ShadowToast.getTextOfLatestToast());
        click(dial, R.id.blogout);
        assertEquals(dial.getString(R.string.dialsave), ShadowToast.getTextOfLatestToast());
        click(dial, R.id.bbreak);
        assertEquals(dial.getString(R.string.dialsave), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dial).getNextStartedActivity());
    }

    @Test
    public void dialIsRefusedOnBreakAndWithoutDispositions() throws Exception {
        answerLeads(101, 102, 103);
        Dial dial = dial();
        click(dial, R.id.bbreak);
        click(dial, R.id.bdial);
        assertEquals(dial.getString(R.string.breaktime), ShadowToast.getTextOfLatestToast());
        click(dial, R.id.blogout);
        assertEquals(dial.getString(R.string.breaktime), ShadowToast.getTextOfLatestToast());
        click(dial, R.id.bbreak);
        Common.ncdispo.clear();
        click(dial, R.id.bdial);
        assertEquals("Dispos not available. Contact Administrator", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dial).getNextStartedActivity());
        flush();
        assertEquals(Arrays.asList(3, 4, 3), events());
    }

    @Test
    public void skipUploadsStatus3AndShowsTheNextLead() throws Exception {
        answerLeads(101, 102, 103);
        Dial dial = dial();
        click(dial, R.id.bnext);
        assertEquals("Lead102", text(dial, R.id.vname));
        flush();
        assertEquals(3, sent("uploadcontacts.php").get(0).getInt("status"));
        assertEquals(101, sent("uploadcontacts.php").get(0).getInt("serverid"));
        assertNull(contact("serverid", "101"));
        assertEquals(1, Common.appPreference.getStatSkip().intValue());
    }

    @Test
    public void dispositionIsStoredUploadedAndTheNextLeadShown() throws Exception {
        answerLeads(101, 102, 103);
        Dial dial = dial();
        click(dial, R.id.bdial);
        shadowOf(dial).getNextStartedActivity();
        Common.appPreference.setDialDuration(42);
        click(dial, R.id.bsave);
        shadowOf(dial).receiveResult(shadowOf(dial).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        click(dial, R.id.bsave);
        Intent dispoIntent = shadowOf(dial).getNextStartedActivity();
        DispositionDynamic dispo = Robolectric.buildActivity(DispositionDynamic.class, dispoIntent).setup().get();
        ((ListView) dispo.findViewById(R.id.dlist)).setItemChecked(0, true);
        click(dispo, R.id.dsave);
        flush();
        String[] lead = contact("serverid", "101");
        assertEquals("1", lead[DatabaseHelper.ISTATUS]);
        assertEquals("42", lead[DatabaseHelper.IDURATION]);
        assertEquals(1, sent("uploadcontacts.php").get(0).getInt("connected"));
        assertEquals(1, Common.appPreference.getStatDayStat1().intValue());
        assertTrue(dispo.isFinishing());

        shadowOf(dial).receiveResult(dispoIntent, Activity.RESULT_OK, null);
        assertEquals("Lead102", text(dial, R.id.vname));
        flush();
        assertEquals(Arrays.asList(3, 5, 3), events());
    }

    @Test
    public void logoutFlushesEventsAndOpensExitActivity() throws Exception {
        Dial dial = dial();
        Common.dbManager.insertevent("agent", 9, "2026-01-01 00:00:00", "");
        CountDownLatch network = stall("uploaduserstatus.php");
        click(dial, R.id.blogout);
        assertEquals(ExitActivity.class.getName(), shadowOf(dial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dial.isFinishing());
        network.countDown();
        flush();
        assertTrue(events().containsAll(Arrays.asList(9, 2)));
        assertEquals(0, Common.dbManager.fetchevents().getCount());
    }

    @Test
    public void autodialCallsAfterTheCountdownAndAgainAfterEachDisposition() throws Exception {
        Common.appPreference.setCampAutodial(1);
        answerLeads(101, 102, 103);
        Dial dial = dial();
        assertNull(shadowOf(dial).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("tel:555101", shadowOf(dial).getNextStartedActivity().getDataString());

        click(dial, R.id.bsave);
        shadowOf(dial).receiveResult(shadowOf(dial).getNextStartedActivity(), Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10", text(dial, R.id.msgsText));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(Intent.ACTION_CALL, shadowOf(dial).getNextStartedActivity().getAction());
    }
}
