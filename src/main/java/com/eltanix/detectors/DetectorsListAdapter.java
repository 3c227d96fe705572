/*
 * Backs the detectors list and handles bypass toggling. The constructor keeps only zones whose
 * type is not NotUsed and replaces null names with empty strings. Each row shows a name, an
 * off/on/bypassed label and a check box. Ticking the box sends the whole in-use zone array, with
 * the chosen zone set to Bypass or UnBypass, to the web service on a worker thread. updateView
 * then runs on the UI thread and either refreshes that row from the reply or restores the old
 * status and shows an error. A flag in GeneralInfo is cleared while a request runs and set again
 * after row builds and results, so programmatic check changes start no request.
 */
package com.eltanix.detectors;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltanix.GeneralInfo;
import com.eltanix.R;
import com.eltanix.entities.TASError;
import com.eltanix.entities.TCPZone;
import com.eltanix.entities.TZStatus;
import com.eltanix.entities.TZoneType;
import com.eltanix.network.WebServiceHandler;
import com.eltanix.template.BuyFullVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DetectorsListAdapter extends BaseAdapter {
	private static final String TAG = "DetectorsListAdapter";
	private Context mContext = null;
	private int partitionIndex;
	/**
	 * Holds the result of the last bypass request; it is written on the worker thread and read in
	 * updateView.
	 */
	private TASError error = null;
	/**
	 * Snapshot array sent with each request. It holds the same zone objects as detectorsInUse, so
	 * a status change made through it changes the list entries too.
	 */
	private TCPZone[] currentDetectors = null;
	/**
	 * Row position of the toggled box, taken from its tag.
	 */
	private int selectedDetectorInsex;
	private ProgressDialog dialog;
	/**
	 * The toggled box, its new checked state and the zone status before the change are kept so
	 * that a failed request can be undone.
	 */
	private CompoundButton selectedButtonView = null;
	private boolean isCheckedNow = false;
	private TZStatus statusBefore;
	/**
	 * Zones shown, in the order received, with NotUsed zones left out.
	 */
	private List<TCPZone> detectorsInUse;

	public DetectorsListAdapter(Context context, List<TCPZone> detectors, int partitionIndex) {

		mContext = context;
		detectorsInUse = new ArrayList<TCPZone>();
		this.partitionIndex = partitionIndex; 

		if (detectors != null) {
			
			for(TCPZone zone : detectors){
				
				// Null names become empty strings; this edits the passed zone objects in place.
				if (zone.getNameField() == null){
					zone.setNameField("");
				}
				
				if (zone.getZoneTypeField() != TZoneType.NotUsed){
					detectorsInUse.add(zone);
				}
			}
		}
	}

	public int getCount() {
		return detectorsInUse.size();
	}

	public Object getItem(int position) {
		return detectorsInUse.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every call inflates a new row, so the listener and tag are attached again each time.
		View view = inflater.inflate(R.layout.detectors_row, null);
		TextView name = (TextView) view.findViewById(R.id.detector_name);
		TextView status = (TextView) view.findViewById(R.id.detector_zone);
		CheckBox byPass = (CheckBox) view.findViewById(R.id.detectorCBX);

		String zoneName = detectorsInUse.get(position).getPresentedNameField();
		
		// The presented name is shown only when it is non-null and is not the text "null" in any
		// letter case; otherwise a fixed placeholder is shown.
		if (zoneName != null && !StringUtils.equalsIgnoreCase(zoneName, "null")){
			name.setText(zoneName);
		}
		else{
			name.setText("No Name");
		}
		
		String currStatus = detectorsInUse.get(position).getStatusField()
				.toString();
		// Status is matched by its text form. UnBypass, off and ZStatusNotSet show as off; on
		// shows in red; any other value counts as bypassed with the box ticked.
		if (currStatus.equalsIgnoreCase("UnBypass")
				|| currStatus.equalsIgnoreCase("off")
				|| currStatus.equalsIgnoreCase("ZStatusNotSet")) {
			status.setText(mContext.getString(R.string.ZoneStatusOffText));
			// setChecked runs before the listener is attached, so building a row never starts a
			// request.
			byPass.setChecked(false);
		} else if (currStatus.equalsIgnoreCase("on")) {
			status.setText(mContext.getString(R.string.ZoneStatusOnText));
			status.setTextColor(Color.RED);
			byPass.setChecked(false);
		} else {
			status.setText(mContext.getString(R.string.ZoneStatusBypassedText));
			byPass.setChecked(true);
		}
		byPass.setOnCheckedChangeListener(checkBoxListener);
		// The tag carries the row position so the listener can find the zone; it is read back as
		// text and parsed.
		byPass.setTag(position);
		// The flag is set after each row build, which enables the listener for that row.
		GeneralInfo.setUpdateDitectors(true);
		return view;
	}

	/**
	 * Runs on the UI thread after each request. The progress dialog is dismissed first, so it
	 * closes even if a later step throws.
	 */
	private void updateView() {
		dialog.dismiss();
		try {
			// On success the reply's zones are filtered with the same partition rule and written
			// over detectorsInUse in place, position by position, skipping NotUsed zones.
			if (TASError.ASNoError == error) {
				
				try {
					int index = 0; 
					List<TCPZone> zones = filterPartitionZones(partitionIndex, WebServiceHandler.getInstance()
							.getRep().geteCReplyField().getZonesField());
					for (int i = 0; i < zones.size(); i++) {
						if (zones.get(i).getNameField() == null){
							zones.get(i).setNameField("");
						}
						
						if (zones.get(i).getZoneTypeField() != TZoneType.NotUsed){
							// set only replaces existing entries, and index counts in-use zones.
							// For example, zones [A used, B NotUsed, C used] write A to position 0
							// and C to position 1.
							detectorsInUse.set(index, zones.get(i));
							index++;
						}
					}
				} catch (Exception e2) {
					Log.e(TAG, "DetectorsListAdapter - E2 - Exception: " + e2.toString());
					e2.printStackTrace();
				}

				try {
					// Only the toggled row is updated, through the box's parent, which must be a
					// RelativeLayout holding both the status label and the box.
					String currStatus = detectorsInUse
							.get(selectedDetectorInsex).getStatusField().toString();
					if (currStatus.equalsIgnoreCase("UnBypass")
							|| currStatus.equalsIgnoreCase("off")
							|| currStatus.equalsIgnoreCase("ZStatusNotSet")) {
						((TextView) ((RelativeLayout) selectedButtonView
								.getParent()).findViewById(R.id.detector_zone))
								.setText(mContext
										.getString(R.string.ZoneStatusOffText));
						((CheckBox) ((RelativeLayout) selectedButtonView
								.getParent()).findViewById(R.id.detectorCBX))
								.setChecked(false);
					} else if (currStatus.equalsIgnoreCase("on")) {
						((TextView) ((RelativeLayout) selectedButtonView
								.getParent()).findViewById(R.id.detector_zone))
								.setText(mContext
										.getString(R.string.ZoneStatusOnText));
						((CheckBox) ((RelativeLayout) selectedButtonView
								.getParent()).findViewById(R.id.detectorCBX))
								.setChecked(false);
					} else {
						((TextView) ((RelativeLayout) selectedButtonView
								.getParent()).findViewById(R.id.detector_zone))
								.setText(mContext
										.getString(R.string.ZoneStatusBypassedText));
						((CheckBox) ((RelativeLayout) selectedButtonView
								.getParent()).findViewById(R.id.detectorCBX))
								.setChecked(true);
					}
				} catch (Exception e3) {
					Log.e(TAG, "DetectorsListAdapter - E3 - Exception: " + e3.toString());
					e3.printStackTrace();
				}

			} else {
				// On failure the saved status is restored and the box is flipped back. The flag is
				// still false at this point, so the listener fired by the flip starts no request.
				detectorsInUse.get(selectedDetectorInsex).setStatusField(statusBefore);
				selectedButtonView.setChecked(isCheckedNow ? false : true);
				showError(this.error);
			}
			// The flag is set again only after the check boxes above have been changed, so those
			// programmatic changes are ignored by the listener.
			GeneralInfo.setUpdateDitectors(true);
		} catch (Exception e1) {
			Log.e(TAG, "DetectorsListAdapter - E1 - Exception: " + e1.toString());
			e1.printStackTrace();
		}
	}

	private void showError(TASError error) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		if (null != error) {
			// An error whose text is empty gets a generic title; otherwise its text follows the
			// words "Action Failed".
			if ("".equals(error.toString())) {
				alert.setTitle("the system rejects your request");
			} else {
				alert.setTitle("Action Failed" + error.toString());
			}
		} else {
			// A null error falls back to the general error string resource.
			alert.setTitle(R.string.ELASGeneralErrorMessageFormat);
		}
		alert.setPositiveButton(
				mContext.getString(R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.show();
	}

	/**
	 * A listener to the detector's check box button.
	 */
	CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// The flag makes the listener ignore changes while a request is pending and during the
			// programmatic setChecked calls in updateView.
			if (GeneralInfo.isUpdateDitectors()) {
				// When these free-version conditions all hold, the purchase dialog is shown, the
				// box is returned to its previous state and no request is sent.
				if (GeneralInfo.isFreeVersion()
						&& GeneralInfo.getIsNeedToBuyNewVersion()
						&& !GeneralInfo.getIsFullFreeVersionForPlayStor()) {
					BuyFullVersion.showDialog(mContext);
					buttonView.setChecked(isChecked ? false : true);

				} else {
					// Cleared before the request, so further toggles are ignored until updateView
					// sets it again.
					GeneralInfo.setUpdateDitectors(false);
					dialog = ProgressDialog
							.show(mContext,
									"",
									mContext.getString(R.string.DetectorsStatusScreenWaitAlertMessageNotificationContactScreenSaveWaitMessageSystemPanelSettingStatusMessageText));

					// State for updateView is kept in fields because the worker thread and the
					// later UI callback both use it.
					selectedButtonView = buttonView;
					isCheckedNow = isChecked;
					new Thread() {
						public void run() {
							// The tag holds the row position; for example, tag 4 selects element 4
							// of detectorsInUse.
							selectedDetectorInsex = Integer
									.parseInt(selectedButtonView.getTag().toString());
							// The array shares its zone objects with the list, so setting the
							// status below also changes the list entry, and updateView can undo it
							// from statusBefore.
							currentDetectors = new TCPZone[detectorsInUse.size()];
							for (int i = 0; i < currentDetectors.length; i++) {
								currentDetectors[i] = detectorsInUse.get(i);
							}
							statusBefore = currentDetectors[selectedDetectorInsex].getStatusField();
							if (isCheckedNow) {
								currentDetectors[selectedDetectorInsex]
										.setStatusField(TZStatus.Bypass);
							} else {
								currentDetectors[selectedDetectorInsex]
										.setStatusField(TZStatus.UnBypass);
							}

							// The request runs on this worker thread; its result is stored in
							// error and handled by updateView on the UI thread.
							error = WebServiceHandler.getInstance()
									.cPSetZoneBypassStatus(
											GeneralInfo.getPINCode(),
											currentDetectors,
											WebServiceHandler.getInstance()
													.getRep());

							((Activity) mContext).runOnUiThread(new Runnable() {
								public void run() {
									updateView();
								}
							});

						}
					}.start();
				}
			}
		}
	};
	
	/**
	 * Unlike the activity's version, an index of -1 returns the input list unchanged without
	 * reading any partitions; every other value filters zone by zone.
	 */
	private List<TCPZone> filterPartitionZones(int partitionIndex, List<TCPZone> zones) {

		if (partitionIndex != -1){

		List<TCPZone> zonePartRelated = new ArrayList<TCPZone>();

		for (TCPZone tcpZone : zones) {

			String[] zonePartitions = tcpZone.getPartAssociationCSVField()
					.split(",");

			if (isZoneRelatedToPartition(partitionIndex, zonePartitions)) {
				zonePartRelated.add(tcpZone);
			}

		}

		return zonePartRelated;
		}
		return zones;
	}

	/**
	 * @param partitionIndex PI.
	 * @param partAssociationCSV PA.
	 * @return True is relevant.
	 */
	private boolean isZoneRelatedToPartition(int partitionIndex,
			String[] partAssociationCSV) {

		// For a non-negative index a zone counts only if one of its CSV entries equals that index;
		// any negative index other than -1 keeps every zone.
		if (partitionIndex >= 0) {
			for (String string : partAssociationCSV) {
				int tmpPart = Integer.parseInt(string);

				if (tmpPart == partitionIndex){
					return true;
				}
			}

			return false;
		}

		return true;
	}



}
