/*
 * Activity that lists zones from the shared web-service reply, optionally limited to one partition
 * whose index arrives in the launching intent. On creation it shows a progress dialog and starts a
 * worker thread that fetches the control-panel state only when the cached reply has no zone list.
 * Back on the UI thread it either binds a DetectorsListAdapter or reveals the no-detectors panel,
 * then closes the dialog. The options menu offers logoff after a confirmation and opening
 * Settings.
 */
package com.eltanix.detectors;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eltanix.GeneralFunction;
import com.eltanix.GeneralInfo;
import com.eltanix.HomeguardActivity;
import com.eltanix.R;
import com.eltanix.entities.TCPZone;
import com.eltanix.home.Home;
import com.eltanix.network.WebServiceHandler;
import com.eltanix.settings.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity, detectors screen.
 */
public class Detectors extends HomeguardActivity {

	/**
	 * Detectors list.
	 */
	private ListView detectorsList = null;
	
	/**
	 * Progress.
	 */
	private ProgressDialog dialog;
	
	/**
	 * Intent extra PI.
	 */
	private int partitionIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detectors);
		

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// -1 is kept when the extra is absent, and the partition check treats any negative
			// index as matching every zone.
			partitionIndex = bundle.getInt("PartitionIndex", -1);
		}
		
		init();
	}
	
	/**
	 * Set progress data, fill list.
	 */
	private void init() {
		// The dialog is dismissed at the end of the UI-thread runnable, on both the list branch
		// and the no-detectors branch.
		dialog = ProgressDialog
				.show(this,
						"",
						getString(R.string.ApplicationStartConnectingToServerMessageCameraImageButtonLoadingText));

		new Thread() {
			public void run() {
				// The fetch runs only when the reply lacks an ECReply or a zone list, so an
				// already loaded reply is reused; the call is made on this worker thread, off the
				// UI thread.
				if ((WebServiceHandler.getInstance().getRep().geteCReplyField() == null)
						|| (WebServiceHandler.getInstance()
								.getRep().geteCReplyField().getZonesField() == null)){
					WebServiceHandler.getInstance()
							.getCPState(
									GeneralInfo.getPINCode(),
									WebServiceHandler.getInstance()
											.getRep());
				}
				// Views may only be touched on the UI thread. The reply is checked again here
				// because the fetch above may still have left the zones null.
				runOnUiThread(new Runnable() {

					public void run() {
						if ((WebServiceHandler.getInstance().getRep().geteCReplyField() != (null))
								&& (WebServiceHandler.getInstance()
										.getRep().geteCReplyField().getZonesField() != (null))) {
							detectorsList = (ListView) findViewById(R.id.detectors_list);

							List<TCPZone> zones = WebServiceHandler.getInstance()
									.getRep().geteCReplyField().getZonesField();
							
							// Filtering applies only when the panel supports partitions; otherwise
							// every zone goes to the adapter, which itself drops NotUsed zones.
							if (Home.isControlPanleSupportsPartitions()){
								zones = filterPartitionZones(partitionIndex, WebServiceHandler.getInstance()
											.getRep().geteCReplyField().getZonesField());
							}

							// The partition index is passed on so that the adapter can filter the
							// refreshed zones the same way after a bypass request.
							detectorsList
									.setAdapter(new DetectorsListAdapter(
											Detectors.this,
											zones,
											partitionIndex));

						} else {
							showNoDetectorss();
						}
						dialog.dismiss();

					}
				});

			}
		}.start();
	}

	/**
	 * Filer the zones base on Partition.
	 * @param partitionIndex PI.
	 * @param zones Zones list.
	 * @return Filtered list.
	 */
	private List<TCPZone> filterPartitionZones(int partitionIndex, List<TCPZone> zones) {

		List<TCPZone> zonePartRelated = new ArrayList<TCPZone>();

		for (TCPZone tcpZone : zones) {

			// Each zone lists its partitions as comma-separated numbers. For example, "1,3" keeps
			// the zone when partitionIndex is 3 and drops it when partitionIndex is 2.
			String[] zonePartitions = tcpZone.getPartAssociationCSVField()
					.split(",");

			if (isZoneRelatedToPartition(partitionIndex, zonePartitions)) {
				zonePartRelated.add(tcpZone);
			}

		}

		return zonePartRelated;
	}

	/**
	 * @param partitionIndex PI.
	 * @param partAssociationCSV PA.
	 * @return True is relevant.
	 */
	private boolean isZoneRelatedToPartition(int partitionIndex,
			String[] partAssociationCSV) {

		// A negative index means no partition was chosen, so every zone counts as related.
		// Integer.parseInt throws on any entry that is not a plain integer, such as one padded
		// with spaces.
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
	
	/**
	 * Shows screen if no detectors.
	 */
	private void showNoDetectorss(){
		LinearLayout noDetectorsLL =(LinearLayout)findViewById(R.id.detectors_no_automationsLL);	
		noDetectorsLL.setVisibility(View.VISIBLE);
		// bringToFront lifts the panel above its siblings, including the list, so that it is drawn
		// on top.
		noDetectorsLL.bringToFront();
	}
	
	/**
	 * Set menu.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// The menu is cleared and inflated again on each preparation, so items are not added
		// twice.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.detectors_menu, menu);
		
		return true;
	}
	
	/**
	 * Set action bar menu buttons actions.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.detectors_logoff) {
			logoff();
		} else if (item.getItemId() == R.id.detectors_settings) {
			setting();
		} 
		
		// Returning true marks every selection as handled, including items that match neither
		// branch.
		return true;
	}
	
	/**
	 * Logoff operation.
	 */
	public void logoff() {
		AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
		alert_box.setMessage(R.string.LogoutAlertMessage);
		alert_box.setTitle(R.string.LogoutAlertTitleLogoutButtonText);
		alert_box.setPositiveButton(
				R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Logout runs only from the positive button; the negative button just
						// cancels the dialog.
						GeneralFunction.logoutAsync(getApplication());
					}
				});
		alert_box
				.setNegativeButton(
						R.string.CamerasAndControlScreenDeviceActionCancelButtonTextCancelButtonTextLogoutAlertDismissCommandNotificationContactScreenDeleteAlertDismissCommand,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).show();
	}
	
	/**
	 * Move to settings screen.
	 */
	public void setting(){
		Intent intent = new Intent(this, Settings.class);
		startActivity(intent);
	}
	
	public void refreshScreen(){
		// invalidate only asks for a redraw; it neither fetches zones nor replaces the adapter.
		detectorsList.invalidate();
	}

}
