package com.dornevan.deliverylite;

import android.os.AsyncTask;

import java.net.URLEncoder;

/**
 * Sends a completed stop (route, stop and customer number) to the server; a failed request is
 * logged and the stop goes again with the next upload.
 */
public class ServerSetStopCompleteTask extends AsyncTask<Void, Void, String> {
    String m_sPath = "/stopcomplete";
    String m_sRoute;
    String m_sStop;
    String m_sCust;

    public ServerSetStopCompleteTask(String sRoute, String sStop, String sCust) {
        m_sRoute = sRoute;
        m_sStop = sStop;
        m_sCust = sCust;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return ServerGetUsersBackgroundTask.serverGet(m_sPath + "?route=" + URLEncoder.encode(m_sRoute, "UTF-8")
                    + "&stop=" + URLEncoder.encode(m_sStop, "UTF-8") + "&cust=" + URLEncoder.encode(m_sCust, "UTF-8"));
        } catch (Exception e) {
            MyLog.e("Stop upload " + e.getMessage(), e);
            return null;
        }
    }
}
