/*
 * Fills the automation list with one row per device in the cached status reply, each row showing
 * the device name with an on and an off button. Both buttons carry the row position as a tag. A
 * click reads it back, shows a wait dialog and, on a background thread, sends the device's ID,
 * name, type and scheduling with the PIN, the last command set true for on or false for off. The
 * result goes back to the UI thread, which closes the dialog and reports any error. In a free
 * build that needs upgrading, clicks show a purchase dialog instead.
 */
package com.eltanix.automation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.eltanix.GeneralInfo;
import com.eltanix.R;
import com.eltanix.entities.TASError;
import com.eltanix.entities.TBool;
import com.eltanix.entities.THADevice;
import com.eltanix.entities.THomeAutomationDevice;
import com.eltanix.network.WebServiceHandler;
import com.eltanix.template.BuyFullVersion;

import java.util.ArrayList;

public class AutomationListAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * List reference taken once in the constructor; getCount, getItem and getView all read it
	 * rather than the reply.
	 */
	private ArrayList<THADevice> automations = null;
	private ProgressDialog dialog;
	/**
	 * Result of the last on/off request, written by the worker thread and read in its
	 * runOnUiThread callback.
	 */
	private TASError error;
	/**
	 * Shared by both listeners; set on the UI thread just before the worker starts, and read by
	 * the worker to pick the device.
	 */
	private int selectedAutomationIndex;
	View.OnClickListener onClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The purchase dialog appears only when all three hold: a free version, an upgrade
			// required, and not the full free store version.
			if (GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion()&&!GeneralInfo.getIsFullFreeVersionForPlayStor())
			{
				BuyFullVersion.showDialog(mContext);
			}
			else{
				 	dialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.DetectorsStatusScreenWaitAlertMessageNotificationContactScreenSaveWaitMessageSystemPanelSettingStatusMessageText));
				 	
				 	// getView stored the row position as an Integer tag, so its string form parses
				 	// back to the index, e.g. row 2 gives "2" and then 2.
				 	selectedAutomationIndex = Integer.parseInt(v.getTag().toString());
				    
				 	Thread thread = new Thread()
					{
						@Override
						public void run()
						{
							THADevice currentDevice = automations.get(selectedAutomationIndex);
							// The request takes an array of devices; the single element here means
							// each click changes exactly one device.
							THomeAutomationDevice[] target = new THomeAutomationDevice[]{new THomeAutomationDevice()};
							
							target[0].setDeviceID(currentDevice.getIdField());
							target[0].setDeviceName(currentDevice.getNameField());
							target[0].setDeviceType(currentDevice.getDeviceTypeField());
							target[0].setScheduling(currentDevice.getSchedulingField());
							// TBool.True is the on command; offClicked builds the same request
							// with TBool.False.
							target[0].setLastCommand(TBool.True);
							
							// Blocks this worker thread until the reply; the result is then
							// handled through runOnUiThread, which needs mContext to be an
							// Activity.
							error = WebServiceHandler.getInstance().CPSetHADeviceStatus(GeneralInfo.getPINCode(), target, WebServiceHandler.getInstance().getRep());
							
							((Activity) mContext).runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									// The wait dialog is dismissed for every outcome before any
									// error alert appears.
									dialog.dismiss();
									if(error != TASError.ASNoError)
									{
										showError(error);
									}
								}
							});
						}
					};
					thread.start();
			}        
		}
	};
	     
	/**
	 * Same flow as onClicked, differing only in the last command it sends.
	 */
	View.OnClickListener offClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion()&&!GeneralInfo.getIsFullFreeVersionForPlayStor())
			{
				BuyFullVersion.showDialog(mContext);
			}
			else{
			 	dialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.DetectorsStatusScreenWaitAlertMessageNotificationContactScreenSaveWaitMessageSystemPanelSettingStatusMessageText));
			 	
			 	selectedAutomationIndex = Integer.parseInt(v.getTag().toString());
			    
			 	Thread thread = new Thread()
				{
					@Override
					public void run()
					{
						THADevice currentDevice = automations.get(selectedAutomationIndex);
						THomeAutomationDevice[] target = new THomeAutomationDevice[]{new THomeAutomationDevice()};
						
						target[0].setDeviceID(currentDevice.getIdField());
						target[0].setDeviceName(currentDevice.getNameField());
						target[0].setDeviceType(currentDevice.getDeviceTypeField());
						target[0].setScheduling(currentDevice.getSchedulingField());
						// TBool.False is the off command.
						target[0].setLastCommand(TBool.False);
						
						error = WebServiceHandler.getInstance().CPSetHADeviceStatus(GeneralInfo.getPINCode(), target, WebServiceHandler.getInstance().getRep());
						
						((Activity) mContext).runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								dialog.dismiss();
								if(error != TASError.ASNoError)
								{
									showError(error);
								}
							}
						});
					}
				};
				thread.start();
			}        
		}  
	};
	
	public AutomationListAdapter(Context context) {
		mContext = context;
	 	
		automations = WebServiceHandler.getInstance().getRep().geteCReplyField().gethADevicesField();
	}
	
	@Override
	public int getCount() {
		return automations.size();
	}
 
	@Override
	public Object getItem(int pos) {
		return automations.get(pos);
	}
 
	@Override
	public long getItemId(int pos) {
		// The ID is the position itself, e.g. row 3 has ID 3.
		return pos;
	}
 
	@Override
	public View getView(int posision, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.automation_row, null);
		
		TextView automationName = (TextView) view.findViewById(R.id.automation_name);
		Button on = (Button) view.findViewById(R.id.automation_on_btn);
		on.setOnClickListener(onClicked);
		// Tagging each button with its position lets the shared listeners find which device was
		// pressed.
		on.setTag(posision);
		
		Button off = (Button) view.findViewById(R.id.automation_off_btn);
		off.setOnClickListener(offClicked);
		off.setTag(posision);
		
		automationName.setText(automations.get(posision).getNameField());
		
		return view;
	}
	
	/**
	 * The error argument does not change the alert; every failure gets the same fixed title and a
	 * single dismiss button.
	 */
	private void showError(TASError error){
		AlertDialog.Builder	alert = new AlertDialog.Builder(mContext);
		alert.setTitle("Action Failed");
		alert.setPositiveButton(mContext.getString(R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		});
		alert.show();
	}
}
