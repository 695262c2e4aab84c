package com.velvoro.svatantrDialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.velvoro.svatantrDialer.activities.Dial;
import com.velvoro.svatantrDialer.activities.LoginActivity;
import com.velvoro.svatantrDialer.common.Common;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private LoginActivity login(String name, String org, String server) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.loginname)).setText(name);
        ((TextView) login.findViewById(R.id.loginorg)).setText(org);
        ((TextView) login.findViewById(R.id.loginserver)).setText(server);
        login.findViewById(R.id.blogin).performClick();
        return login;
    }

    @Test
    public void loginPicksACampaignWithItsDispositionsAndStartsDial() throws Exception {
        answer("getcampaigns.php", "{\"result\":[{\"campaign\":\"Sales\",\"autodial\":0,\"increc\":false,\"outrec\":true},"
                + "{\"campaign\":\"Auto\",\"autodial\":1,\"increc\":true,\"outrec\":false}]}");
        answer("getdispos.php", "{\"result\":[{\"dispo\":\"Sold\",\"connected\":true,\"status\":1},{\"dispo\":\"Busy\",\"connected\":false,\"status\":5}]}");
        LoginActivity login = login("agent7", "exampleorg", "127.0.0.1:" + server.getAddress().getPort());
        ListView campaigns = login.findViewById(R.id.campaignlist);
        assertEquals(2, campaigns.getAdapter().getCount());
        shadowOf(campaigns).performItemClick(1);

        assertEquals("Auto", Common.appPreference.getDialCampaign());
        assertEquals(1, Common.appPreference.getCampAutodial().intValue());
        assertTrue(Common.appPreference.getIncomingRecording());
        assertEquals("[Sold]", Common.cdispo.toString());
        assertEquals(5, Common.ncdispo.get(0).getStatus().intValue());
        assertEquals("Auto", sent("getdispos.php").get(0).getString("campaign"));
        assertEquals(Dial.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        flush();
        assertEquals(Arrays.asList(1, 6), events());
        assertEquals("agent7", sent("uploaduserstatus.php").get(0).getString("user"));
    }

    @Test
    public void anEmptyFieldIsRefused() throws Exception {
        login("agent7", "", "127.0.0.1:" + server.getAddress().getPort());
        assertEquals("Please fill in name, organisation and server", ShadowToast.getTextOfLatestToast());
        flush();
        assertTrue(requests.isEmpty());
    }
}
