package com.dornevan.deliverylite;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the users from the server at MainActivity.m_sServerURL and stores them with CUser.refresh.
 * A failed request is logged and leaves the stored users as they are.
 */
public class ServerGetUsersBackgroundTask extends AsyncTask<Void, Void, String> {
    @Override
    protected String doInBackground(Void... params) {
        return serverGet("/users");
    }

    @Override
    protected void onPostExecute(String sUsers) {
        if (sUsers != null) new CUser(MainActivity.m_App).refresh(sUsers);
    }

    /**
     * The body of a GET of sPath (with its URL-encoded query) on the server, or null when the
     * request fails.
     */
    public static String serverGet(String sPath) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(MainActivity.m_sServerURL + sPath).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    throw new Exception("HTTP " + connection.getResponseCode());

                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            MyLog.e("Server request " + sPath + " failed " + e.getMessage(), e);
            return null;
        }
    }
}
