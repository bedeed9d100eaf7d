/*
 * Keeps the Bluetooth devices found by a scan and shows each as a row with its name, a label, its
 * address and its signal strength. addDevice puts new devices at the top and drops any whose
 * address is already listed. sortByRssi can later reorder the whole list by signal strength.
 * getView reads devices by position from the same list, so positions shift after each add or sort,
 * and callers refresh the list view themselves after these changes.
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
import com.melrenia.wearheart.ble.BleDeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Adapter for holding devices found through scanning.
 * 
 */
public class DeviceListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Newest first after addDevice, or strongest signal first after sortByRssi; no two entries
	 * share an address.
	 */
	private ArrayList<BleDeviceInfo> devices;
	private LayoutInflater inflater;

	static class ViewHolder {
		TextView name;
		TextView address;
		TextView wearHeartName;
		TextView rssi;
	}

	public DeviceListAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		devices = new ArrayList<BleDeviceInfo>();
	}

	/**
	 * The order is by the numeric RSSI value, strongest signal first; see RssiComparator.
	 */
	public void sortByRssi(){
		Collections.sort(devices, new RssiComparator());
	}

	/**
	 * Returns the device's address when it is added, or an empty string when its address is
	 * already listed, so a non-empty result marks a new device.
	 */
	public String addDevice(BleDeviceInfo device) {
		String address = "";
		// The extra is set before the duplicate check, so it is written even when the device is
		// rejected; with three devices listed it becomes 3.
		device.setExtra(this.devices.size());
		if (isUnique(this.devices, device)) {
			// Inserting at index 0 shifts every existing entry down by one position.
			this.devices.add(0,device);
			address = device.getDevice().getAddress();
		}
		return address;
	}

	public void clear() {
		devices.clear();
	}

	public BleDeviceInfo getDevice(int position) {
		return devices.get(position);
	}

	boolean isUnique(ArrayList<BleDeviceInfo> listItems,
			BleDeviceInfo targetItem) {
		// Linear scan comparing addresses with equals, so each add costs one comparison per listed
		// device.
		for (int i = 0; i < listItems.size(); i++) {
			if (listItems.get(i).getDevice().getAddress()
					.equals(targetItem.getDevice().getAddress())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_device, null);
			holder = new ViewHolder();
			holder.address = (TextView) convertView
					.findViewById(R.id.device_address);
			holder.name = (TextView) convertView.findViewById(R.id.device_name);
			holder.rssi = (TextView) convertView.findViewById(R.id.device_rssi);
			holder.wearHeartName = (TextView) convertView.findViewById(R.id.device_wear_heart_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BleDeviceInfo device = devices.get(position);
		final String deviceName = device.getDevice().getName();
		// A device with a null or empty name gets the same placeholder string in both the label
		// and the name field; a named device gets a different label and its own name.
		if (deviceName != null && deviceName.length() > 0) {
			holder.wearHeartName.setText(context.getString(R.string.seach_device_etxt2));
			holder.name.setText(deviceName);
		} else{
			holder.wearHeartName.setText(context.getString(R.string.seach_device_etxt1));
			holder.name.setText(context.getString(R.string.seach_device_etxt1));
		} 
		holder.address.setText(device.getDevice().getAddress());
		holder.rssi.setText(String.valueOf(device.getRssi()));
		return convertView;
	}

	class RssiComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			BleDeviceInfo s1 = (BleDeviceInfo) o1;
			BleDeviceInfo s2 = (BleDeviceInfo) o2;
			// Compares numbers, higher (stronger) RSSI first: -9 sorts before -45.
			return Integer.compare(s2.getRssi(), s1.getRssi());
		}
	}

}
