package com.dornevan.deliverylite;

/**
 * Sends a skipped stop (route, stop and customer number) to the server.
 */
public class ServerSetStopSkippedTask extends ServerSetStopCompleteTask {
    public ServerSetStopSkippedTask(String sRoute, String sStop, String sCust) {
        super(sRoute, sStop, sCust);
        m_sPath = "/stopskipped";
    }
}
