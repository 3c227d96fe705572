/*
 * Drives the home screen of an alarm panel client: it picks one of several layouts (armed,
 * partially armed, disarmed, not ready, alarm, detectors) from the panel reply cached in
 * WebServiceHandler, and sends arm, disarm, partial and group-arm requests. Network calls run on
 * worker threads that store their result in tasError and post a Message to a Handler created on
 * the UI thread, and that Handler then redraws. onResume calls init to draw from the cached reply,
 * then update, which fetches fresh panel state and reaches init again through handlerupdate. Arm
 * requests end in changeStatusHandler, which may wait out the exit delay before fetching state
 * again. Static fields (systemStatus, isAlarmActive, appAct, isLastAlarmImageAvaliable) and the
 * lock-guarded historyLogRecords carry state between these threads and handlers.
 */
package com.eltanix.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltanix.GeneralFunction;
import com.eltanix.GeneralInfo;
import com.eltanix.HomeguardActivity;
import com.eltanix.MainScreen;
import com.eltanix.MessageIdentity;
import com.eltanix.R;
import com.eltanix.UpdateService;
import com.eltanix.detectors.Detectors;
import com.eltanix.entities.AlarmStack;
import com.eltanix.entities.ExtendedCPStatus;
import com.eltanix.entities.PartArmState;
import com.eltanix.entities.PartReadyState;
import com.eltanix.entities.PartStsOrCtrl;
import com.eltanix.entities.TASError;
import com.eltanix.entities.TCPLogRecord;
import com.eltanix.entities.TCPZone;
import com.eltanix.entities.TSystemStatus;
import com.eltanix.history.History;
import com.eltanix.market.MarketHandler;
import com.eltanix.market.util.Base64DecoderException;
import com.eltanix.network.WebServiceHandler;
import com.eltanix.partitions.GroupViewModel;
import com.eltanix.partitions.GroupsAdapter;
import com.eltanix.partitions.OnGroupClickListener;
import com.eltanix.partitions.PartitionViewModel;
import com.eltanix.partitions.Partitions;
import com.eltanix.partitions.PartitionsAdapter;
import com.eltanix.partitions.PartitionsViewModel;
import com.eltanix.settings.Settings;
import com.eltanix.template.BuyFullVersion;
import com.eltanix.template.TotalCount;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.lang.time.DateUtils;

/**
 * The Home activity shows Arm, Disarm and General buttons according to system status.
 * 
 */

public class Home extends HomeguardActivity {
	private static final String TAG = "Home";
	public static ArrayList<AlarmStack> alarmList = new ArrayList<AlarmStack>();
	public static boolean        isPushActive = false;
	/**
	 * Written by UpdateSystemStatusAndAlarmStatus and cleared by inflateState when the panel is
	 * neither ready nor armed; init and setAlarm read it to decide whether the alarm page is
	 * shown.
	 */
	public static boolean        isAlarmActive = false;
	public static boolean        sendRegistrationIdToServer = true;
	/**
	 * Stays null until the first UpdateSystemStatusAndAlarmStatus call; while it is null,
	 * inflateState draws no page.
	 */
	private static TSystemStatus systemStatus;
	/**
	 * Reset to false by checkIfAlarmImageIsAvailableInHistory and set to true from history or from
	 * the server check; it decides whether every "last alarm images" button is enabled.
	 */
	public static boolean        isLastAlarmImageAvaliable = false;
	/**
	 * Set in onCreate and cleared in onDestroy; gcmNotificationsHandler and handler reach the live
	 * activity through it, so it must be non-null when their messages arrive.
	 */
	public static Home           appAct;
	public static boolean is_PartitionSupprted_SinglePartionMode = false;
	/**
	 * Rebuilt on each resume, and the same intent stops the service in onPause, onDestroy, exitApp
	 * and stopWorkingService.
	 */
	public Intent serviceStartIntent;
	/**
	 * Holds the result of the last web call. Worker threads write it before they send their
	 * Message, and the UI handlers read it only after receiving that Message.
	 */
	TASError tasError;
	public static Handler gcmNotificationsHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{

			Log.d(TAG,"Message ID: " + msg.arg1);
			// Change page and Requeset Server
			int counter = msg.getData().getInt("counter", 60000);
			// Dereferences appAct and its progress dialog without a check, so an activity instance
			// must exist.
			appAct.dialog.dismiss();
			appAct.setAlarm(counter);

		}
	};
	/**
	 * A single progress dialog reference serves every operation. Each new show replaces the
	 * reference, and the handlers dismiss whichever dialog is current.
	 */
	private ProgressDialog dialog;
	/**
	 * Starts as NONE so the first updateHomePageContentView call always sets a layout.
	 */
	private ActiveView currentView = ActiveView.NONE;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{


		super.onCreate(savedInstanceState);
		// Stays up until a handler dismisses it after the first server round trip.
		dialog = ProgressDialog.show(this, "",
				getString(R.string.ApplicationStartConnectingToServerMessageCameraImageButtonLoadingText));

		// The settings fetch and the market helper setup are network work, so they run on a
		// separate thread. MarketHandler is initialized only when the server says a new version
		// must be bought.
		if (!GeneralInfo.getIsFullFreeVersionForPlayStor())
		{
			final Activity home = this;
			Thread t = new Thread() {
				public void run() {
					GeneralInfo.getUserAppSettingsFromServer();

					if (GeneralInfo.getIsNeedToBuyNewVersion()) {
						try {
							MarketHandler.initialize(home);
						} catch (Base64DecoderException e) {
							Log.d(TAG, "Error while initializing Market handler!");
							e.printStackTrace();
						}
					}
				}
			};
			t.start();






		}



		// Stored so the static handlers can reach this instance.
		appAct = this;
		serviceStartIntent = new Intent(this, UpdateService.class);
		serviceStartIntent.putExtra("1", 1);
		startService(serviceStartIntent);

	}

	@Override
	protected void onResume()
	{
		Log.d(TAG,"***** onResume *****");
		super.onResume();

		// init draws from whatever reply is already cached; update may then fetch a fresh one and
		// run init again through handlerupdate.
		init();
		update();

		// check if alarm event happened, and enable the Last alarm icon accordingly
		if (!checkIfAlarmImageIsAvailableInHistory())
		{
			// Reached only when history holds no records; a non-empty history with no image leaves
			// the server unasked.
			checkIfAlarmImageIsAvailableOnServer();
		}

        serviceStartIntent = new Intent(this, UpdateService.class);
		serviceStartIntent.putExtra("1", 1);
		// Restarted on every resume because onPause stops it.
		startService(serviceStartIntent);
	}

	@Override
	protected void onPause()
	{


		super.onPause();
		stopService(serviceStartIntent);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
        stopService(serviceStartIntent);
		// Makes the next instance's update() fetch panel state again.
		GeneralInfo.setUpdateHome(true);
		appAct = null;
		if (MarketHandler.mHelper != null) {
			// The helper is disposed before the static reference is cleared, so a later onCreate
			// starts from a null helper.
			MarketHandler.mHelper.dispose();
		}
		MarketHandler.mHelper = null;
	}


	/**
	 * Enable or disable the Last Alarm images buttons according to isLastAlarmImageAvaliable bool.
	 * 
	 */
	private void checkIfLastAlarmImageButtonIsActive()
	{
		// Disarmed page +  images button
		Button lastEventButton = (Button)findViewById(R.id.home_disarmed_last_alarm_images_btn);
		// Each layout holds only some of these buttons, and findViewById returns null for the
		// others; this is why every lookup is null-checked.
		if (lastEventButton != null) {
			lastEventButton.setEnabled(isLastAlarmImageAvaliable);
		}

		// Disarmed page + non ready images button
		lastEventButton = (Button)findViewById(R.id.home_disarmed_not_ready_last_alarm_images_btn);
		if (lastEventButton != null) {
			lastEventButton.setEnabled(isLastAlarmImageAvaliable);
		}
		// Armed page + images button
		lastEventButton = (Button)findViewById(R.id.home_armed_last_alarm_images_btn);
		if (lastEventButton != null) {
			lastEventButton.setEnabled(isLastAlarmImageAvaliable);
		}
		// Partial - armed page + images button
		lastEventButton = (Button)findViewById(R.id.home_partial_armed_last_alarm_images_btn);
		if (lastEventButton != null) {
			lastEventButton.setEnabled(isLastAlarmImageAvaliable);
		}	
		lastEventButton = (Button)findViewById(R.id.home_armed_last_alarm_images_btn);
		if (lastEventButton != null) {
			lastEventButton.setEnabled(isLastAlarmImageAvaliable);
		}			
	}
	/**
	 * Checks if last alarm image is available in History 
	 * @return true if the history had records to check
	 */
	private boolean checkIfAlarmImageIsAvailableInHistory()
	{
		// Cleared first so a history that has no alarm image disables the buttons.
		isLastAlarmImageAvaliable = false;

		History appHistory = History.appHistory;
		if (appHistory != null && 
				appHistory.getRecords() != null &&
				!appHistory.getRecords().isEmpty())
		{
			TCPLogRecord lastAlarmEvent =  appHistory.lookForLastAlarmEvent();

			// An alarm record counts as having an image only when it carries a ViUID.
			if (lastAlarmEvent != null &&
					(lastAlarmEvent.getViUIDField() != null))
			{
				isLastAlarmImageAvaliable = true;
			}

			checkIfLastAlarmImageButtonIsActive();		

			// Returns true whenever history had records, whether or not an image was found; the
			// caller uses this only to skip the server query.
			return true;
		}

		checkIfLastAlarmImageButtonIsActive();		

		return false;
	}
	/**
	 * Connect to server to check if there is alarm with image data.
	 * called when the history has no records to check
	 * 
	 */
	public void checkIfAlarmImageIsAvailableOnServer()
	{

		// The log query runs off the UI thread. A hit is reported through
		// checkForAlarmEventHandler so that the buttons are changed on the UI thread.
		Thread t = new Thread()
		{
			public void run() 
			{
				ArrayList<TCPLogRecord> records = new ArrayList<TCPLogRecord>();
				TASError err = getLogsFromServer(records);

				// On error only a line is printed, and the buttons keep the state the history
				// check gave them.
				if (err != TASError.ASNoError)
				{
					System.out.println("ERROR OCCURED IN MY CHECK");
				}
				else
				{
					String viUID  = checkIfViUIDExist(records);
					System.out.println("CHECKED IN SERVER: " + viUID);

					// Only the presence of a ViUID matters; its value is not sent with the
					// message.
					if (viUID != null)
					{
						Message msg = new Message();
						checkForAlarmEventHandler.sendMessage(msg);						
					}
				}
			}
		};
		t.start();
	}
	/**
	 * handler called if last alarm image is available. It
	 * calls checkIfLastAlarmImageButtonIsActive() to activate
	 * the button
	 */
	private Handler checkForAlarmEventHandler = new Handler()
	{
		// Created during instance construction on the UI thread, so this runs there and may touch
		// views.
		public void handleMessage(Message msg)
		{
			isLastAlarmImageAvaliable = true;
			checkIfLastAlarmImageButtonIsActive();
		}
	};

	/**
	 * Asks for up to 110 records from index 0, starting at a fixed date. If that date fails to
	 * parse, it returns null, which the caller's != ASNoError test treats as an error.
	 */
	private TASError getLogsFromServer(ArrayList<TCPLogRecord> records) 
	{


		TASError err = null;
		Date dt;
		try 
		{
			dt = DateUtils.parseDate("2009-11-20T18:18:22", new String[] {"yyyy-MM-dd'T'HH:mm:ss"});
		} catch (Exception e) 
		{
			return err;
		}
		int fromIndex = 0;
		int numElements = 110;
		TotalCount total = new TotalCount(10);
		err = WebServiceHandler.getInstance().GetCPEventLogExWithPaging(GeneralInfo.getPINCode(), GeneralInfo.getLangId(), 
				dt, fromIndex, numElements, records, total);

		return err;
	}

	private String checkIfViUIDExist(ArrayList<TCPLogRecord> records)
	{

		// Returns the ViUID of the first record whose event name contains "Alarm" but not " Alarm
		// " with spaces on both sides. For example, "Burglary Alarm" matches and "Zone Alarm
		// Restore" is skipped. A matching record whose ViUID is null also ends the search with
		// null.
		for(TCPLogRecord test: records)
		{
			if (test.getEventNameField() != null && test.getEventNameField().contains("Alarm"))
				if (!test.getEventNameField().contains(" Alarm "))
					return test.getViUIDField();
		}

		return null;
	}

	public static TSystemStatus getSystemStatus()
	{
		return systemStatus;
	}
	/**
	 * Decide which page to show using UpdateSystemStatusAndAlarmStatus() to set currentStatus and isAlarmActive vars
	 * If Alarm active- get log records, if Alarm not active, inflate the page according to systemStatus
	 */
	private void init()
	{
		// Nothing is drawn until WebServiceHandler holds a reply with an eCReply field. With an
		// active alarm, the alarm page is shown and log records are fetched; otherwise
		// inflateState picks the page.
		Log.d(TAG,"***** init *****");

		checkAlertsStatus();

		if (WebServiceHandler.getInstance() != null && 
				WebServiceHandler.getInstance().getRep() != null&& 
				WebServiceHandler.getInstance().getRep().geteCReplyField() != null)
		{
			UpdateSystemStatusAndAlarmStatus();


			if (isAlarmActive) 
			{
				// if alarm active 
				updateHomePageContentView(ActiveView.ALARM);
				updatePartitionsGroupsViews();
				checkIfLastAlarmImageButtonIsActive();
				checkAlertsStatus();

				// The log fetch is network work; handler then fills the alarm location and time on
				// the UI thread.
				Thread t = new Thread()
				{
					public void run() 
					{
						UpdateLogRecords();


						//Ask the message list to be updated	
						Message msg = Message.obtain();
						msg.arg1 = MessageIdentity.HomeInit;
						handler.sendMessage(msg);


					}
				};
				t.start();
			}

			else
				inflateState();
		}

	}
	public void UpdateLogRecords()
	{
		// Fetches up to 120 records (toIndex 120 minus fromIndex 0) logged since 10 days before
		// now, and stores the call's result in tasError for handler to check.
		Log.d(TAG,"UpdateLogRecords...");

		final int LOG_FETCH_DAYS = 10;

		//Retrive the most recent alarm records from the server
		//get the log records set
		Calendar fromDate = Calendar.getInstance();
		fromDate.add(Calendar.DAY_OF_MONTH, -1* LOG_FETCH_DAYS);
		final int fromIndex	= 0;
		final int toIndex = 120; // max records to get from server
		final int maxRecs =toIndex -fromIndex ;

		ArrayList<TCPLogRecord> newRecords = new ArrayList<TCPLogRecord>();
		TotalCount total = new TotalCount(0);
		tasError = WebServiceHandler.getInstance().GetCPEventLogExWithPaging(GeneralInfo.getPINCode(),GeneralInfo.getLangId(),fromDate.getTime(), fromIndex, maxRecs, newRecords, total);

		// The list is built outside the lock, and only the swap of the reference is locked, so
		// readers see either the old list or the new one.
		lockRecords.writeLock().lock();
		try
		{
			historyLogRecords=newRecords;

		}
		finally
		{
			lockRecords.writeLock().unlock();
		}





	}
	/**
	 * Gets the last alarm event record
	 * if one exist
	 * @return TCPLogRecord
	 */
	public TCPLogRecord GetLastAlarmRecord(int... PartitionId) {
		// Returns the first record, in server order, with priority 0. When a partition id is
		// passed, the record's partition CSV must also contain that id as text: for partition 2,
		// "1,2" matches. Without an argument, records are not filtered by partition. Exceptions
		// are logged and give null.
		lockRecords.readLock().lock();
		try 
		{


			if (historyLogRecords == null || historyLogRecords.isEmpty()) return null;
			for (int z=0;z<historyLogRecords.size();z++)
			{
				TCPLogRecord rec = historyLogRecords.get(z);
				// filter partition
				if (PartitionId.length>0 && (rec.getPartAssociationCSVField()==null ||  rec.getPartAssociationCSVField()==""))
					continue;


				if (rec.getPriorityField() == 0 && (PartitionId.length<=0 || rec.getPartAssociationCSVField().contains(String.valueOf(PartitionId[0]))) ) //
				{
					return rec;
				}
			}


		}
		catch (Exception e)
		{
			Log.i(TAG,"GetLastAlarmRecord failed."+ e.getMessage());
		}
		finally
		{
			lockRecords.readLock().unlock();
		}
		return null;
	}
	/** guards historyLogRecords, which is written from a background thread */
	private ReadWriteLock lockRecords = new ReentrantReadWriteLock();

	/** set of records (TCPLogRecord or inherited classes) retrieved from the server <br/>
	 * */
	private ArrayList<TCPLogRecord> historyLogRecords;

	/**
	 * Handler called after the panel state was fetched; re-initializes the page
	 */
	public Handler handlerupdate = new Handler()
	{
		// The dialog is dismissed either way, but the page is redrawn only when the state fetch
		// succeeded; on failure the current page stays.
		public void handleMessage(Message msg)
		{
			Log.d(TAG,"handlerupdate- Message ID: " + msg.arg1);
			if (dialog != null)
			{
				if (dialog.isShowing())
					dialog.dismiss();
			}
			if (tasError == TASError.ASNoError)
			{
				init();	
			}
		}
	};

	/**
	 * Handler called after an arm operation request ended; applies the status change
	 */

	Handler changeStatusHandler = new Handler()
	{


		// changeStatus runs before the dismiss and may show an error dialog or start the
		// exit-delay wait.
		public void handleMessage(Message msg)
		{

			Log.d(TAG,"Message ID: " + msg.arg1);
			changeStatus();
			dialog.dismiss();
		}
	};

	/**
	 * Receives the messages posted after UpdateLogRecords by init and setAlarm. On success it
	 * fills the alarm location and time from the first priority-0 record, without a partition
	 * filter.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{

			Log.d(TAG,"Message ID: " + msg.arg1);

			if (tasError == TASError.ASNoError)
			{
				initLocationAndTime(appAct, GetLastAlarmRecord());
			}
			updatePartitionsGroupsViews();
			dialog.dismiss();
		}
	};

	/**
	 *  update home page content view
	 * @param newActiveView
	 * 
	 */
	private void updateHomePageContentView(ActiveView newActiveView)
	{
		// setContentView replaces the whole view tree, so it runs only when the page changes;
		// views found or added before a switch no longer exist afterwards. NONE has no case, so
		// passing it records the value and keeps the layout.
		if (currentView != newActiveView) {
			try {
				currentView = newActiveView;
				switch(newActiveView) {
				case ARMED:
						setContentView(R.layout.home_armed);
					break;
				case PARTIAL_ARMED:
						setContentView(R.layout.home_partial_armed);
					break;
				case DISARMED:
						setContentView(R.layout.home_disarmed);
					break;
				case DISARMED_NOTREADY:
						setContentView(R.layout.home_disarmed_not_ready);
					break;
				case ALARM:
						setContentView(R.layout.home_alarm);
					break;
				case DETECTORS:
						setContentView(R.layout.detectors);
					break;

				}
			}
			catch (Exception e)
			{
				Log.e(TAG,"updateHomePageContentView failed. " + e.getMessage());
			}
			Log.d(TAG,"updateHomePageContentView to " + newActiveView.toString());
		}
	}
	/**
	 * update alarm page with alarm record last location and date
	 * @param callingActivity
	 * @param alarmRecord
	 */

	public static void initLocationAndTime(Activity callingActivity, TCPLogRecord alarmRecord)
	{
		// Static so that any activity showing these two TextViews can fill them. A 25-character
		// location becomes its first 20 characters plus "...". The time is shown in 12-hour
		// "hh:mm" form with two leading spaces. Exceptions are logged and leave the views as they
		// were.
		try
		{
			Log.d(TAG,"initLocationAndTime: " + callingActivity.toString());

			TextView locationTextView = (TextView) callingActivity.findViewById(R.id.home_alarm_location);
			TextView hourTextView = (TextView) callingActivity.findViewById(R.id.home_alarm_hour);

			if (locationTextView != null && hourTextView != null)
			{
				if (alarmRecord != null)
				{			
					String location = getAlarmLocation(alarmRecord);
					if (location.length() > 20)
					{
						location = location.substring(0, 20) + "...";
					}	

					locationTextView.setText(location);

					String hour =  "  " + DateFormat.format("hh:mm", alarmRecord.getLogTimeField().getTime()).toString();
					hourTextView.setText(hour);	
				}
				else
				{
					Log.w(TAG,"initLocationAndTime alarmRecord = null.");
					// Without a record, both fields are blanked rather than left holding an older
					// alarm.
					locationTextView.setText("");
					hourTextView.setText("");	
				}
			}
			else
			{
				Log.w(TAG,"TextView not found.");
			}
		}
		catch (Exception e)
		{
			Log.i(TAG,"InitLocationAndTime failed."+e.getMessage());
		}
		return;
	}
	/**
	 * get the location of the alarm record
	 * @return string location
	 */
	public static String getAlarmLocation(TCPLogRecord alarmRecord)
	{
		// A descriptor hint containing "%Z" marks a zone source, and the zone id is the source id
		// minus one: source 3 looks up zone 2. With no such hint or no matching zone, or when an
		// exception is thrown, the record's short event description is returned instead.
		try
		{
			if ((alarmRecord.getEventDescriptorHintField()).contains("%Z"))
			{
				int souceid = alarmRecord.getSourceIDField() - 1;
				for (TCPZone z : WebServiceHandler.getInstance().getRep().geteCReplyField().getZonesField())
				{
					if (z.getId() == souceid)
					{
						return z.getNameField();
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "GetAlarmLocation" + e.getMessage());
		}

		Log.d(TAG,"GetAlarmLocation is not zone. " + alarmRecord.toString());
		return alarmRecord.getEventNameFieldShortDescription();

	}

	/**
	 * get the current system status and ready state, and update system state. if status is unknown, do nothing
	 *
	 */
	private void inflateState()
	{
		// Recomputes status and then maps it to a page. While an alarm stays active, nothing here
		// changes the page; init and setAlarm show the alarm page instead.
		UpdateSystemStatusAndAlarmStatus();

		// not ready and not armed - don't show the alarm page
		if (!getCurrentReadyStates() && (getSystemStatus()!=TSystemStatus.FullArm) && (getSystemStatus()!=TSystemStatus.PartArm)) // not ready
		{
			isAlarmActive = false;
		}
		if (!isAlarmActive)
			if (systemStatus != null) {
			switch (systemStatus) {


			case Disarmed:
				if (getCurrentReadyStates()) // ready
					updateHomePageContentView(ActiveView.DISARMED);
				else
					updateHomePageContentView(ActiveView.DISARMED_NOTREADY);
				break;

				//armed
			case FullArm:
				updateHomePageContentView(ActiveView.ARMED);
				break;
			case PartArm:
				updateHomePageContentView(ActiveView.PARTIAL_ARMED);
				break;
			case PrmArm:
				updateHomePageContentView(ActiveView.ARMED);
				break;
			case PrmFullArm:
				updateHomePageContentView(ActiveView.ARMED);
				break;
			case PrmPartArm:
				updateHomePageContentView(ActiveView.PARTIAL_ARMED);
				break;

			case SysPStatDis:
				updateHomePageContentView(ActiveView.ARMED);
				break;
			case SysPStatFP1:
				updateHomePageContentView(ActiveView.PARTIAL_ARMED);
				break;
			case SysPStatFP1P2:
				updateHomePageContentView(ActiveView.ARMED);
				break;
			case SysPStatDis2:
				updateHomePageContentView(ActiveView.ARMED);
				break;
			case SysPStatFI:
				updateHomePageContentView(ActiveView.ARMED);
				break;
			case SysPStatFP1I:
				updateHomePageContentView(ActiveView.PARTIAL_ARMED);
				break;

			// These two command states show the detectors page; SysPCmdDisP2, which
			// translatePartitionsStatusToSystemStatus produces for "not ready", shows the
			// not-ready page.
			case SysPCmdDisP1:
				updateHomePageContentView(ActiveView.DETECTORS);
				break;
			case SysPCmdDisP1P2:
				updateHomePageContentView(ActiveView.DETECTORS);
				break;
			case SysPCmdDisP2:
				updateHomePageContentView(ActiveView.DISARMED_NOTREADY);
				break;
			}

			// Runs after the layout is set because these calls look up views in the new page.
			updatePartitionsGroupsViews();
			checkIfLastAlarmImageButtonIsActive();
			checkAlertsStatus();
		}
	}

	/**
	 * Update or init the paritions groups views
	 */
	private void updatePartitionsGroupsViews()
	{
		// Several partitions get per-partition rows plus the global groups. A single partition
		// gets only its own groups, and only if it has any. Errors are printed and leave the views
		// as they are.
		try
		{
			if (!Home.isControlPanleSupportsPartitions())
			{
				Log.d(TAG, "** control panel not support partitions. **");
				return;
			}

			Log.d(TAG, "control panel do support partitions, getting info");

			List<PartStsOrCtrl> parts =
					WebServiceHandler.getInstance().getRep().geteCReplyField().getPartStsOrCtrlField();

			if (parts == null || parts.size() == 0)
				return;

			Log.d(TAG, "total paritions: " + parts.size());
			if (parts.size() > 1)
			{
				showPartitionsView();
				showGlobalGroupView();
			}
			else
			{
				if (parts.get(0).getGroupsField() != null &&
						parts.get(0).getGroupsField().size() > 0)
					showGroupsView();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Created on first use and reused across later refreshes and page switches.
	 */
	private PartitionsAdapter partitionsAdapter;
	/**
	 * Each partition row gets the view id 100 plus its position, so a later call finds and rebinds
	 * an existing row instead of adding a duplicate; the third partition's row has id 102. After a
	 * page switch those ids are gone and the rows are added again.
	 */
	private void showPartitionsView()
	{
		Log.d(TAG, "showPartitionsView");

		try
		{
			final LinearLayout linearPartitions = (LinearLayout)findViewById(R.id.linearLayoutPartitions);
			PartitionsViewModel partitionsViewModel = getHomeguardApplication().getPartitionsViewModel();
			partitionsViewModel.init(this);
			partitionsViewModel.update();
			final List<PartitionViewModel> partitions = partitionsViewModel.getPartitions();
			if (partitionsAdapter == null) {
				partitionsAdapter = new PartitionsAdapter(this, partitions);
			}
			for (int positionInList = 0; positionInList < partitions.size(); positionInList++) {
				int itemViewId = 100 + positionInList;
				View viewPartitionItem = linearPartitions.findViewById(itemViewId);
				if (viewPartitionItem != null) {
					partitionsAdapter.getView(positionInList, viewPartitionItem, linearPartitions);
				} else {
					viewPartitionItem = partitionsAdapter.getView(positionInList, null, null);
					viewPartitionItem.setId(itemViewId);
					linearPartitions.addView(viewPartitionItem);
				}
			}
			final LinearLayout linearLayoutPartitionsParent = (LinearLayout) findViewById(R.id.linearLayoutPartitionsParent);
			linearLayoutPartitionsParent.setVisibility(LinearLayout.VISIBLE);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Get the View group if one exist
	 */
	private GroupsAdapter groupsAdapter;
	/**
	 * In single-partition mode, clicking a group shows a progress dialog, away-arms that group on
	 * a worker thread and reports to changeStatusHandler.
	 */
	private void showGroupsView()
	{
		try
		{
			PartitionsViewModel partitionsViewModel = getHomeguardApplication().getPartitionsViewModel();
			partitionsViewModel.init(this);
			partitionsViewModel.update();

			final List<GroupViewModel> groups = partitionsViewModel.getPartitions().get(0).getGroups();
			if (groups == null || groups.size() == 0)
				return;

			LinearLayout linearGroupsParent = (LinearLayout)findViewById(R.id.linearLayoutGroupsParent);
			if (groupsAdapter == null) {
				groupsAdapter = new GroupsAdapter(this, new OnGroupClickListener() {
					@Override
					public void onClick(int groupId, final int partitionId) {
						final int groupid=groupId;

						dialog = ProgressDialog.show(Home.this, "",
								getString(R.string.DetectorsStatusScreenWaitAlertMessageNotificationContactScreenSaveWaitMessageSystemPanelSettingStatusMessageText));

						Thread t = new Thread() {
							public void run() {
								{
									try {
										DoPartitionArmOperation(PartArmState.AwayArm, groupid);
									} catch (Exception ex) {
										Log.e(TAG, "Exception: " + ex);
									}

									Message msg = Message.obtain();
									msg.arg1 = MessageIdentity.PartitionsDoGroupArm;
									changeStatusHandler.sendMessage(msg);


								}
							}
						};
						t.start();

					}
				});
			}
			groupsAdapter.updateView(linearGroupsParent, groups);

			linearGroupsParent.setVisibility(LinearLayout.VISIBLE);

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void showGlobalGroupView()
	{
		// Shows the panel-wide groups; a click arms the group through DoGroupArm.
		Log.d(TAG, "showGlobalGroupView");

		try
		{
			PartitionsViewModel partitionsViewModel = getHomeguardApplication().getPartitionsViewModel();
			partitionsViewModel.init(this);
			partitionsViewModel.update();

			final List<GroupViewModel> groups = partitionsViewModel.getGlobalGroups();
			if (groups == null || groups.size() == 0)
				return;

			LinearLayout linearGroupsParent = (LinearLayout)findViewById(R.id.linearLayoutGlobalGroupsParent);
			if (groupsAdapter == null) {
				groupsAdapter = new GroupsAdapter(this, new OnGroupClickListener() {
					@Override
					public void onClick(int groupId, int partitionId) {
						DoGroupArm(groupId);
					}
				});
			}
			groupsAdapter.updateView(linearGroupsParent, groups);

			linearGroupsParent.setVisibility(LinearLayout.VISIBLE);

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static boolean isControlPanleSupportsPartitions()
	{
		// Reads the panel type from the customer details, which must already be loaded.
		int  cptype = WebServiceHandler.getInstance().getCustomerDetails().getcPTypeField();
		// partition indication is kept in bits 24-27 of the panel type
		cptype = cptype >> 24;
		// Example: type 0x04000000 shifts to 0x04 and masks to 4, so this returns true; 0x13000000
		// gives 0x13, masked to 3, so it returns false.
		cptype &= 0xf;

		return (cptype == 4 || cptype == 5);
	}


	private boolean isInSinglePartitionMode(){
		// True only when partitions are supported and the reply lists exactly one partition.
		if (!isControlPanleSupportsPartitions()){
			return false;
		}
		List<PartStsOrCtrl> parts =
				WebServiceHandler.getInstance().getRep().geteCReplyField().getPartStsOrCtrlField();
		if (parts == null || parts.size() != 1)
			return false;
		else return true;
	}


	/**
	 * when services start, call UpdateSystemStatusAndAlarmStatus() to update system and alarm vars
	 * @param counter
	 */
	private void setAlarm(final int counter)
	{

		// Runs on the UI thread because it changes views. It does nothing in single-partition mode
		// or when no alarm is active; otherwise it shows the alarm page and fetches log records in
		// the background.
		runOnUiThread(new Runnable() {

			public void run()
			{

				//Get Current arm status and update it
				UpdateSystemStatusAndAlarmStatus();

				if (isInSinglePartitionMode() || !isAlarmActive) return;
				updateHomePageContentView(ActiveView.ALARM);
				updatePartitionsGroupsViews();
				checkIfLastAlarmImageButtonIsActive();
				checkAlertsStatus();

				Thread t = new Thread()
				{
					public void run() {
						UpdateLogRecords();

						//Ask the message list to be updated
					Message msg = handler.obtainMessage();
						msg.arg1 = MessageIdentity.HomeSetAlarm;
						Bundle b = new Bundle();
						b.putInt("counter", counter);
						msg.setData(b);
						handler.sendMessage(msg);

					}};

					t.start();

			}

		});



	}


	// Currently refers to the main home menu
	/*****************************************************************************************************
	 * @Menu
	 *****************************************************************************************************/

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Clearing first stops items from piling up, since the menu is rebuilt each time it opens.
		menu.clear();
		// Get the MenuInflater object
		MenuInflater Menuinflater = getMenuInflater();
		// Attach the layout you made to the menu
		Menuinflater.inflate(R.menu.home_menu, menu);
		return true;
	}
	/**
	 * Handles all home menu actions
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{

		// Start category activity
		if(item.getItemId()==R.id.home_menu_setting) 
		{
			openSettingActivity();
		}
		else if (item.getItemId()==R.id.home_menu_logout) 
		{
			logout();
		} 

		// Returns true for every item, including ones without an action, so none reaches the
		// superclass.
		return true;
	}
	/**
	 * opens the logout screen
	 */
	private void logout()
	{
		// Asks for confirmation first; only the positive button logs out, and it does so
		// asynchronously.
		android.app.AlertDialog.Builder alert_box = new AlertDialog.Builder(this);

		alert_box.setMessage(R.string.LogoutAlertMessage);
		alert_box.setTitle(R.string.LogoutAlertTitleLogoutButtonText);

		alert_box.setPositiveButton(R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) 
			{

				//Logout
				GeneralFunction.logoutAsync(getApplication());

			}	      
		});

		// CANCEL
		alert_box.setNegativeButton(R.string.CamerasAndControlScreenDeviceActionCancelButtonTextCancelButtonTextLogoutAlertDismissCommandNotificationContactScreenDeleteAlertDismissCommand, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				return;    
			}
		}).show();

	}
	/**
	 * open settings activity
	 */
	private void openSettingActivity()
	{
		Intent intent = new Intent(this, Settings.class);
		startActivity(intent);	
	}	

	/**
	 * called when Disarmed button was pressed
	 * @param v
	 */
	public void disarm(View v)

	{

		// The purchase dialog shows only when all three version conditions hold. Otherwise the
		// usage counter is increased and the disarm request is sent with the stored PIN. The
		// dialog is shown on the parent activity that hosts this one.
		if (GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion()  &&  !GeneralInfo.getIsFullFreeVersionForPlayStor())
			{
				BuyFullVersion.showDialog(getParent());
		}
		else
		{
			GeneralInfo.increaseUserAppSetting(GeneralInfo.UserAppSetting.NUM_OF_DISARM);
			changeToDisarm(GeneralInfo.getPINCode());
		}

	}
	/**
	 * called when Armed button was pressed
	 * @param v
	 */
	public void arm(View v)
	{

		// Same purchase check as disarm, then a full arm request.
		if (GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion()  && !GeneralInfo.getIsFullFreeVersionForPlayStor())
	    {
			BuyFullVersion.showDialog(getParent());
		}
		else
		{
			GeneralInfo.increaseUserAppSetting(GeneralInfo.UserAppSetting.NUM_OF_ARM);
			changeToArm(GeneralInfo.getPINCode());	
		}
	
	}
	/**
	 * called when Partialy Armed button was pressed
	 * @param v
	 */
	public void partialArm(View v)
	{
		// Same purchase check as disarm, then a partial arm request.
		if (GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion()  && !GeneralInfo.getIsFullFreeVersionForPlayStor())
	{
			BuyFullVersion.showDialog(getParent());
		}
	else
		{
			GeneralInfo.increaseUserAppSetting(GeneralInfo.UserAppSetting.NUM_OF_PARTIAL_ARM);
			changeToPartial(GeneralInfo.getPINCode());
	}
	}
	/**
	 * called when Last Alarm Images button was pressed
	 * @param v
	 */
	public void lastAlarmImages(View v)
	{		

		// Same purchase check as disarm; the screen switch requires the parent activity to be a
		// MainScreen.
		if (GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion()  && !GeneralInfo.getIsFullFreeVersionForPlayStor())
		{
			BuyFullVersion.showDialog(getParent());
		}
		else 
		{
			GeneralInfo.increaseUserAppSetting(GeneralInfo.UserAppSetting.NUM_OF_LAST_ALARM);
			((MainScreen) getParent()).switchToCamerasScreenFromHome();
		}
		
			
	}
	/**
	 * called when Detectors button was clicked
	 * @param v
	 */
	public void detectors(View v)
	{
		// A failure to start the detectors screen shows a toast instead of crashing.
		try
		{

			Intent intent = new Intent(this, Detectors.class);
			intent.putExtra("PartitionIndex",-1);
			startActivity(intent);	


		}
		catch (Exception ex)
		{
			Toast.makeText(this, "Error occured, please try again", Toast.LENGTH_LONG).show();

		}



	}
	/**
	 * called when alerts button was pressed - shows the alerts in a dialog
	 * @param v
	 */
	public void OnAlertsButtonClick(View v)
	{
		// Builds one line per active alert, then a blank line and the general text; with both
		// alerts that makes four lines. Does nothing when no alert is set.
		if (cpHasAlerts())
		{
			String message = "";

			if (WebServiceHandler.getInstance().getRep().geteCReplyField().isAcLostField())
			{
				message += getString(R.string.SystemAlertsACLossMessage)+ "\n";
			}

			if (WebServiceHandler.getInstance().getRep().geteCReplyField().isBatLowField())
			{
				message += getString(R.string.SystemAlertsLowBattery)+ "\n";
			}
			
			message += "\n";
			message += getString(R.string.SystemAlertsGeneralInfo);

			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setTitle(R.string.AlertsTitleMainScreenAlertsButton);
			alt_bld.setMessage(message).setCancelable(false);
			alt_bld.setPositiveButton(R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
				}
			});

			// Create the alert box

			AlertDialog alert = alt_bld.create();

			// Show the alert box
			alert.show();

		}
	}
	/**
	 * if alerts incoming from server, allow them (and the pop-up) to be viewed by pressing alerts button
	 */
	private void checkAlertsStatus()
	{
		// Layouts without an alerts button give null here, which is skipped.
		Button btnAlerts = (Button)findViewById(R.id.home_alerts_btn);
		if (btnAlerts != null) 
		{
			btnAlerts.setEnabled(cpHasAlerts());
		}

	}
	/**
	 * check if incoming status is ac lost or battery low
	 * @return true if cp has alerts, else false
	 */
	private boolean cpHasAlerts()
	{
		// Requires a loaded reply; true when AC is lost or the battery is low.
		return WebServiceHandler.getInstance().getRep().geteCReplyField().isAcLostField() || WebServiceHandler.getInstance().getRep().geteCReplyField().isBatLowField();
	}
	/**
	 * Initialize the change to arm operation by calling CPArm in Thread
	 * @param pinCode
	 */
	private void changeToArm(final String pinCode)
	{
		// The arm call writes into the current shared reply, and changeStatusHandler then reads
		// tasError and the reply's exit delay. changeToDisarm and changeToPartial follow the same
		// pattern.
		dialog = ProgressDialog.show(Home.this, "",
				getString(R.string.DetectorsStatusScreenWaitAlertMessageNotificationContactScreenSaveWaitMessageSystemPanelSettingStatusMessageText));

		Thread t = new Thread() {
			public void run() {
				tasError = WebServiceHandler.getInstance().CPArm(pinCode,TSystemStatus.FullArm, WebServiceHandler.getInstance().getRep());



				Message msg = Message.obtain();
				msg.arg1 = MessageIdentity.HomeChangeToArm;

				changeStatusHandler.sendMessage(msg);

			}};
			t.start();
	}
	/**
	 * Initialize the change to disarm operation by calling CPArm in Thread
	 * @param pinCode
	 */
	private void changeToDisarm(final String pinCode)
	{
		dialog = ProgressDialog.show(Home.this, "",
				getString(R.string.DetectorsStatusScreenWaitAlertMessageNotificationContactScreenSaveWaitMessageSystemPanelSettingStatusMessageText));

		Thread t = new Thread() {
			public void run() {
				Message msg = Message.obtain();
				msg.arg1 = MessageIdentity.HomeChangeToDisarm;

				tasError = WebServiceHandler.getInstance().CPArm(pinCode,TSystemStatus.Disarmed, WebServiceHandler.getInstance().getRep());

				changeStatusHandler.sendMessage(msg);

			}};
			t.start();
	}
	/**
	 * Initialize the change to partial operation by calling CPArm in Thread
	 * @param pinCode
	 */
	private void changeToPartial(final String pinCode)
	{
		dialog = ProgressDialog.show(Home.this, "",
				getString(R.string.DetectorsStatusScreenWaitAlertMessageNotificationContactScreenSaveWaitMessageSystemPanelSettingStatusMessageText));

		Thread t = new Thread() {
			public void run() {
				Message msg = Message.obtain();
				msg.arg1 = MessageIdentity.HomeChangeToPartial;

				tasError = WebServiceHandler.getInstance().CPArm(pinCode,TSystemStatus.PartArm, WebServiceHandler.getInstance().getRep());

				changeStatusHandler.sendMessage(msg);

			}};
			t.start();
	}
	/**
	 * Handler change status operation alarm
	 */
	protected void changeStatus()
	{

		// On success with a non-zero exit delay, a worker waits that many seconds, refetches state
		// and lets handlerupdate redraw; a delay of 30 waits 30000 ms. With no delay, the page is
		// redrawn from the reply at once. On failure, a connection error dialog is shown.
		if (tasError == TASError.ASNoError)
		{

			final int exitDelay = WebServiceHandler.getInstance().getRep().geteCReplyField().getExitDelayTOField();
			if (exitDelay != 0)
			{
				Thread t = new Thread()
				{
					public void run()
					{
						// wait according to the exitDelay
						try
						{
							// Nothing notifies this private lock, so the wait is a timed sleep; an
							// interrupt only ends it early, and the refetch still runs.
							Object lock = new Object();
							synchronized (lock)
							{
								lock.wait(1000 * (exitDelay));
							}

						}
						catch (InterruptedException e) { }

						ExtendedCPStatus rep = WebServiceHandler.getInstance().getRep();
						tasError = WebServiceHandler.getInstance().getCPState(GeneralInfo.getPINCode(),rep);
						Message msg = Message.obtain();
						msg.arg1 = MessageIdentity.HomeChangeStatus;
						handlerupdate.sendMessage(msg);


					}

				}; 

				t.start();




			}
			else
			{
				inflateState();


			}



		}

		else
		{
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setTitle(R.string.LoginAlertTitleLoginScreenLoginButtonTextLoginScreenTitle);

			alt_bld.setMessage(R.string.GeneralServerConnectionErrorMessage).setCancelable(false).setPositiveButton(R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					return;
				}
			});

			// Create the alert box

			AlertDialog alert = alt_bld.create();

			// Show the alert box
			alert.show();        

		}
	}




	/**
	 * update systemStatus and isAlarmActive from the current panel status or, if the panel supports partitions, from the partitions.
	 */
	private void UpdateSystemStatusAndAlarmStatus()
	{

		// Because single-partition mode implies partition support, this branch covers panels
		// without partitions. There, an alarm needs both a pending alarm and a bell status above
		// zero.
		if (!isInSinglePartitionMode() && !isControlPanleSupportsPartitions()) {

			isAlarmActive = WebServiceHandler.getInstance().getRep().geteCReplyField()
					.isAlmPendField()
					&& WebServiceHandler.getInstance().getRep().geteCReplyField()
					.getBellStatField() > 0;
			systemStatus = WebServiceHandler.getInstance().getRep().geteCReplyField()
					.getSysStatField();
			// %S prints the status in upper case.
			Log.d(TAG, String.format("CurrentStatus=%S, iAlarmed=%b ", systemStatus.toString(), isAlarmActive));

		} else {
			try {


				// if panel supports partitions, use main partition only.
				final PartitionsViewModel vm = getHomeguardApplication().getPartitionsViewModel();
				vm.init(this);
				vm.update();

				// An exception here or below is logged and leaves the previous status and alarm
				// flag in place.
				final PartitionViewModel p = vm.getPartitions().get(0);

				if (p == null) {

					// Only the status is reset; isAlarmActive keeps its last value.
					systemStatus = TSystemStatus.Undefined;
					Log.d(TAG, String.format("getCurrentStatus failed. p==null. CurrentStatus=%s, iAlarmed=%b ", systemStatus.toString(), isAlarmActive));


				} else if (isInSinglePartitionMode()) {

					isAlarmActive = Partitions.IsPartitionAlarmed(p.getAlarmStatus());
					systemStatus = Partitions.GetPartiotionStatus(p.getArmedState());


					Log.d(TAG, String.format("Single Partition %s:CurrentStatus=%s, iAlarmed=%b ", p.getDescription(), systemStatus.toString(), isAlarmActive));

				} else if (isControlPanleSupportsPartitions()) {
					// multylpe paritions and we are interested in panel-level, till partition views are opened.
					isAlarmActive = false;
					// With several partitions, the panel counts as alarmed when any single
					// partition is.
					for (PartitionViewModel part : vm.getPartitions()) {
						if (Partitions.IsPartitionAlarmed(part.getAlarmStatus())) {
							isAlarmActive = true;
							break;
						}
					}

					systemStatus = translatePartitionsStatusToSystemStatus(WebServiceHandler.getInstance().getRep().geteCReplyField()
							.getPartStsOrCtrlField());
					Log.d(TAG, String.format("Panel Support Partitons: CurrentStatus=%S, iAlarmed=%b", systemStatus.toString(), isAlarmActive));
				}


			} catch (Exception ex) {

				Log.e(TAG, "getCurrentStatus exception." + ex.getMessage());
			}


		}
	}

	/**
	 * create global TSystemStatus based on given partitions.
	 *
	 * @param parts
	 * @return
	 */
	private TSystemStatus translatePartitionsStatusToSystemStatus(List<PartStsOrCtrl> parts) {
		// Each partition is tested in order: away-armed, then partially armed, then not ready,
		// then disarmed; only the first match counts. Example: [away, disarmed, disarmed] gives
		// PartArm; [disarmed, not ready] gives SysPCmdDisP2; all away gives FullArm. Mixes that
		// fit no rule give Undefined.
		if (parts == null || parts.size() == 0)
			return TSystemStatus.Undefined;

		TSystemStatus status = TSystemStatus.Undefined;

		int isArmed = 0;
		boolean isPartArmed = false;
		int isDisarmed = 0;
		boolean isReady = true;

		for (PartStsOrCtrl part : parts) {
			if (part.getArmedStateField() == PartArmState.AwayArm)
				isArmed++;
			else if (part.getArmedStateField() == PartArmState.PartialArm)
				isPartArmed = true;
			else if (part.getReadyStateField() == PartReadyState.NotReady)
				isReady = false;
			else if (part.getArmedStateField() == PartArmState.Disarm)
				isDisarmed++;
		}

		if (isArmed == parts.size()) {
			status = TSystemStatus.FullArm;
		} else if (isArmed > 0 || isPartArmed) {
			status = TSystemStatus.PartArm;
		} else if (!isReady) {
			status = TSystemStatus.SysPCmdDisP2;//translate to not ready.
		} else if (isDisarmed == parts.size()) {
			status = TSystemStatus.Disarmed;
		}
		return status;
	}


	/**
	 * is the panel (or, with partitions, every partition) ready<br/>
	 * @return 
	 */
	private boolean getCurrentReadyStates()
	{

		// Without partitions, the reply's ready flag decides. In single-partition mode, partition
		// 0 decides. With several partitions, all must be ready. After an exception, it falls back
		// to the reply flag; a null first partition gives false.
		boolean isReady = false;
		if (!isInSinglePartitionMode() && !isControlPanleSupportsPartitions()) {



			isReady = WebServiceHandler.getInstance().getRep().geteCReplyField()
					.isSystemReadyField();

		} else {
			// in case partitions: panel is ready only when all partition ready.

			try {


				// if panel supports partitions, use main partition only.
				final PartitionsViewModel vm = getHomeguardApplication().getPartitionsViewModel();
				vm.init(this);
				vm.update();

				final PartitionViewModel p = vm.getPartitions().get(0);

				if (p == null) {
					Log.e(TAG, "getCurrentReadyStates failed. p==null");
					return isReady;

				} else if (isInSinglePartitionMode()) {

					return Partitions.IsPartitionReady(p.getReadyState());

				} else if (isControlPanleSupportsPartitions()) {
					// multylpe paritions and we are interested in panel-level, till partition views are opened.
					isReady = true;
					for (PartitionViewModel part : vm.getPartitions()) {
						if (!Partitions.IsPartitionReady(part.getReadyState())) {
							isReady = false;
							break;
						}
					}

					return isReady;
				}

			} catch (Exception ex) {

				Log.e(TAG, "getCurrentStatus exception." + ex.getMessage());
			}

			isReady = WebServiceHandler.getInstance().getRep().geteCReplyField()
					.isSystemReadyField();
		}
		return isReady;
	}
	/**
	 * stop the update service
	 */
	public void stopWorkingService()
	{

		// Safe to call before onCreate has set the intent, since null is skipped.
		if (serviceStartIntent != null)
		{

			stopService(serviceStartIntent);

		}

	}

	private void startLoadHistry(){
	}

	private void startLoadCameras(){
	}
	@Override
	public void onBackPressed() {

		// Back asks to log out instead of leaving the screen directly.
		exitApp();
	}

	/**
	 * On confirm, it stops the update service, starts logout, pauses 500 ms on the UI thread and
	 * finishes the activity.
	 */
	private void exitApp() {
		android.app.AlertDialog.Builder alert_box = new AlertDialog.Builder(
				this);

		alert_box.setMessage(R.string.LogoutAlertMessage);
		alert_box.setTitle(R.string.LogoutAlertTitleLogoutButtonText);

		alert_box
				.setPositiveButton(
						R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// Logout
								stopService(serviceStartIntent);
								GeneralFunction.logoutAsync(getApplication());
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
								}
								android.os.Process.myPid();
								finish();

							}
						});

		alert_box
				.setNegativeButton(
						R.string.CamerasAndControlScreenDeviceActionCancelButtonTextCancelButtonTextLogoutAlertDismissCommandNotificationContactScreenDeleteAlertDismissCommand,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								return;
							}
						}).show();

	}




	/**
	 * NONE is used only as the starting value of currentView and matches no layout.
	 */
	public enum ActiveView {

		NONE,
		ARMED,
		PARTIAL_ARMED,
		DISARMED,
		DISARMED_NOTREADY,
		ALARM,
		DETECTORS
	}

	/**
	 * Activate the update according to GeneralInfo.isUpdateHome().
	 * If needed (when alarm occurs) initialize the update operation
	 */
	public void update()
	{
		// Runs only when the update flag is set, and clears it at once so that later resumes do
		// not fetch again until it is set anew. A progress dialog is shown unless one is already
		// showing, the panel state is fetched on a worker thread, and handlerupdate redraws.
		Log.d(TAG,"***** update *****");
		if (GeneralInfo.isUpdateHome())
		{

			GeneralInfo.setUpdateHome(false);


			if (dialog != null)
			{
				if (!dialog.isShowing())
				{
					dialog = ProgressDialog.show(Home.this, "",
							getString(R.string.ApplicationStartConnectingToServerMessageCameraImageButtonLoadingText));

				}
			}
			else
			{
				dialog = ProgressDialog.show(Home.this, "",
						getString(R.string.ApplicationStartConnectingToServerMessageCameraImageButtonLoadingText));
			}

			Thread t = new Thread() {
				public void run() {
					Message msg = Message.obtain();
					msg.arg1 = MessageIdentity.HomeUpdate;

					ExtendedCPStatus rep = WebServiceHandler.getInstance().getRep();
					tasError = WebServiceHandler.getInstance().getCPState(GeneralInfo.getPINCode(),rep);
					handlerupdate.sendMessage(msg);

				}};
				t.start();




		}
	}


	public String returnToken()
	{
		// Returns an empty string when no token has been stored.
		SharedPreferences prefs = getSharedPreferences("Pref", MODE_PRIVATE);
		String token = prefs.getString("Token", "");   


		return token;
	}

	/**
	 * Init server arm armgroup operation
	 * @param groupId
	 */
	private void DoGroupArm(final int groupId)
	{


		// The arm call runs on a worker; exceptions are logged and the message is still posted, so
		// changeStatusHandler always dismisses the dialog.
		dialog = ProgressDialog.show(this, "",
				getString(R.string.DetectorsStatusScreenWaitAlertMessageNotificationContactScreenSaveWaitMessageSystemPanelSettingStatusMessageText));




		Thread t = new Thread() {
			@Override
			public void run() {

				try {
					DoPartitionArmOperation(PartArmState.AwayArm,groupId);
				} catch (Exception ex) {
					Log.e(TAG, "Message ID: " + ex.getMessage());
				}


				Message msg = Message.obtain();
				msg.arg1 = MessageIdentity.HomeDoGroupArm;

				changeStatusHandler.sendMessage(msg);

			}
		};


		t.start();
	}


	/**
	 * 	Perform the group arm operation if the user didn't use all free version
	 */

	private void DoPartitionArmOperation(final PartArmState operationState,final int globalGroup)
	{
		// Called from worker threads, so the purchase dialog is posted to the UI thread. The
		// Thread object is only used as a Runnable and is never started.
		if (GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion()  && !GeneralInfo.getIsFullFreeVersionForPlayStor())
		{
			Thread t = new Thread() {
				public void run() {
					BuyFullVersion.showDialog(getParent());
				}
			};
			runOnUiThread(t);

		}
		else
		{

			GeneralInfo.increaseUserAppSetting(GeneralInfo.UserAppSetting.NUM_OF_ARM);
			changeToGlobalGroupArm(operationState,globalGroup);
		}

	}
	private void changeToGlobalGroupArm(final PartArmState operationState,final int globalGroup)
	{

		// Sends every partition id known to the view model: ids 1 and 2 give {1, 2}. The reply
		// object is local to this call; only tasError is kept.
		final List<PartitionViewModel> partitions = getHomeguardApplication().getPartitionsViewModel().getPartitions();
		int[] arrPart = new int[partitions.size()];
		int index = 0;
		for(PartitionViewModel p : partitions) {
			arrPart[index++] = p.getId();
		}

		ExtendedCPStatus cpStatusReply = new ExtendedCPStatus();
		tasError = WebServiceHandler.getInstance().CPPartArm(GeneralInfo.getPINCode(),arrPart, globalGroup, operationState, cpStatusReply );
	}


	/*****************************************************************************************************
	 * @Inapp
	 *****************************************************************************************************/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// Requires MarketHandler.mHelper to be non-null. Results the helper does not claim go to
		// the superclass.
		if (!MarketHandler.mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}




}
