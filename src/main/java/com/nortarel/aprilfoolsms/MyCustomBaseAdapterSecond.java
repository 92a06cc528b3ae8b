/*
 * Feeds a ListView from a list of SMS records: the list asks getCount for its row total and
 * getView for each row, which fills an sms_row layout's title, description and share_count texts
 * from the record at that position.
 */
package com.nortarel.aprilfoolsms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The list's adapter: a row with each SMS's title, text and share count. */
public class MyCustomBaseAdapterSecond extends BaseAdapter {
	private final ArrayList<SearchResultsSecond> searchArrayList;
	private final LayoutInflater mInflater;

	public MyCustomBaseAdapterSecond(Context context, ArrayList<SearchResultsSecond> results) {
		// Holds the caller's list itself, not a copy, and reads it afresh on every call.
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return searchArrayList.size();
	}

	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	/**
	 * The position doubles as the row id, so an id follows the row's place rather than the record.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when the list offers no recycled row; a recycled row keeps no stale text
		// because all three texts are set below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sms_row, parent, false);
		}
		SearchResultsSecond sms = searchArrayList.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(sms.getTitle());
		((TextView) convertView.findViewById(R.id.description)).setText(sms.getDescription());
		((TextView) convertView.findViewById(R.id.share_count)).setText(sms.getShareCount());
		return convertView;
	}
}
