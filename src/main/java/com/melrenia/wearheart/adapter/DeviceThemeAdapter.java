/*
 * Lists theme names, each row with a label and a radio button, and tracks one selected position. A
 * click on a row's radio stores that row's position and reports it to the optional listener, while
 * selectPosition sets it from outside. getView checks only the radio of the row whose position
 * matches. The selection starts at 0, so the first theme shows as checked until it is changed.
 */
package com.melrenia.wearheart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melrenia.wearheart.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the list of device themes, with one selectable entry.
 * 
 */
public class DeviceThemeAdapter extends BaseAdapter {

	private OnThemeSelectedListener listener;
	private List<String> themes;

	private LayoutInflater inflater;
	/**
	 * An index into themes, not a theme value; nothing checks it against the list size, so a
	 * position past the end leaves every row unchecked.
	 */
	private int selectedPosition;

	public interface OnThemeSelectedListener {
		public void onThemeSelected(int position);
	}

	static class ViewHolder {
		TextView label;
		RadioButton radio;
	}

	public DeviceThemeAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		themes = new ArrayList<String>();
	}

	public void clearThemes() {
		themes.removeAll(themes);
	}

	public void onSelect(int position) {
	}

	public void addTheme(String theme) {
		if (!this.themes.contains(theme)) {
			this.themes.add(theme);
		}
	}

	public void clear() {
		themes.clear();
	}

	@Override
	public int getCount() {
		return themes.size();
	}

	@Override
	public Object getItem(int position) {
		return themes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_device_theme, null);
			holder = new ViewHolder();
			holder.label = (TextView) convertView
					.findViewById(R.id.device_theme_list_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Looked up on every bind rather than cached when the row is inflated, so holder.radio
		// always points at this row's button.
		holder.radio = (RadioButton) convertView.findViewById(R.id.device_theme_list_radio);
		String theme = themes.get(position);
		holder.radio.setText("");
		holder.label.setText(theme);
		if(selectedPosition == position){
			holder.radio.setChecked(true);
		}else{
			holder.radio.setChecked(false);
		}
		// A new listener is set on each bind so the captured position matches the row the recycled
		// view now shows; only the stored position changes, and other rows reflect it the next
		// time getView binds them.
		holder.radio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectedPosition = position;
				if(listener != null){
					listener.onThemeSelected(selectedPosition);
				}
			}
		});
		return convertView;
	}

	public String getTheme(int position) {
		return themes.get(position);
	}

	public void setThemes(List<String> themes) {
		// Keeps the caller's list itself, so later addTheme or clear calls change that same list.
		this.themes = themes;
	}

	public void setListener(OnThemeSelectedListener listener) {
		this.listener = listener;
	}

	public void selectPosition(int position) {
		this.selectedPosition = position;
	}

}
