package com.dornevan.deliverylite;

/**
 * After a failed sign-in: refreshes the users from the server, then tries once more.
 */
public class ServerGetUsersTask extends ServerGetUsersBackgroundTask {
    @Override
    protected void onPostExecute(String sUsers) {
        super.onPostExecute(sUsers);
        MainActivity.validateUser2();
    }
}
