/*
 * Lays out label strings as white chip TextViews in horizontal rows that wrap. createSubitem
 * inserts an empty first row into the wrapper. For each label it measures the current row and
 * either appends the chip or starts a new row after it. The usable width is screenWidth minus 15dp
 * on each side.
 */
package com.ixdera.superresume.activity.resume;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdera.superresume.R;
import com.ixdera.utils.CommonUtil;

/**
 * 技能工具和语言能力子项view工厂类
 *
 */
public class SkillAndLanguageSubitemViewFactory {

	private Context context;
	/**
	 * Given in pixels and compared directly with measured pixel widths.
	 */
	private int screenWidth;
	
	public SkillAndLanguageSubitemViewFactory(Context context, int screenWidth) {
		this.context = context;
		this.screenWidth = screenWidth;
	}
	
	/**
	 * Rows are inserted from index 0 of the wrapper, so any children it already has shift after
	 * them. For example, with screenWidth 1080, 45px for 15dp, a row 800 wide and a 200-wide chip,
	 * 1080-90-800=190 is less than 200, so the chip starts a new row.
	 */
	public void createSubitem(ViewGroup labelsLayoutWrapper, String[] labels) {
		int lineLayoutWrapperIndex = 0;
        labelsLayoutWrapper.addView(createFirstLineLayout(), lineLayoutWrapperIndex);
		for(int i = 0; i < labels.length; i++) {
			View subitemLayout = createSubItemLayout(labels[i]);
			
			LinearLayout lineLinaerLayout = (LinearLayout) labelsLayoutWrapper.getChildAt(lineLayoutWrapperIndex);
			// measure(0, 0) passes UNSPECIFIED specs, so the measured width is the row's natural
			// width, the sum of its chips.
			lineLinaerLayout.measure(0, 0);
			int tempW = lineLinaerLayout.getMeasuredWidth();
			
			// createSubItemLayout has already measured the chip, so its width can be read here.
			int buttonW = subitemLayout.getMeasuredWidth();
			int tempWidth = screenWidth - CommonUtil.dip2px(context, 15) * 2 - tempW;
            if (tempWidth >= buttonW) {
            	lineLinaerLayout.addView(subitemLayout);
            } else {
            	LinearLayout layout2 = new LinearLayout(context);
    			LinearLayout.LayoutParams layout2Params = new LinearLayout.LayoutParams(
    					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    			layout2.setLayoutParams(layout2Params);
    			layout2.setOrientation(LinearLayout.HORIZONTAL);
    			
    			layout2.addView(subitemLayout);
    			
                // The index moves to the new row so that later labels measure and fill it. Each
                // row is placed right after the previous one.
                lineLayoutWrapperIndex++;
                labelsLayoutWrapper.addView(layout2, lineLayoutWrapperIndex);
            }
		}
	}
	
	private View createFirstLineLayout() {
		LinearLayout firstLineLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		firstLineLayout.setLayoutParams(params);
		firstLineLayout.setOrientation(LinearLayout.HORIZONTAL);
		return firstLineLayout;
	}
	
	private View createSubItemLayout(String label) {
		FrameLayout subitemLayout = new FrameLayout(context);
		FrameLayout.LayoutParams subitemLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		subitemLayout.setLayoutParams(subitemLayoutParams);
		
		// Right and bottom padding leave space between chips and between rows. This padding is
		// included in the measured width used for wrapping.
		subitemLayout.setPadding(0, 0, (int)context.getResources().getDimension(R.dimen.padding2), 
				(int)context.getResources().getDimension(R.dimen.padding2));
		
		TextView labelTextView = createLabelTextView(label);
		
		subitemLayout.addView(labelTextView);
		
		// Measured here so the caller can read getMeasuredWidth without measuring again.
		subitemLayout.measure(0, 0);
		
		return subitemLayout;
	}
	
	private TextView createLabelTextView(String label) {
		TextView labelTextView = new TextView(context);
		FrameLayout.LayoutParams labelTextViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		labelTextView.setLayoutParams(labelTextViewParams);
		
		setLabelTextViewBackgroundResource(labelTextView, R.drawable.resume_subitem_selected);
		
		labelTextView.setTextColor(context.getResources().getColor(R.color.white));
		// The dimension is already in pixels, so the size is set with COMPLEX_UNIT_PX to avoid
		// scaling it a second time.
		labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.resume_text_size_16));
		
		labelTextView.setText(label);
		return labelTextView;
	}
	
	private void setLabelTextViewBackgroundResource(TextView labelTextView, int drawableId) {
		// The padding is set after the background, because setting a background can replace the
		// view's padding with the drawable's own padding.
		labelTextView.setBackgroundResource(drawableId);
		
		labelTextView.setPadding(CommonUtil.dip2px(context, 15), CommonUtil.dip2px(context, 5), 
				CommonUtil.dip2px(context, 15), CommonUtil.dip2px(context, 5));
	}
}
