/*
 * A loading dialog with a progress bar and counters. create builds the dialog and keeps it in a
 * static field; setMessage must run before any updateProgress, since it looks up the views and
 * creates the handler. View lookups go through the most recently created dialog, not necessarily
 * this instance.
 */
package com.weltera.led;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltera.wifiled.R;

import java.text.DecimalFormat;

public class LoadingDialog extends Dialog {
	public static Context appContext = null;
	private static LoadingDialog currentDialog = null;
	private TextView progressPercent;

	public Handler getHandler() {
		return handler;
	}

	private TextView progressNum;
	/**
	 * Null until setMessage; ProgressHandler routes messages to updateProgress.
	 */
	Handler handler;
	private ProgressBar progressBar;
	private int progress;
	private int total;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		super.setTitle("\ufffd\ufffd\ufffd\ufffd");
	}

	public static LoadingDialog create(Context context) {
		appContext = context;
		currentDialog = new LoadingDialog(context, R.style.CustomProgressDialog);
		currentDialog.setContentView(R.layout.progressdialog);

		currentDialog.setTitle("\ufffd\ufffd\ufffd\ufffd");

		return currentDialog;
	}

	public LoadingDialog setMessage(String strMessage) {
		handler = new ProgressHandler(this);
		TextView tvMsg = (TextView) currentDialog.findViewById(R.id.id_tv_loadingmsg);
		progressBar = (ProgressBar) currentDialog.findViewById(R.id.progress);
		progressNum = (TextView) currentDialog.findViewById(R.id.progress_num);
		progressPercent = (TextView) currentDialog.findViewById(R.id.progress_percent);

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return currentDialog;
	}

	public void updateProgress(int p, int total) {
		this.progress = p;
		this.total = total;

		progressBar.setMax(this.total);
		progressBar.setProgress(p);

		// The long product keeps p*100 from overflowing; total must not be 0. 512000 of 1024000
		// gives 50%.
		int ibaifenbi = (int) ((long) p * 100 / total);

		// Integer division runs before the float conversion, so KB values are whole, such as
		// 500.0.
		float ztotal = total / 1024;
		float devas = p / 1024;

		String baifenbi = Integer.toString(ibaifenbi);

		progressPercent.setText(baifenbi + "%");
		progressNum.setText(devas + "/" + ztotal + "KB");
	}

	/**
	 * Subtracts offsetBytes from both displayed counts. The percentage is capped at 100 but
	 * not offset.
	 */
	public void updateProgress(int p, int total, int offsetBytes) {
		this.progress = p;
		this.total = total;

		progressBar.setMax(this.total);
		progressBar.setProgress(p);

		// Float division: 1536 of 1024 gives 150, capped below to 100.
		float ibaifenbi = (float) p / total * 100;

		float ztotal = total / 1024;
		float devas = p / 1024;
		float offsetKb = offsetBytes / 1024;

		if (ibaifenbi > 100) {
			ibaifenbi = 100;
		}

		DecimalFormat   df   = new DecimalFormat("0");
		
		String baifenbi = df.format(ibaifenbi);

		progressPercent.setText(baifenbi + "%");
		// p 3072, total 10240 and offset 2048 show 1.0/8.0KB.
		progressNum.setText(		devas - offsetKb + "/" + (ztotal -  offsetKb ) + "KB");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Starts the frame animation on every focus change; the image background must be an
		// AnimationDrawable.
		if (currentDialog != null) {
			ImageView imageView = (ImageView) currentDialog.findViewById(R.id.loadingImageView);
			final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
			animationDrawable.start();
		}
	}
}
