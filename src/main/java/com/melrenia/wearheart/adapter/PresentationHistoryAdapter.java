/*
 * Shows ECG records in a list, one row per record with its display date and a text made from the
 * record's ECG report. getView binds rows by position through a ViewHolder kept in the row's tag.
 * It passes the stored context to StringUtils2.formatPresentation to build the report text.
 * Records are added in call order without duplicates and removed only all at once.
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
import com.melrenia.wearheart.modle.EcgRecord;
import com.melrenia.wearheart.utils.StringUtils2;

import java.util.ArrayList;

/**
 * Adapter for a list of presentation records
 * 
 */
public class PresentationHistoryAdapter extends BaseAdapter{
	
    private LayoutInflater inflater;
    private ArrayList<EcgRecord> records;
    /**
     * Kept only for the StringUtils2.formatPresentation call in getView.
     */
    private Context context;
    
	static class ViewHolder {
		TextView date;
		TextView diastolic;
    }

	public PresentationHistoryAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		records = new ArrayList<>();
		this.context = context;
	}
	
	public void clearRecords(){
		records.removeAll(records);
	}
	
	public void addRecord(EcgRecord record) {
		// Duplicates are judged by the record's equals, so an equal record added twice appears
		// once.
		if(!records.contains(record)){
			records.add(record);
		}
	}
	
	public void clear(){
		records.clear();
	}
	
	public EcgRecord getRecord(int position){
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
			convertView = inflater.inflate(R.layout.listitem_presentation_history, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.list_presentation_date);
			holder.diastolic= (TextView) convertView.findViewById(R.id.list_presentation_diastolic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EcgRecord record = records.get(position);
		holder.date.setText(record.getDisplayDate());
		// The view held in the diastolic field shows the formatted ECG report text, not a blood
		// pressure value.
		holder.diastolic.setText(StringUtils2.formatPresentation(context, record.getEcgReport()));
		return convertView;
	}

	
}
