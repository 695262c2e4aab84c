package com.velvoro.svatantrDialer.activities;

import com.velvoro.svatantrDialer.common.Common;

/**
 * Disposition of an incoming call: the caller's number as CallBroadcastReceiver kept it, which the
 * agent can correct, stored as a new contact with direction "in".
 */
public class DispositionIncomingDynamic extends DispositionManualDynamic {
    @Override
    protected String getNumber() {
        return appPreference.getIncomingNumber();
    }

    @Override
    protected void store(String number, String comments, int connected, int status, int callback) {
        storeNew("", number, Common.CDIR_IN, comments, connected, status, callback);
    }
}
