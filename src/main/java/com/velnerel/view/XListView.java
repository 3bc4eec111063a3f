/*
 * A ListView that always carries one non-selectable header row and one footer row, each a centred
 * hint text, added in the constructor before any adapter is set.
 */
package com.velnerel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnerel.activity.R;

/**
 * A ListView with a header row and a footer row, so the first adapter row sits at list position
 * 1. Disabling pull refresh or load more hides that row's content.
 */
public class XListView extends ListView {
	private View mHeaderContent;
	private View mFooterContent;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderContent = addRow(context, R.string.xlistview_header_hint_normal, true);
		mFooterContent = addRow(context, R.string.xlistview_footer_hint_normal, false);
	}

	private View addRow(Context context, int hintId, boolean header) {
		LinearLayout row = new LinearLayout(context);
		TextView hint = new TextView(context);
		hint.setText(hintId);
		hint.setGravity(Gravity.CENTER);
		row.addView(hint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (header) {
			// Because a header exists, ListView wraps the adapter in a HeaderViewListAdapter, and
			// every item position shifts by one. The false flag keeps the row itself from being
			// selectable.
			addHeaderView(row, null, false);
		} else {
			addFooterView(row, null, false);
		}
		// The hint is returned, not its row, so the enable switches hide only the text. The empty
		// row stays in the list, and positions keep their offset.
		return hint;
	}

	public void setPullRefreshEnable(boolean enable) {
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}
}
