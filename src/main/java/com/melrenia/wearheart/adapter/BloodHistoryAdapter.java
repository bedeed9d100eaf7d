/*
 * Shows blood pressure records in a list, one row per record with its display date, diastolic and
 * systolic values. addRecord appends records in call order, and clear and clearRecords both empty
 * the list. getView binds each row by position and reuses inflated rows through a ViewHolder kept
 * in the row's tag. None of these methods notifies the list view, so callers refresh it after
 * changing the records.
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
import com.melrenia.wearheart.modle.BloodPressureModel;

import java.util.ArrayList;

/**
 * Adapter for a list of blood pressure records
 * 
 */
public class BloodHistoryAdapter extends BaseAdapter{
	
    private LayoutInflater inflater;
    /**
     * Backing list in insertion order; getCount, getItem and getView all index into it, so a valid
     * position runs from 0 to size minus one.
     */
    private ArrayList<BloodPressureModel> records;
    
    
	static class ViewHolder {
		TextView date;
		TextView diastolic;
		TextView systolic;
    }

	public BloodHistoryAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		records = new ArrayList<>();
	}
	
	public void clearRecords(){
		records.removeAll(records);
	}
	
	public void onSelect(int position){
	}
	
	public void addRecord(BloodPressureModel record) {
		// Duplicates are judged by the record's equals, so a record equal to one already listed is
		// not added again.
		if(!records.contains(record)){
			records.add(record);
		}
	}
	
	public void clear(){
		records.clear();
	}
	
	public BloodPressureModel getRecord(int position){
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
			convertView = inflater.inflate(R.layout.listitem_blood_history, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.list_blood_date);
			holder.diastolic= (TextView) convertView.findViewById(R.id.list_blood_diastolic);
			holder.systolic= (TextView) convertView.findViewById(R.id.list_blood_systolic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BloodPressureModel record = records.get(position);
		holder.date.setText(record.getDisplayDate());
		holder.diastolic.setText(record.getDiastolic());
		holder.systolic.setText(record.getSystolic());
		return convertView;
	}

	
}
