/*
 * Screen where the driver records the cash and check collected at a cash-on-delivery stop. It
 * reads and writes the stop held statically in MainActivity.m_stop, which must be loaded before
 * this screen starts, and shows its customer number, name and formatted total. The complete button
 * runs verifyCOD, which parses the amount due and the two entered amounts and requires a check
 * number whenever a check amount is given. If the sum differs from the amount due, a Yes/No dialog
 * asks the driver to confirm. Both a match and a Yes answer lead to completeCOD, which copies the
 * entries onto the stop, saves it through MyDB and opens SignatureActivity.
 */
package com.dornevan.deliverylite;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.math.BigDecimal;

public class CODActivity extends AppCompatActivity {
    // On Create
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cod);

        // Set the action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        setTitle("Stop " + MainActivity.m_sCurrentStop);

        TextView tvCODCustNo = this.findViewById(R.id.tvCODCustNo);
        TextView tvCODCustName = this.findViewById(R.id.tvCODCustName);
        TextView tvCollectAmount = this.findViewById(R.id.tvCollectAmount);
        EditText txtCODCashAmount = this.findViewById(R.id.txtCODCashAmount);
        EditText txtCODCheckAmount = this.findViewById(R.id.txtCODCheckAmount);

        // Initialize data
        tvCODCustNo.setText(MainActivity.m_stop.stop_cust_no);
        tvCODCustName.setText(MainActivity.m_stop.stop_cust_name);
        tvCollectAmount.setText(MainActivity.m_stop.stop_total);

        Button btnCODComplete = this.findViewById(R.id.btnCODComplete);
        btnCODComplete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                verifyCOD();
            }
        });

        // Status "O" marks a stop that is still open, so the amount fields stay blank; any other
        // status refills them with the amounts saved on an earlier visit, so a driver who comes
        // back sees what was entered.
        if (MainActivity.m_stop.stop_status.compareTo("O") != 0) {
            txtCODCashAmount.setText(MainActivity.m_stop.stop_cash_collected);
            txtCODCheckAmount.setText(MainActivity.m_stop.stop_check_collected);
        }
    }
    // Create options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    // Option item selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The shared menu handler gets the item first; only when it returns false does the item
        // fall through to the default handling.
        return MenuActivity.onMenuItem(this, item) || super.onOptionsItemSelected(item);
    }
    // Verify COD Collection
    private void verifyCOD()
    {
        EditText txtCODCashAmount = this.findViewById(R.id.txtCODCashAmount);
        EditText txtCODCheckAmount = this.findViewById(R.id.txtCODCheckAmount);
        EditText txtCODCheckNo = this.findViewById(R.id.txtCODCheckNo);

        // Get amount due
        BigDecimal  amountDue;
        try {
            // stop_total holds a currency string such as "$1,234.50" built in CStop.refresh;
            // removing "$" and "," leaves "1234.50" for BigDecimal. Any other currency symbol
            // makes the parse fail, and the total is then treated as zero.
            String sAmount = MainActivity.m_stop.stop_total.replace("$", "");
            sAmount = sAmount.replace(",", "");
            amountDue = new BigDecimal(sAmount);
        }
        catch (Exception e)
        {
            // With a total that cannot be parsed, any nonzero collection fails the comparison
            // below and brings up the confirmation prompt.
            amountDue = BigDecimal.ZERO;
        }
        BigDecimal  cashAmount;
        try {
            // A blank or non-numeric entry throws NumberFormatException and counts as zero, so
            // leaving a field empty means nothing was collected in that form.
            cashAmount = new BigDecimal(txtCODCashAmount.getText().toString());
        }
        catch (Exception e)
        {
            cashAmount = BigDecimal.ZERO;
        }

        BigDecimal  checkAmount;
        try {
            checkAmount = new BigDecimal(txtCODCheckAmount.getText().toString());
        }
        catch (Exception e)
        {
            checkAmount = BigDecimal.ZERO;
        }

        // A check number is demanded only for a nonzero check amount; a blank check field parses
        // to zero and skips this test.
        if ((checkAmount.compareTo(BigDecimal.ZERO) != 0) && (txtCODCheckNo.getText().toString().length() == 0)) {
            showAlertDialog("Check # is required if entering check amount.");
            return;
        }

        BigDecimal  amountCollected = cashAmount.add(checkAmount);

        // compareTo ignores scale, so "125.5" and "125.50" are equal. Example: due $125.50, cash
        // 100, check 25.5 gives a sum of 125.5, which compares as 0, so the stop completes with no
        // prompt.
        if (amountCollected.compareTo(amountDue) != 0)
        {
            showAlertCompleteCOD("Amount collected is not equal to COD total.  Continue?");
        }
        else {
            completeCOD();
        }
    }
    // Complete COD Collection
    public void completeCOD()
    {
        EditText txtCODCashAmount = this.findViewById(R.id.txtCODCashAmount);
        EditText txtCODCheckAmount = this.findViewById(R.id.txtCODCheckAmount);
        EditText txtCODCheckNo = this.findViewById(R.id.txtCODCheckNo);

        // The raw text is stored rather than the parsed value. An empty field becomes "0.00", the
        // same default that CStop.refresh sets.
        MainActivity.m_stop.stop_cash_collected = txtCODCashAmount.getText().toString();
        if (MainActivity.m_stop.stop_cash_collected.length() == 0)
            MainActivity.m_stop.stop_cash_collected = "0.00";

        MainActivity.m_stop.stop_check_collected = txtCODCheckAmount.getText().toString();
        if (MainActivity.m_stop.stop_check_collected.length() == 0)
            MainActivity.m_stop.stop_check_collected = "0.00";

        MainActivity.m_stop.stop_check_no = txtCODCheckNo.getText().toString();

        // Save the stop
        MyDB dbStop = new MyDB(MainActivity.m_App);
        // The stop is written to the database before the signature screen is started.
        dbStop.updateStop(MainActivity.m_stop);
        dbStop.close();

        Intent intent = new Intent(this, SignatureActivity.class);
        startActivity(intent);
    }
    // Dialog based on yes or no
    DialogInterface.OnClickListener dialogStopCompleteClickListener = new DialogInterface.OnClickListener() {
        // The same listener serves both dialog buttons; only Yes acts, and No just lets the dialog
        // close with the stop left as it was.
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    // Yes - complete the stop
                    completeCOD();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    //No - Do nothing
                    break;
            }
        }
    };
    // Show alert dialog
    public void showAlertCompleteCOD(String sMessage) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(MainActivity.m_sAppName);
        alertDialog.setMessage(sMessage);
        alertDialog.setPositiveButton("Yes", dialogStopCompleteClickListener);
        alertDialog.setNegativeButton("No", dialogStopCompleteClickListener);
        alertDialog.create().show();
    }
    // Show alert dialog
    public void showAlertDialog(String sMessage) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(MainActivity.m_sAppName);
        alertDialog.setMessage(sMessage);
        // A null listener means OK only closes the dialog; verifyCOD has already returned, so the
        // driver stays on this screen to correct the entry.
        alertDialog.setPositiveButton("OK", null);
        alertDialog.create().show();
    }
}
