/*
 * ProgressDialog that shows a caller-supplied view instead of its standard content. The view is
 * installed in onCreate, so it must reach the constructor before the dialog is first shown, and
 * setDismissListener just forwards to setOnDismissListener.
 */
package com.sdk.plugable.game.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

public class LoadingProgressDialog extends ProgressDialog {
	private View mLayout;

	public LoadingProgressDialog(Context context, boolean cancelable, View layout,
			View.OnClickListener cancelListener) {
		super(context);
		mLayout = layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mLayout);
	}
	
	public void setDismissListener(DialogInterface.OnDismissListener listener){
		this.setOnDismissListener(listener);
	}
	
}
