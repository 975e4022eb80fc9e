package com.bs.TitleBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bskp.R;

/**
 * The screens' title bar: a back icon on the left and the title given as android:text in the
 * layout. What the icon does is set by setLeftIconOnClickListener.
 */
public class CustomTitleBar extends LinearLayout {

	private final ImageView leftIcon;

	public CustomTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.titlebar_background));

		leftIcon = new ImageView(context);
		leftIcon.setImageResource(R.drawable.titlebar_back);
		leftIcon.setContentDescription(getResources().getString(R.string.titlebar_back));
		addView(leftIcon);

		TextView title = new TextView(context);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		title.setText(a.getText(0));
		a.recycle();
		title.setTextColor(getResources().getColor(R.color.titlebar_text));
		title.setTextSize(20);
		title.setPadding(24, 0, 0, 0);
		addView(title);
	}

	public void setLeftIconOnClickListener(OnClickListener listener) {
		leftIcon.setOnClickListener(listener);
	}
}
