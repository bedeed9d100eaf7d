/*
 * A mutable holder that pairs a scanned BluetoothDevice with its signal strength.
 * BleConnectActivity's scan handler sets only the device and the rssi for each result it keeps,
 * then passes the holder to the list adapter.
 */
package com.melrenia.wearheart.ble;

import android.bluetooth.BluetoothDevice;

/**
 * 设备信息类
 */
public class BleDeviceInfo {

	/**
	 * BluetoothDevice对象.
	 */
	BluetoothDevice device;
	// 信号强度
	int rssi;

	// 扩展预留.
	int extra;

	/**
	 * 获取BluetoothDevice.
	 */
	public BluetoothDevice getDevice() {
		return this.device;
	}

	public int getExtra() {
		return extra;
	}

	public int getRssi() {
		return rssi;
	}

	/**
	 * 设置BluetoothDevice.
	 */
	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}

	public void setExtra(int extra) {
		this.extra = extra;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
}
