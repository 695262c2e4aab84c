package com.velvoro.svatantrDialer.activities;

import com.velvoro.svatantrDialer.common.Common;

/**
 * Disposition of a manual call with the fixed dispositions. The call came from no server lead, so
 * the contact is stored new, with server id 0 and the time as its dial id.
 */
public class DispositionManual extends Disposition {
    @Override
    protected void store(String number, String comments, int connected, int status, int callback) {
        storeNew(appPreference.getDialUserName(), number, appPreference.getCallDirection(), comments, connected, status, callback);
    }

    protected void storeNew(String name, String number, String direction, String comments, int connected, int status, int callback) {
        int dialid = (int) (System.currentTimeMillis() / 1000);
        appPreference.setCBServerid(0);
        appPreference.setCBDialid(dialid);
        long id = Common.dbManager.insertContact(0, dialid, appPreference.getDialCampaign(), name, number, comments, appPreference.getDialStarttime(),
                appPreference.getDialDuration(), 1, connected, callback, status, "", "", "", "", direction);
        Common.dbManager.updateContactSyncwithId((int) id, Common.SYNC_WAIT_UPLOAD);
    }
}
