/*
 * Screen that shows the panel's event log as a paged list, fetching each batch from the web
 * service on a background thread and applying it on the UI thread. initHistoryList loads the first
 * page and builds the adapter, loadMoreHistory appends the next page when the footer is tapped,
 * and refreshList puts events newer than the first record at the top. These share records,
 * newRecords, error, totalCount, numOfPages and numOfItemsInHistoryList: the worker thread writes
 * them before runOnUiThread reads them. onResume calls update, which reloads when a global flag
 * asks for it or when the last status was access denied or absent.
 */
package com.eltanix.history;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eltanix.GeneralFunction;
import com.eltanix.GeneralInfo;
import com.eltanix.HomeguardActivity;
import com.eltanix.MainScreen;
import com.eltanix.R;
import com.eltanix.cameras.Cameras;
import com.eltanix.entities.TASError;
import com.eltanix.entities.TCPLogRecord;
import com.eltanix.home.Home;
import com.eltanix.network.WebServiceHandler;
import com.eltanix.settings.Settings;
import com.eltanix.template.TotalCount;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.lang.time.DateUtils;

public class History extends HomeguardActivity {
	/**
	 * Set to the instance created most recently in onCreate, giving other code a static way to
	 * reach this screen.
	 */
	public static History appHistory;
	private ProgressDialog dialog;
	private TASError error;
	private LinearLayout noHistoryLL;
	/**
	 * Number of events already fetched, sent as the offset for the next page in loadMoreHistory.
	 */
	private int numOfItemsInHistoryList = 0;
	private HistoryListAdapter historyListAdapter = null;
	private ListView historyListView = null;
	private int numOfPages = 1;
	/**
	 * Page size used by the first load and by load-more; refreshList asks for up to 100 instead.
	 */
	private int historyItemsForList = 30;
	private ArrayList<TCPLogRecord> records = null;
	/**
	 * Lower time bound sent with every request; refreshList moves it to the newest shown event.
	 */
	private Date dateNewerThan = null;
	/**
	 * Filled in by the service with the total number of matching events, and compared with
	 * numOfPages times the page size to decide whether more pages remain.
	 */
	private TotalCount totalCount = null;
	private LinearLayout loadMorLayout;
	private ArrayList<TCPLogRecord> newRecords;
	/**
	 * update only starts a reload while this is false, so a first-page load already in flight is
	 * not started twice.
	 */
	private boolean isLoading = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		appHistory = this;
		initHistoryList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		update();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The next History's onCreate already starts a load, so its onResume only clears this
		// flag: isLoading is still true then and update starts no second load.
		GeneralInfo.setUpdateHistory(true);
	}

	/**
	 * Resets paging state and fetches page index numOfPages - 1, which is 0, with 30 items.
	 */
	public void initHistoryList() {
		isLoading = true;
		totalCount = new TotalCount(0);
		numOfPages = 1;
		numOfItemsInHistoryList = 0;
		dialog = ProgressDialog
				.show(this,
						"",
						getString(R.string.ApplicationStartConnectingToServerMessageCameraImageButtonLoadingText));
		// The web service call blocks, so it runs off the UI thread.
		final Thread t = new Thread() {
			public void run() {
				records = new ArrayList<TCPLogRecord>();
				try {
					// Fixed past cut-off, so the first page is not narrowed by time.
					dateNewerThan = DateUtils.parseDate("2000-11-20T18:18:22",
							new String[] { "yyyy-MM-dd'T'HH:mm:ss" });
				} catch (ParseException e) {
					// A parse failure ends the load without calling the service.
					showErrorMsg(getString(R.string.OccuredConnectingToServerErorMsg));
					e.printStackTrace();
					return;
				}
				// The service fills records and totalCount in place and returns a status code.
				error = WebServiceHandler.getInstance()
						.GetCPEventLogExWithPaging(
								GeneralInfo.getPINCode(),
								GeneralInfo.getLangId(),
								dateNewerThan,
								numOfPages - 1,
								historyItemsForList,
								records,
								totalCount
							);

				// View changes must happen on the UI thread, after the fetch has filled records
				// and error.
				runOnUiThread(new Runnable() {
					public void run() {
						dialog.dismiss();
						hideNoHistory();
						
						HideRefresher();
						if (error == TASError.ASNoError) {
							if ( records != null &&
								records.size() != 0) {
								historyListView = (ListView) findViewById(R.id.history_list);
								// Example: total 75 gives 75 > 1 * 30, so the footer is added and
								// the count becomes 30; total 20 adds no footer and the count
								// becomes 20.
								if (totalCount.getTotal() > numOfPages
										* historyItemsForList) {
									addLoadMoreFooter();
									numOfItemsInHistoryList += historyItemsForList;
								} else {
									numOfItemsInHistoryList += totalCount
											.getTotal();
								}

								// The adapter is given this same list, so records added later show
								// after notifyDataSetChanged.
								historyListAdapter = new HistoryListAdapter(History.this,
												records,totalCount.getTotal());
								historyListView.setAdapter(historyListAdapter);
								isLoading = false;

							} else {
								showNoHistory();
							}

						} else {
							// On a failed fetch the empty view appears only if nothing was loaded,
							// and isLoading is cleared so update can retry.
							if (records == null || records.size()==0) {
								showNoHistory();
							}
							isLoading = false;
							
						}
					}
				});

			}
		};
		t.start();
	}

	/**
	 * Scans from index 0, which refreshList treats as the newest event, and returns the first name
	 * containing "Alarm" but not " Alarm " with spaces. "Alarm Restore" matches, "Fire Alarm
	 * Restore" is skipped. Returns null when records is null or nothing matches.
	 */
	public TCPLogRecord lookForLastAlarmEvent(){
		if(this.records!= null){
		for(TCPLogRecord lr :this.records){
			if(lr.getEventNameField().contains("Alarm")){
				if(!lr.getEventNameField().contains(" Alarm ")){
					return lr;}
			}
		}}
		return null;
	}
	
	public ArrayList<TCPLogRecord> getRecords() {
		return records;
	}

	/**
	 * The footer is inflated and attached once; later calls find loadMorLayout set and do nothing.
	 */
	private void addLoadMoreFooter() {
		if (loadMorLayout == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			loadMorLayout = (LinearLayout) inflater.inflate(
					R.layout.history_load_more, null, false);
			historyListView.addFooterView(loadMorLayout);
			loadMorLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loadMoreHistory();
				}
			});
		}
	}

	/**
	 * numOfPages is raised before the fetch and lowered again if the call fails.
	 */
	private void loadMoreHistory() {
		newRecords = new ArrayList<TCPLogRecord>();
		numOfPages++;
		try {
			dateNewerThan = DateUtils.parseDate("2000-11-20T18:18:22",
					new String[] { "yyyy-MM-dd'T'HH:mm:ss" });
		} catch (ParseException e) {
			showErrorMsg(getString(R.string.OccuredConnectingToServerErorMsg));
			e.printStackTrace();
			return;
		}
		dialog = ProgressDialog.show(this, "",
				getString(R.string.ApplicationStartLoadingEventLogMessage));
		new Thread() {
			public void run() {
				// the number of items already shown is used as the offset of the next page
				error = WebServiceHandler.getInstance().GetCPEventLogExWithPaging(
						GeneralInfo.getPINCode(), 
						GeneralInfo.getLangId(),
						dateNewerThan,
						numOfItemsInHistoryList,
						historyItemsForList,
						newRecords,
						totalCount
					);
				runOnUiThread(new Runnable() {
					public void run() {
						// Fetched records are appended whatever the status; an empty newRecords
						// adds nothing.
						for (TCPLogRecord record : newRecords) {
							records.add(record);
						}
						dialog.dismiss();						
						HideRefresher();
						if (error == TASError.ASNoError) {
							if (records == null ||records.size() == 0) {
								showErrorMsg("Error occured while loading");
							} else {
								historyListAdapter.notifyDataSetChanged();
							}
							// Example with total 75: after page 2, 75 > 60, so the count grows by
							// 30 to 60; after page 3, 75 <= 90, so the footer is hidden and the
							// count grows by the 15 records received, to 75.
							if (totalCount.getTotal() <= numOfPages
									* historyItemsForList) {
								loadMorLayout.setVisibility(View.INVISIBLE);
								numOfItemsInHistoryList += newRecords.size();
								LinearLayout loadMore = (LinearLayout) findViewById(R.id.load_moreLL);
								loadMore.setVisibility(View.INVISIBLE);
							} else {
								numOfItemsInHistoryList += historyItemsForList;
							}
						} else {
							// Rolling back the page count makes the next tap request the same page
							// again.
							numOfPages--;
						}
					}
				});

			}
		}.start();
	}
	
	public void DisplayRefresher(){
		LinearLayout lLayout= (LinearLayout) findViewById(R.id.history_refresher_linearLayout);
		lLayout.setVisibility(View.VISIBLE);
	}
	
	public void HideRefresher(){
		LinearLayout lLayout= (LinearLayout) findViewById(R.id.history_refresher_linearLayout);
		// GONE also removes the space the indicator took in the layout.
		lLayout.setVisibility(View.GONE);
	}

	/**
	 * Needs historyListView set and records non-empty, as after a successful first load. It asks
	 * for up to 100 events newer than records.get(0) at offset 0.
	 */
	public void refreshList() {
		// Hides whatever view is currently first in the list.
		final View tt=historyListView.getChildAt(0);
		tt.setVisibility(View.GONE);
		totalCount = new TotalCount(0);
		DisplayRefresher();
		new Thread() {					
			public void run() {
				newRecords = new ArrayList<TCPLogRecord>();
				// fetch only events newer than the newest one shown
				dateNewerThan =  records.get(0).getLogTimeField();
				
				error = WebServiceHandler.getInstance().GetCPEventLogExWithPaging(
						GeneralInfo.getPINCode(),
						GeneralInfo.getLangId(), 
					   	dateNewerThan,
					   	0,
					   	100,
					   	newRecords,
					   	totalCount
				);
				runOnUiThread(new Runnable() {
					public void run() {
						dialog.dismiss();
						hideNoHistory();
						HideRefresher();
						if (error == TASError.ASNoError) {
							if (records == null || records.size() == 0) {
								showNoHistory();
							} else {
								if(records.size()!=0){
									// Inserting from last to first at index 0 keeps the fetched
									// order: new [A, B] inserts B, then A, giving [A, B, old...].
									for(int i=newRecords.size()-1;i>=0;i--){
										records.add(0, newRecords.get(i));
									}
								}
								historyListAdapter.notifyDataSetChanged();
								historyListAdapter.notifyDataSetInvalidated();
								// Resetting the count to the list size makes the next load-more
								// offset include the events added at the top.
								numOfItemsInHistoryList = records.size();

							}

						}
					}
				});
			}
		}.start();
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and rebuilt each time it is about to be shown.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.history_menu, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.history_logoff) {
			logoff();
		}
		else if (item.getItemId() == R.id.history_settings) {
			setting();
		}
		// Reports every item as handled, including ids that match neither branch.
		return true;
	}

	/**
	 * Asks for confirmation first; only the positive button starts the asynchronous logout.
	 */
	public void logoff() {

		AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
		alert_box.setMessage(R.string.LogoutAlertMessage);
		alert_box.setTitle(R.string.LogoutAlertTitleLogoutButtonText);
		alert_box
				.setPositiveButton(
						R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand,
						new DialogInterface.OnClickListener() {
							// On button pressed perform necessary action
							public void onClick(DialogInterface dialog,
									int which) {
								GeneralFunction
										.logoutAsync(getApplication());
							}
						});
		alert_box
				.setNegativeButton(
						R.string.CamerasAndControlScreenDeviceActionCancelButtonTextCancelButtonTextLogoutAlertDismissCommandNotificationContactScreenDeleteAlertDismissCommand,
						new DialogInterface.OnClickListener() {
							// On button pressed perform necessary action
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();

	}

	public void setting() {
		startActivity(new Intent(this, Settings.class));

	}

	private void showNoHistory() {
		noHistoryLL = (LinearLayout) findViewById(R.id.no_historyLL);
		noHistoryLL.setVisibility(LinearLayout.VISIBLE);
		noHistoryLL.bringToFront();
	}

	private void hideNoHistory() {
		noHistoryLL = (LinearLayout) findViewById(R.id.no_historyLL);
		noHistoryLL.setVisibility(LinearLayout.GONE);
	}

	/**
	 * Sets the static fields Cameras reads, then asks the host activity to switch screens. The
	 * cast requires this activity to be hosted inside a MainScreen.
	 */
	public void showImagesForHistoryItem(String viUID) {
		Cameras.cameFrom = Cameras.CameFrom.History;
		Cameras.currentViUID = viUID;
		((MainScreen) getParent()).switchToCamerasScreenFromHistory(viUID);
	}

	private void showErrorMsg(String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(msg);
		alert.setPositiveButton(
				getString(R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		alert.show();
	}

	@Override
	public void onBackPressed() {
		exitApp();
	}

	/**
	 * Same confirmation as logoff, but confirming also stops the working service and finishes this
	 * activity.
	 */
	private void exitApp() {
		AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
		alert_box.setMessage(R.string.LogoutAlertMessage);
		alert_box.setTitle(R.string.LogoutAlertTitleLogoutButtonText);
		alert_box
				.setPositiveButton(
						R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand,
						new DialogInterface.OnClickListener() {
							// On button pressed perform necessary action
							public void onClick(DialogInterface dialog,
									int which) {
								Home.appAct.stopWorkingService();
								GeneralFunction
										.logoutAsync(getApplication());
								finish();
								try {
									Thread.sleep(500);
								} catch (InterruptedException ignored) {
								}
								android.os.Process.myPid();
							}
						});
		alert_box
				.setNegativeButton(
						R.string.CamerasAndControlScreenDeviceActionCancelButtonTextCancelButtonTextLogoutAlertDismissCommandNotificationContactScreenDeleteAlertDismissCommand,
						new DialogInterface.OnClickListener() {
							// On button pressed perform necessary action
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();

	}

	/**
	 * Example: with the flag set and no load running, the first branch starts initHistoryList,
	 * which sets isLoading to true, so the second check does not start another load.
	 */
	public void update() {
		if (GeneralInfo.isUpdateHistory()) {
			Log.d("History", "isUpdateHistory");
			GeneralInfo.setUpdateHistory(false);
			if (isLoading == false)
				initHistoryList();
		}
		// An absent status or access denied from the last fetch starts a reload once no load is
		// running.
		if((error == TASError.ASAccessDenied || error==null) && isLoading ==false){
			initHistoryList();
		}
	}

	/**
	 * Stored as text in a private preferences file; getNumOfShowImages parses it back.
	 */
	public void importNumOfShowImages(int iNumOfShowImages) {
		SharedPreferences sharePreferences = this.getSharedPreferences(
				"NumOfShowImages", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putString("numOfShowImages", "" + iNumOfShowImages);
		editor.commit();

	}

	public int getNumOfShowImages() {
		SharedPreferences sharedPref = this.getSharedPreferences(
				"NumOfShowImages", MODE_PRIVATE);
		// Returns 0 when nothing has been stored yet.
		String numOfShowImages = sharedPref.getString("numOfShowImages", "0");
		return Integer.parseInt(numOfShowImages);

	}
}
