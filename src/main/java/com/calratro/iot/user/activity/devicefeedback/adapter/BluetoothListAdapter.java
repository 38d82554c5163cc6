/*
 * Renders each scanned BLE device as one list row, with the device name as title and its address
 * as content, reusing row views through a holder stored in the view tag.
 */
package com.calratro.iot.user.activity.devicefeedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.adapter.BaseListAdapter;
import com.calratro.iot.ddy.R;
import com.vise.baseble.model.BluetoothLeDevice;

public class BluetoothListAdapter extends BaseListAdapter<BluetoothLeDevice> {

	public BluetoothListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// A recycled row already carries the holder attached when it was first inflated, so no
		// lookups are repeated.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {

			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_bluetooth, null);

			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);

			convertView.setTag(viewHolder);
		}

		BluetoothLeDevice bluetoothDevice = getItem(position);
		if (bluetoothDevice != null && bluetoothDevice.getDevice() != null) {
			String name = bluetoothDevice.getDevice().getName();
			if (name != null && !name.isEmpty()) {
				viewHolder.tvTitle.setText(name);
			} else {
				// A null or empty name still gets a title, so the row never shows an empty
				// heading.
				viewHolder.tvTitle.setText("Unknown service");
			}

			viewHolder.tvContent.setText(bluetoothDevice.getDevice().getAddress());
		} else {
			// The content is cleared as well, so a recycled row does not keep the address of a
			// device it showed earlier.
			viewHolder.tvTitle.setText("Unknown service");
			viewHolder.tvContent.setText("");
		}

		return convertView;
	}

	class ViewHolder {
		private TextView tvTitle;
		private TextView tvContent;
	}
}
