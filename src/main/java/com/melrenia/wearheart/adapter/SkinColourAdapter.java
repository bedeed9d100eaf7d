/*
 * Lists skin colours as swatches, each with a radio button, and tracks one selected position. The
 * stored values are resource ids: getView applies each one as the swatch's background. A click on
 * a row's radio stores that row's position and passes it to the optional listener, while
 * selectPosition sets it from outside. The selection starts at 0, so the first swatch shows as
 * checked until changed.
 */
package com.melrenia.wearheart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.melrenia.wearheart.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the list of skin colours, with one selectable entry.
 * 
 */
public class SkinColourAdapter extends BaseAdapter {

	private OnColourSelectListener listener;
	/**
	 * Resource ids compared as Integer values by addColour's contains check, so the same id is
	 * listed once.
	 */
	private List<Integer> colours;

	private LayoutInflater inflater;
	private int selectedPosition;

	public interface OnColourSelectListener {
		public void onColourSelected(int position);
	}

	static class ViewHolder {
		RadioButton radio;
		ImageView swatch;
	}

	public SkinColourAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		colours = new ArrayList<Integer>();
	}

	public void clearColours() {
		colours.removeAll(colours);
	}

	public void onSelect(int position) {
	}

	public void addColour(int colour) {
		if (!this.colours.contains(colour)) {
			this.colours.add(colour);
		}
	}

	public void clear() {
		colours.clear();
	}

	@Override
	public int getCount() {
		return colours.size();
	}

	@Override
	public Object getItem(int position) {
		return colours.get(position);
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
			convertView = inflater.inflate(R.layout.listitem_skin_colour, null);
			holder = new ViewHolder();
			holder.swatch = (ImageView) convertView.findViewById(R.id.device_theme_list_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.radio = (RadioButton) convertView.findViewById(R.id.device_theme_list_radio);
		int colour = colours.get(position);
		holder.radio.setText("");
		// setBackgroundResource takes a resource id, so each list entry must be one; getColour
		// returns that id, not a resolved colour.
		holder.swatch.setBackgroundResource(colour);;
		if(selectedPosition == position){
			holder.radio.setChecked(true);
		}else{
			holder.radio.setChecked(false);
		}
		// Set again on every bind so the captured position matches the row the recycled view now
		// shows; only the stored position changes here.
		holder.radio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectedPosition = position;
				if(listener != null){
					listener.onColourSelected(selectedPosition);
				}
			}
		});
		return convertView;
	}

	public int getColour(int position) {
		return colours.get(position);
	}

	public void setColours(List<Integer> colours) {
		// Keeps the caller's list itself, so addColour and clear then change that same list.
		this.colours = colours;
	}

	public void setListener(OnColourSelectListener listener) {
		this.listener = listener;
	}

	public void selectPosition(int position) {
		this.selectedPosition = position;
	}

}
