/*
 * Builds a download progress panel in code and shows it as a window over an Activity. The
 * constructor lays out a transparent full-screen RelativeLayout holding a centred vertical panel.
 * The panel has a title, a horizontal bar, and a row with a percentage label and an "n/100" label.
 * addProgressView attaches the root through the Activity's window manager, setProgress updates the
 * bar and both labels together, and removeView detaches it. The context must be an Activity, since
 * both attach and detach cast it to one.
 */
package com.briveno.qknplatform.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class ProgressView {

	private Context mContxt;
	/**
	 * Root view that the window manager attaches and removes; it fills the window with a
	 * transparent background.
	 */
	public RelativeLayout contentView;
	private LinearLayout dialogView;
	private ProgressBar progressBar;
	private TextView tvCurrentPro;
	private TextView tvProportion;

	public ProgressView(Context context) {
		super();
		mContxt = context;
		initView();
	}

	/**
	 * Any exception here is printed and the rest of the layout is skipped, so the fields after the
	 * failing step stay unset.
	 */
	private void initView() {
		try {
			contentView = new RelativeLayout(mContxt);
			contentView.setBackgroundColor(Color.TRANSPARENT);
			RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			contentView.setLayoutParams(contentLp);
			dialogView = new LinearLayout(mContxt);
			dialogView.setOrientation(LinearLayout.VERTICAL);
			// getImageFromAssetsFile returns null when the asset cannot be opened.
			Bitmap bitmap = getImageFromAssetsFile("images/download_bg.png");
			dialogView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			RelativeLayout.LayoutParams dialoglp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			dialoglp.addRule(RelativeLayout.CENTER_IN_PARENT);
			// This padding and the bar size below are raw pixels, not scaled by density.
			dialogView.setPadding(10, 20, 10, 20);
			dialogView.setLayoutParams(dialoglp);
			TextView title = new TextView(mContxt);
			title.setText("正在下载切克闹");
			title.setTextColor(Color.GRAY);
			title.setTextSize(16);
			dialogView.addView(title);
			progressBar = new ProgressBar(mContxt, null,
					android.R.attr.progressBarStyleHorizontal);
			// A maximum of 100 lets setProgress pass the percentage straight through.
			progressBar.setMax(100);
			LinearLayout.LayoutParams proLp = new LinearLayout.LayoutParams(
					350, 15);
			proLp.topMargin = 10;
			dialogView.addView(progressBar, proLp);

			LinearLayout childLayout = new LinearLayout(mContxt);
			tvCurrentPro = new TextView(mContxt);
			tvCurrentPro.setTextSize(14);
			tvCurrentPro.setTextColor(Color.GRAY);
			tvCurrentPro.setText("0%");
			tvProportion = new TextView(mContxt);
			tvProportion.setTextSize(14);
			tvProportion.setTextColor(Color.GRAY);
			tvProportion.setText("0/100");
			// Weight 1 gives the percentage label the spare width, which pushes the fraction label
			// to the right end of the row.
			LinearLayout.LayoutParams lpCurrentPro = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			LinearLayout.LayoutParams lpProportion = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			childLayout.addView(tvCurrentPro, lpCurrentPro);
			childLayout.addView(tvProportion, lpProportion);
			dialogView.addView(childLayout);
			contentView.addView(dialogView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新进度
	 */
	public void setProgress(int progress) {
		// For 42 the bar shows 42 and the labels read "42%" and "42/100". The labels show the raw
		// value, so 150 reads "150%" while the bar stops at its maximum.
		progressBar.setProgress(progress);
		tvCurrentPro.setText(String.valueOf(progress) + "%");
		tvProportion.setText(String.valueOf(progress) + "/100");
	}

	/**
	 * 添加蒙板
	 */
	public void addProgressView() {
		// FLAG_NOT_FOCUSABLE keeps key focus with the window behind, and TRANSLUCENT lets the
		// transparent root show that window through.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 
                5,  
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,  
                PixelFormat.TRANSLUCENT);
		contentView.setFocusable(true);
		((Activity)mContxt).getWindow().getWindowManager().addView(contentView, lp);
	}
	/**
	 * 移除蒙板
	 */
	public void removeView(){
		// dialogView is shown only while the root is attached, so a call before addProgressView,
		// or a second call, does nothing.
		if (dialogView.isShown()) {
			((Activity)mContxt).getWindow().getWindowManager().removeView(contentView);
		}
	}
	/**
	 * 读取assets中的图片
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		// Returns null on IOException; the caller uses the result as the panel background.
		Bitmap image = null;
		AssetManager am = mContxt.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
}
