/*
 * Captures the customer's signature for the current stop, MainActivity.m_stop. A finger-drawn pad
 * fills a frame in the layout. Done checks the printed name, writes the pad's bitmap to a PNG in
 * app storage, records the file, the name and status C on the stop, then ends the stop. The
 * toolbar menu goes through MenuActivity.onMenuItem. After saving, the existing menu screen is
 * brought back.
 */
package com.dornevan.deliverylite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileOutputStream;

public class SignatureActivity extends AppCompatActivity {

	SignaturePad m_pad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signature);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("Stop " + MainActivity.m_sCurrentStop);

		m_pad = new SignaturePad(this);
		((FrameLayout) findViewById(R.id.flSignature)).addView(m_pad);

		findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSignature();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuActivity.onMenuItem(this, item) || super.onOptionsItemSelected(item);
	}

	// Saves the signature and the printed name, completes the stop and returns to the menu
	public void saveSignature() {
		CStop stop = MainActivity.m_stop;
		String sPrintedName = ((EditText) findViewById(R.id.txtPrintedName)).getText().toString().trim();

		// A printed name is demanded only when the signed-in user's settings require it; otherwise
		// an empty name is accepted and stored as is.
		if (MainActivity.m_user.isbPrintedNameRequired() && sPrintedName.length() == 0) {
			InvoiceAdapter.showAlertDialog(findViewById(R.id.btnDone), "Printed name is required.");
			return;
		}

		// There is one file per route, stop and customer, for example signature_7_1_100.png, so
		// signing the same stop again overwrites the earlier file.
		File file = new File(getFilesDir(), "signature_" + stop.stop_route_no + "_" + stop.stop_no + "_" + stop.stop_cust_no + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect here.
			m_pad.m_bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			MyLog.e("Signature save " + e.getMessage(), e);
			InvoiceAdapter.showAlertDialog(findViewById(R.id.btnDone), "The signature could not be saved.");
			// On failure the stop is left untouched and the screen stays open so the driver can
			// press Done again.
			return;
		}

		stop.saveSignature(file.getAbsolutePath());
		stop.stop_sign_print = sPrintedName;
		stop.stop_status = "C";
		stop.endStop();

		Intent intent = new Intent(this, MenuActivity.class);
		// CLEAR_TOP returns to the MenuActivity already on the stack and drops the screens above
		// it, instead of stacking a new menu.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	// Black ink on white, drawn with a finger into the bitmap that is saved
	static class SignaturePad extends View {
		Bitmap m_bitmap;
		Canvas m_canvas;
		Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float m_fLastX, m_fLastY;

		SignaturePad(Context context) {
			super(context);
			m_paint.setColor(Color.BLACK);
			// The stroke is 4 dp converted to pixels by the screen density, for example 8 px at
			// density 2.
			m_paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
			m_paint.setStrokeCap(Paint.Cap.ROUND);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// The bitmap is created at the view's new size and painted white before any stroke is
			// drawn; it is what gets saved.
			m_bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			m_canvas = new Canvas(m_bitmap);
			m_canvas.drawColor(Color.WHITE);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(m_bitmap, 0, 0, null);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Only move events draw; down and up just record the point. So each move joins the
			// previous point to the new one, and a fresh touch starts a new stroke without a line
			// from where the last one ended.
			if (event.getAction() == MotionEvent.ACTION_MOVE)
				m_canvas.drawLine(m_fLastX, m_fLastY, event.getX(), event.getY(), m_paint);
			m_fLastX = event.getX();
			m_fLastY = event.getY();
			invalidate();
			// Returning true claims the gesture, so the later move events of the same touch are
			// delivered here.
			return true;
		}
	}
}
