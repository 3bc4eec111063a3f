/*
 * Feeds the query-history rows, one map of strings per row, to an Android list view. getView
 * inflates history_item_layout only when no recycled view is offered and keeps its two TextViews
 * in a HolderView tag for reuse. It fills them from the "histroymailnum" and "querytime" keys, the
 * same keys DBHiStoryDatabase.queryDB puts in each map, and stripes rows by position. refresh
 * swaps in a whole new list and redraws.
 */
package com.velnerel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnerel.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryAdapter extends BaseAdapter {
	private List<HashMap<String, String>> histroys;
	private LayoutInflater inflater;

	public HistoryAdapter(List<HashMap<String, String>> histroys,
			LayoutInflater inflater) {
		this.histroys = histroys;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return histroys.size();
	}

	@Override
	public HashMap<String, String> getItem(int postion) {
		return histroys.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		// The position doubles as the id, so ids follow list order and change after refresh
		// reorders rows.
		return postion;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			convertView = inflater.inflate(R.layout.history_item_layout, null);
			holder.mailNum = (TextView) convertView.findViewById(R.id.mailnum);
			holder.histroyTime = (TextView) convertView
					.findViewById(R.id.history_time);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries its HolderView tag, so the findViewById lookups are
			// skipped.
			holder = (HolderView) convertView.getTag();
		}
		Map<String, String> item = getItem(postion);
		// A null map leaves the recycled view showing the text of whatever row it held before.
		if (item != null) {
			holder.mailNum.setText(item.get("histroymailnum"));
			holder.histroyTime.setText(item.get("querytime"));
		}

		// Even positions (0, 2, 4...) get white and odd ones grey; it is set on every call because
		// a recycled view keeps its old background.
		if (postion % 2 == 0)
			convertView.setBackgroundResource(R.drawable.item_white_selector);
		else
			convertView.setBackgroundResource(R.drawable.item_grey_selector);
		return convertView;
	}

	public void refresh(List<HashMap<String, String>> arr) {
		// The adapter keeps the caller's list reference, so later edits to that list show after
		// the next notify.
		histroys = arr;
		notifyDataSetChanged();
	}

	final class HolderView {
		TextView mailNum;
		TextView histroyTime;
	}

}
