/*
 * Shows heart rate records in a list, one row per record with its display date and heart rate
 * value. addRecord appends records in call order, and clear and clearRecords both empty the list.
 * getView binds rows by position through a ViewHolder kept in each row's tag. These methods do not
 * notify the list view, so callers refresh it after changes.
 */
package com.melrenia.wearheart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.modle.HeartRateRecord;

import java.util.ArrayList;

/**
 * Adapter for a list of heart rate records
 * 
 */
public class HeartHistoryAdapter extends BaseAdapter{
	
    private LayoutInflater inflater;
    private ArrayList<HeartRateRecord> records;
    
    
	static class ViewHolder {
		TextView date;
		TextView heart;
    }

	public HeartHistoryAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		records = new ArrayList<>();
	}
	
	public void clearRecords(){
		records.removeAll(records);
	}
	
	public void addRecord(HeartRateRecord record) {
		// A record equal, by its own equals, to one already listed is not added a second time.
		if(!records.contains(record)){
			records.add(record);
		}
	}
	
	public void clear(){
		records.clear();
	}
	
	public HeartRateRecord getRecord(int position){
		return records.get(position);
	}
	
	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With a null root, layout parameters on the row layout's root element are not applied
			// from the list.
			convertView = inflater.inflate(R.layout.listitem_haert_history, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.list_heart_date);
			holder.heart= (TextView) convertView.findViewById(R.id.list_heart_heart);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HeartRateRecord record = records.get(position);
		holder.date.setText(record.getDisplayDate());
		holder.heart.setText(record.getHeart());
		return convertView;
	}

	
}
