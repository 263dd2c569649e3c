/*
 * Builds a standard AlertDialog with a title, a message, a positive button and a negative button.
 */
package com.garsato.travel.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogTool {
	/** A title, a message and two buttons; the caller shows it. */
	public static Dialog createNormalDialog(Context context, String title, String message, String positiveText,
			DialogInterface.OnClickListener positiveListener, String negativeText,
			DialogInterface.OnClickListener negativeListener) {
		// create only builds the dialog, and a null listener leaves its button to just dismiss the
		// dialog.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener).create();
	}
}
