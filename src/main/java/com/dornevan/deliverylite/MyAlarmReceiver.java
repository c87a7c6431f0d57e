package com.dornevan.deliverylite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyAlarmReceiver extends BroadcastReceiver {
    // The alarm set by MainActivity.startAlarm; uploadStops works only after MainActivity.onCreate
    @Override
    public void onReceive(Context context, Intent intent) {
        if (MainActivity.m_App != null) MainActivity.uploadStops();
    }
}
