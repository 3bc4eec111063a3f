/*
 * Wraps a single-line AutoCompleteTextView in a LinearLayout so that a layout can place it from
 * XML, while callers reach the inner field through the getter.
 */
package com.velnerel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.velnerel.activity.R;

/**
 * The search field: a layout holding the AutoCompleteTextView that the mail number is typed into.
 */
public class AdvancedAutoCompleteTextView extends LinearLayout {
	private AutoCompleteTextView mAutoCompleteTextView;

	public AdvancedAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAutoCompleteTextView = new AutoCompleteTextView(context);
		mAutoCompleteTextView.setSingleLine(true);
		// The keyboard shows a search action, which is delivered to whatever editor-action
		// listener the caller sets on the inner field.
		mAutoCompleteTextView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mAutoCompleteTextView.setHint(R.string.txtEditQuery);
		// The inner field fills the width and takes its own height.
		addView(mAutoCompleteTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public AutoCompleteTextView getAutoCompleteTextView() {
		return mAutoCompleteTextView;
	}
}
