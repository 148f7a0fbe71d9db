/*
 * Base activity that MainActivity and RecordActivity extend. onCreate sets four typeface fields to
 * the platform defaults, with titles bold and body text regular, and fetches the shared
 * SoundEffectManager, so a subclass must call super.onCreate before it uses them. The class also
 * offers three UI helpers: a short toast, one reused progress dialog, and a confirm dialog that
 * runs an ActionCallback only when the positive button is pressed.
 */
package com.almefen.effects.changer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Toast;

import unnamed.ActionCallback;
import unnamed.SoundEffectManager;

public class DBFragmentActivity extends Activity {

	protected Typeface regularTypeface;
	protected Typeface boldTypeface;
	protected Typeface titleTypeface;
	protected Typeface bodyTypeface;

	protected SoundEffectManager soundPlayer;

	/**
	 * Created on the first showProgressDialog call and then reused, so repeated show and dismiss
	 * pairs all act on the same dialog.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		regularTypeface = Typeface.DEFAULT;
		boldTypeface = Typeface.DEFAULT_BOLD;
		titleTypeface = boldTypeface;
		bodyTypeface = regularTypeface;
		soundPlayer = SoundEffectManager.getInstance();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			// Not cancelable, so back or an outside tap cannot close it; only
			// dismissProgressDialog can.
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		// Calling this before any show does nothing, because the dialog does not exist yet.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The negative button has a null listener, so it only closes the dialog and the callback never
	 * runs.
	 */
	public void showConfirmDialog(int titleId, int messageId, int positiveId, int negativeId, final ActionCallback callback) {
		new AlertDialog.Builder(this).setTitle(titleId).setMessage(messageId)
				.setPositiveButton(positiveId, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onAction();
					}
				}).setNegativeButton(negativeId, null).show();
	}
}
