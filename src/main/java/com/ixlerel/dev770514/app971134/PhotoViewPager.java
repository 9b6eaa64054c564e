package com.ixlerel.dev770514.app971134;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The screens' photo pager (R.id.pager in photo_main).
 */
public class PhotoViewPager extends ViewPager {
	/**
	 * The screens clear this when a page is selected.
	 */
	public View activeView;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
