package com.velvoro.svatantrDialer.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.velvoro.svatantrDialer.common.AppPreference;
import com.velvoro.svatantrDialer.common.Common;

/**
 * Follows the phone's call state for Dial and DialManualActivity: keeps the call's start time,
 * duration and direction, and an incoming caller's number, in AppPreference; records incoming calls
 * when the campaign says so, and stops the recording when the call ends.
 */
public class CallBroadcastReceiver extends BroadcastReceiver {
    private String lastState = TelephonyManager.EXTRA_STATE_IDLE;
    private long callStart = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        AppPreference appPreference = AppPreference.getInstance(context);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            appPreference.setCallDirection(Common.CDIR_IN);
            appPreference.setIncomingNumber(number);
            if (appPreference.getIncomingRecording()) {
                Intent record = new Intent(context, RecordCallService.class);
                record.putExtra("phoneNumber", number);
                record.putExtra("isComing", true);
                context.startService(record);
            }
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            if (!TelephonyManager.EXTRA_STATE_RINGING.equals(lastState)) {
                appPreference.setCallDirection(Common.CDIR_OUT);
            }
            callStart = System.currentTimeMillis();
            appPreference.setDialStarttime(Common.getStringDateTimeFromMilliseconds(callStart));
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            boolean answered = TelephonyManager.EXTRA_STATE_OFFHOOK.equals(lastState);
            appPreference.setDialDuration(answered ? (int) ((System.currentTimeMillis() - callStart) / 1000) : 0);
            context.stopService(new Intent(context, RecordCallService.class));
        }
        lastState = state;
    }
}
