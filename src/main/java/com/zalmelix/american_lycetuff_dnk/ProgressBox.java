/*
 * Builds a modal, untitled spinner dialog with a transparent window background that cannot be
 * dismissed by back or by touching outside. The static setup methods configure it, and onCreate
 * swaps in the progress_box layout.
 */
package com.zalmelix.american_lycetuff_dnk;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

public class ProgressBox extends ProgressDialog {
    public ProgressBox(Context context) {
        super(context);
    }

    public static ProgressBox setup(Context context) {
        // The one-argument form passes false for bHorizontal.
        return setup(context, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_box);
    }

    public static ProgressBox setup(Context context, boolean bHorizontal) {
        ProgressBox progressBox = new ProgressBox(context);

		progressBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both cancel flags are off, so only dismiss() closes the box.
		progressBox.setCanceledOnTouchOutside(false);
		progressBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		progressBox.setIndeterminate(true);
        progressBox.setCancelable(false);

        return progressBox;
    }
}
