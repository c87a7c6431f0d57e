/*
 * Holds one driver account with its permission and display flags and moves it between a server
 * payload and the local database. refresh replaces the stored users from '#'-separated records,
 * reusing this object for each insert inside one transaction. getUser loads the record for the
 * current user_id and sets m_bFound. validateUser looks up a user and checks the password, leaving
 * the loaded fields in place. The string flags are read by the Y/N helpers; the public boolean
 * flags are separate fields with their own defaults.
 */
package com.dornevan.deliverylite;

public class CUser {
    String 	            user_id             = "";
    String 	            user_name           = "";
    String 	            user_password       = "";
    String 	            user_group          = "";
    String 	            user_type           = "";
    String 	            user_admin          = "";
    String 	            user_allow_invoice_copy = "";
    String 	            user_show_ar_balance = "";
    String 	            user_show_qoh       = "";
    String 	            user_show_qty_warning = "";
    String 	            user_company_type   = "";
    String 	            user_company_name   = "";
    String              user_controls_signature = "";
    String              user_return_totes   = "";
    String              user_receipt_print  = "";
    String              user_rma_pickup     = "";
    String              user_printed_name_required = "";
    String              user_cases          = "";
    /**
     * These booleans are separate from the matching user_* strings; for example,
     * isbPrintedNameRequired returns bPrintedNameRequired, not the user_printed_name_required
     * text.
     */
    public boolean      bControlsSignature  = false;
    public boolean      bReturnTotes        = false;
    public boolean      bReceiptPrint       = false;
    public boolean      bRMAPickup          = false;
    public boolean      bPrintedNameRequired = false;
    public boolean      bShowCases          = true;

    public  boolean     m_bFound = false;

    private MainActivity m_App;

    public CUser(MainActivity m_App)
    {
        this.m_App = m_App;
    }

    /**
     * user_id must be set before getUser runs, since the lookup is done for this object's current
     * id.
     */
    public CUser(MainActivity m_App, String sUser)
    {
        this.m_App = m_App;
        this.user_id = sUser;
        getUser();
    }

    public boolean isFound() {
        return m_bFound;
    }

    /**
     * Each helper is true only for the exact uppercase "Y"; "y" or "YES" gives false. The optional
     * fields parsed later default to the words "NO" and "YES", a different convention.
     */
    public boolean isAdmin() { return (user_admin.compareTo("Y") == 0); }
    public boolean allowInvoiceCopy() { return (user_allow_invoice_copy.compareTo("Y") == 0);}
    public boolean showARBalance() { return (user_show_ar_balance.compareTo("Y") == 0);}
    public boolean showQOH() { return (user_show_qoh.compareTo("Y") == 0);}
    public boolean showQtyWarning() { return (user_show_qty_warning.compareTo("Y") == 0);}
    public boolean isbPrintedNameRequired() {
        return bPrintedNameRequired;
    }
    /****************************************  Receive new users  ******************************************/
    public Integer refresh(String sUsers)
    {
        MyLog.i("Users received " + sUsers);

        MyDB myDB = new MyDB(m_App);

        // BEGIN TRANSACTION
        myDB.beginTransaction();
        // The old users are deleted in the same transaction as the inserts, so the deletion is
        // committed only together with them.
        myDB.deleteUsers();

        String[] arrUsers = sUsers.split("#");
        int iStored = 0;

        try {
            for (int iUser = 0; iUser < arrUsers.length; iUser++) {
                String sUser = arrUsers[iUser];
                String sElement[] = sUser.split("\\|");	                // Split on the PIPE separator
                // The id is always stored in upper case, whatever the case in the payload.
                user_id =       sElement[0].toUpperCase();
                user_name =     sElement[1];
                user_password = sElement[2];
                user_group =    sElement[3];
                user_admin =    sElement[4];
                user_allow_invoice_copy = sElement[5];
                user_show_ar_balance = sElement[6];
                user_show_qoh = sElement[7];
                user_show_qty_warning = sElement[8];    // 9 fields up to this point
                // Fields 0 to 9 are required; a shorter record throws, the transaction is never
                // marked successful, and refresh returns 0.
                user_type = sElement[9];

                // Fields 10 to 17 are optional, and each missing one falls back to its default, so
                // a ten-field record still inserts.
                try {
                    user_company_type = sElement[10];
                }
                catch (Exception e)
                {
                    user_company_type = "CTB";
                }

                try {
                    user_company_name = sElement[11];
                }
                catch (Exception e)
                {
                    user_company_name = "SAMPLE COMPANY";
                }
                try {
                    user_controls_signature = sElement[12];
                }
                catch (Exception e)
                {
                    user_controls_signature = "NO";
                }
                try {
                    user_return_totes = sElement[13];
                }
                catch (Exception e)
                {
                    user_return_totes = "NO";
                }
                try {
                    user_receipt_print = sElement[14];
                }
                catch (Exception e)
                {
                    user_receipt_print = "NO";
                }
                try {
                    user_rma_pickup = sElement[15];
                }
                catch (Exception e)
                {
                    user_rma_pickup = "NO";
                }
                try {
                    user_printed_name_required = sElement[16];
                }
                catch (Exception e)
                {
                    user_printed_name_required = "NO";
                }
                try {
                    user_cases = sElement[17];
                }
                catch (Exception e)
                {
                    user_cases = "YES";
                }
                // The same object is inserted once per record, so after refresh its fields hold
                // the last user in the payload.
                myDB.insertUser(this);
            }

            // END TRANSACTION
            myDB.setTransactionSuccessful();
            // Counts the records split from the payload and is set only after all of them insert.
            iStored = arrUsers.length;
        } catch (Exception e) {
            MyLog.e("User for exception " + e.getMessage(), e);
        } finally {
            myDB.endTransaction();
        }
        myDB.close();

        return iStored;
    }
    /*******************************************  Get the user *********************************************/
    public void getUser()
    {
        MyDB myDB = new MyDB(m_App);
        // m_bFound becomes true only when MyDB.getUser reports a match for user_id.
        m_bFound = myDB.getUser(this);
        myDB.close();
    }
    /*******************************************  Validate User *********************************************/
    public int validateUser(String sUser, String sPassword) {
        MyDB myDB = new MyDB(m_App);
        try {
            this.user_id = sUser;

            // Returns 0 when the user is not found, -1 for a wrong password or any exception, and
            // 1 for a match. The finally block closes the database on every path, including the
            // early returns.
            if (myDB.getUser(this) == false) {
                // User not found
                return 0;
            }
            // The comparison is exact and case-sensitive. On a mismatch, the fields still hold the
            // stored user's data loaded above.
            if (sPassword.compareTo(user_password) != 0)
            {
                return -1;
            }
        } catch (Exception e) {
            return -1;
        } finally {
            myDB.close();
        }
        return 1;
    }
}
