/*
 * Turns the History screen's shared record list into rows showing the event name, the formatted
 * log time and a camera button. The count follows the list's size, so records that History adds
 * show after it calls notifyDataSetChanged. The camera button opens that event's images through
 * History, unless the free-version check shows the buy dialog instead. Touching any of the first
 * three rows makes History fetch newer events.
 */
package com.eltanix.history;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltanix.GeneralInfo;
import com.eltanix.R;
import com.eltanix.entities.TCPLogRecord;
import com.eltanix.template.BuyFullVersion;

import java.util.ArrayList;

public class HistoryListAdapter extends BaseAdapter {
	ArrayList<View> historiesViews =null;
	Context mContext = null;
	ArrayList<TCPLogRecord> historyRecords = null;
	Boolean loadead=false;

	public HistoryListAdapter(Context context,ArrayList<TCPLogRecord> records,int totalCount) {
		mContext = context;
		if(GeneralInfo.getUserAppSettings() == null){
		// If user app settings are missing, they are fetched from the server on a background
		// thread, without waiting.
		new Thread() { 
			public void run() {
				GeneralInfo.getUserAppSettingsFromServer();
			}
		}.start();
		}
		historyRecords = records;
		this.historiesViews = new ArrayList<View>();
		// Holds totalCount + 1 placeholder views; getView replaces the entry at each position, so
		// set needs positions below this size.
		for(int i=0;i<totalCount+1;i++){
			this.historiesViews.add(new View(mContext));
		}
	}

	public int getCount() {
		return historyRecords.size();
	}

	public Object getItem(int position) {
		return historyRecords.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Each call inflates a fresh row; convertView is not reused.
		View v = inflater.inflate(R.layout.history_row, null);		
		TextView desc = (TextView) v.findViewById(R.id.history_decs);
		TextView date = (TextView) v.findViewById(R.id.history_date);
		ImageButton cameraIcom =(ImageButton)v.findViewById(R.id.history_camera_button);
		desc.setText(historyRecords.get(position).getEventNameField());
		date.setText(DateFormat.format("MMM dd, yyyy hh:mm aa", historyRecords
				.get(position).getLogTimeField()));

		if (historyRecords.get(position).getViUIDField() == null) {
			((View) cameraIcom.getParent()).setVisibility(View.GONE); // the button with its caption
		} else if(cameraIcom.getTag()!=historyRecords.get(position).getViUIDField()){
			cameraIcom.setOnClickListener(showImagesForHistoryItem);
			cameraIcom.setTag(historyRecords.get(position).getViUIDField());				
		}
		// Touching one of the top three rows asks History to fetch newer events.
		if(position<3){
			v.setOnTouchListener(firstItemsTuched);
		}
		this.historiesViews.set(position, v);
		return v;
	}

	View.OnClickListener showImagesForHistoryItem = new View.OnClickListener() {
		public void onClick(View v) {	
			// The buy dialog is shown only when all three conditions hold; otherwise the images
			// are opened.
			if(GeneralInfo.getIsNeedToBuyNewVersion() && GeneralInfo.isFreeVersion() && !GeneralInfo.getIsFullFreeVersionForPlayStor()){
            	BuyFullVersion.showDialog(mContext);
            	}
            else{
            	// Counts the image view in the user app settings before switching screens, using
            	// the viUID stored in the button's tag.
            	GeneralInfo
				.increaseUserAppSetting(GeneralInfo.UserAppSetting.NUM_OF_HISTORY_IMAGES);
		((History) mContext)
				.showImagesForHistoryItem(v.getTag().toString());}
		}
	};
	
	View.OnTouchListener firstItemsTuched = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			((History) mContext).refreshList();
			// Returning false leaves the touch unconsumed, so the row's normal handling still
			// runs.
			return false;
		}
		
		
	};

}
