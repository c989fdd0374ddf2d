/*
 * Shows two ZoomTextView widgets in a RelativeLayout, each placed at fixed margins with
 * HTML-styled text. Both widgets get their own listener, but the two listeners share the
 * focusedView field. When either view reports focus, the view that last had focus stops drawing
 * its rectangle and the new one starts, so at most one view shows its frame at a time.
 */
package com.lansalia.huisheng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.RelativeLayout;

import com.lansalia.huisheng.R;
import com.lansalia.huisheng.floatingview.ZoomTextView;

public class Test extends Activity {

	/**
	 * Last view passed to onFocus; null until the first focus event, after which it always holds
	 * one of the two views.
	 */
	private ZoomTextView focusedView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_text_lay);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.main);
		ZoomTextView zoomTextView1 = new ZoomTextView(this);
		zoomTextView1.setText(Html.fromHtml("<font size=\"4\"><b><font color=\"#23a3d3\">此demo要实现的效果是， 拖动自定义TextView的蓝色边框实现文字的自适应宽高</font></b></font>"));
		// WRAP_CONTENT sizes the view from its text; the margins below, in pixels, set its offset
		// from the layout's top-left corner.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = 20;
		layoutParams.topMargin = 20;
		zoomTextView1.setLayoutParams(layoutParams);
		rl.addView(zoomTextView1);
		zoomTextView1.setZoomTextViewInterface(new ZoomTextView.ZoomTextViewInterface() {

			@Override
			public void onFocus(ZoomTextView tv) {
				// On the first focus there is no earlier frame to clear; after that, the old frame
				// is switched off before the new one is switched on. If the same view is focused
				// twice, it is set false then true, so its frame stays drawn.
				if (focusedView == null) {
					tv.setIsFocusableDrawRect(true);
				} else {
					focusedView.setIsFocusableDrawRect(false);
					tv.setIsFocusableDrawRect(true);
				}
				focusedView = tv;
			}

			// Blur changes nothing, so a frame stays drawn until the other view takes focus.
			@Override
			public void onBlur(ZoomTextView tv) {

			}

		});

		ZoomTextView zoomTextView2 = new ZoomTextView(this);
		zoomTextView2.setText(Html.fromHtml("<font color=\"#f4711f\"><font size=\"5\">问题描述：</font><font size=\"1\">拖动其中一个TextView改变位置，再点击另一个TextVeiw的任何一个边框滑动，那么问题来了，上一个TextVeiw 回到了原来的位置，问题的根源在 ZoomTextView.java 的252行 调用的函数引起的。(拖动蓝色边框不灵敏请试试其他边框)</font></font>"));
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.leftMargin = 100;
		layoutParams2.topMargin = 200;
		zoomTextView2.setLayoutParams(layoutParams2);
		rl.addView(zoomTextView2);
		zoomTextView2.setZoomTextViewInterface(new ZoomTextView.ZoomTextViewInterface() {

			@Override
			public void onFocus(ZoomTextView tv) {
				if (focusedView == null) {
					tv.setIsFocusableDrawRect(true);
				} else {
					focusedView.setIsFocusableDrawRect(false);
					tv.setIsFocusableDrawRect(true);
				}
				focusedView = tv;
			}

			@Override
			public void onBlur(ZoomTextView tv) {

			}

		});

	}

}
