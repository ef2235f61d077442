/*
 * A FrameLayout whose constructors all create one inner FrameLayout, full width with wrapped
 * height and centred, and expose it so callers place media content inside it.
 */
package com.liu.guang.major.view.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

public class MediaViewLayout extends FrameLayout {

	public MediaViewLayout(Context context) {
		this(context, null);
	}

	public MediaViewLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MediaViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	/**
	 * The shorter constructors all chain here, so the inner layout is added exactly once.
	 */
	public MediaViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mediaViewLayout = new FrameLayout(context);
		layoutParams.gravity = Gravity.CENTER;
		addView(mediaViewLayout, layoutParams);
	}

	private final FrameLayout mediaViewLayout;

	public FrameLayout getMediaViewLayout() {
		return mediaViewLayout;
	}


}
