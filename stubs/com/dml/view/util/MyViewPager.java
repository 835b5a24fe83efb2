/*
 * Stand-in for MyViewPager of the view library com.dml.view.util: the support ViewPager, as the
 * banner pager in a list header.
 */
package com.dml.view.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
