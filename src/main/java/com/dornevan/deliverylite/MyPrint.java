package com.dornevan.deliverylite;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class MyPrint {
    /*******************************************  Printer MAC *********************************************/
    // The address of the paired device named MainActivity.m_sBTPrinter, '' when none is paired
    public String GetPrinterMAC() {
        try {
            for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                if (MainActivity.m_sBTPrinter.equals(device.getName())) return device.getAddress();
            }
        } catch (Exception e) {
            MyLog.e("Printer MAC " + e.getMessage(), e);
        }
        return "";
    }
}
