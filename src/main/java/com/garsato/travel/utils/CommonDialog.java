package com.garsato.travel.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/** A dialog with no title showing one layout; the caller looks up and wires its views. */
public class CommonDialog extends Dialog {
	private CommonDialog(Context context) {
		super(context);
	}

	public static CommonDialog createDialog(Context context, int layout) {
		CommonDialog dialog = new CommonDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		return dialog;
	}

	public View getViewById(int id) {
		return findViewById(id);
	}
}
