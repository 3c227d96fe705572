/*
 * Shows the selected partition of an alarm panel, choosing a layout from its alarm, arm and ready
 * states, listing its groups and sending arm, partial arm, disarm and group arm commands. Each
 * command shows a progress dialog and runs a blocking web-service call on a worker thread that
 * stores its result in tasError. The worker then posts to changeStatusHandler on the UI thread. On
 * ASNoError, changeStatus waits about a second on another thread, re-reads panel state and posts
 * to handlerupdate, which refreshes the view model and rebuilds the screen through inflateState.
 * Handlers act only while isResumed is true; a command result that arrives while paused is
 * replayed from onResume.
 */
package com.eltanix.partitions;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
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
import com.eltanix.MessageIdentity;
import com.eltanix.R;
import com.eltanix.detectors.Detectors;
import com.eltanix.entities.ExtendedCPStatus;
import com.eltanix.entities.PartAlarmState;
import com.eltanix.entities.PartArmState;
import com.eltanix.entities.PartReadyState;
import com.eltanix.entities.TASError;
import com.eltanix.entities.TSystemStatus;
import com.eltanix.home.Home;
import com.eltanix.network.WebServiceHandler;
import com.eltanix.settings.Settings;
import com.eltanix.template.BuyFullVersion;

import java.util.List;

public class Partitions extends HomeguardActivity{

    /**
     * Log tag shared by every Log call in the activity.
     */
    private String TAG = "Partitions Activity";
    /**
     * Fixed id given to the header TextView built in code; inflateState looks it up to learn
     * whether the current view tree already holds the header, and a new setContentView drops it so
     * it is added again.
     */
    private final int HEADER_TEXT_VIEW_ID = 100;
    TSystemStatus partitionsStatus = TSystemStatus.FullArm;
    boolean isPartitionAlarmActive=false;
    /**
     * Result of the last command or state poll, written on worker threads and read on the UI
     * thread; null means the command threw before a result was stored, which counts as a failure
     * in changeStatusHandler and blocks changeStatus.
     */
    TASError tasError;
    /**
     * Taken from Home.appAct in onCreate; supplies the service intent started on each resume, log
     * record reloads and the last alarm record.
     */
    private Home parentHomeActivity;

    /**
     * Set in onCreate to the newest instance; handlerupdate checks its window before rebuilding.
     */
    public static Partitions appAct;

    /**
     * Layout now shown; starting at NONE makes the first ARMED, PARTIAL_ARMED, DISARMED,
     * DISARMED_NOTREADY or ALARM result differ and so set a layout.
     */
    Home.ActiveView currentView = Home.ActiveView.NONE;
    /**
     * True between onResume and onPause/onStop; every handler checks it before touching views.
     */
    private boolean isResumed = false;
    /**
     * Set by changeStatusHandler when a command finishes while paused, so onResume can poll the
     * panel then.
     */
    private boolean isStatusChangePending = false;
    /**
     * Progress dialog of the latest command; each changeTo method replaces it and the handlers
     * dismiss it when showing.
     */
    private ProgressDialog processDialog;

    /**
     * Built once on the first non-empty group list and reused on every rebuild.
     */
    private GroupsAdapter groupsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before any handler runs, as handlerupdate reads appAct.getWindow().
        appAct = this;
        parentHomeActivity = Home.appAct;
        // true marks the first build, so an active alarm skips reloading log records.
        inflateState(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the service each time the screen comes to the foreground.
        startService(parentHomeActivity.serviceStartIntent);
        isResumed = true;
        if (isStatusChangePending) { // a command finished while the screen was away
            isStatusChangePending = false;
            changeStatus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Handlers ignore updates from here on; changeStatusHandler defers instead.
        isResumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResumed = false;
    }



    /**
     * Rebuild used by handlerupdate; every rebuild after creation counts as not coming from
     * onCreate.
     */
    private void inflateState() {
        inflateState(false);
    }
    /**
     * Order matters: UpdateViewStatus may call setContentView and replace the whole view tree, so
     * the button lookups, header and groups below must run after it to act on the new layout.
     */
    private void inflateState(boolean cameFromOnCreate) {
        UpdateViewStatus(cameFromOnCreate);

        // Each state layout holds only some of these buttons, hence a null check for each.
        Button btnArmedLastImage = (Button) findViewById(R.id.home_armed_last_alarm_images_btn);
        if (btnArmedLastImage != null)
            btnArmedLastImage.setVisibility(View.GONE);
        Button btnAlerts = (Button) findViewById(R.id.home_alerts_btn);
        if (btnAlerts != null)
            btnAlerts.setVisibility(View.GONE);
        Button btnDisarmedNotReadyLastImage = (Button) findViewById(R.id.home_disarmed_not_ready_last_alarm_images_btn);
        if (btnDisarmedNotReadyLastImage != null)
            btnDisarmedNotReadyLastImage.setVisibility(View.GONE);
        Button btnDisarmedLastImage = (Button) findViewById(R.id.home_disarmed_last_alarm_images_btn);
        if (btnDisarmedLastImage != null)
            btnDisarmedLastImage.setVisibility(View.GONE);
        Button btnPartialArmedLastImage = (Button) findViewById(R.id.home_partial_armed_last_alarm_images_btn);
        if (btnPartialArmedLastImage != null)
            btnPartialArmedLastImage.setVisibility(View.GONE);


        // Add the partition header once, above the existing layout content
        if (findViewById(HEADER_TEXT_VIEW_ID) == null && findViewById(R.id.linearLayoutRoot) != null)
        {
            LinearLayout rootView = (LinearLayout) findViewById(R.id.linearLayoutRoot);

            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inserted at index 0 so it sits above the layout's own content; the initial text
            // stays only when no partition is selected.
            TextView headerText = new TextView(this);
            headerText.setId(HEADER_TEXT_VIEW_ID);
            headerText.setTextSize(26);
            headerText.setTypeface(Typeface.DEFAULT_BOLD);
            headerText.setTextColor(Color.BLACK);
            headerText.setText("Partition_1");
            headerText.setGravity(Gravity.LEFT);
            headerText.setPadding(30, 30, 0, 0);
            rootView.addView(headerText, 0);
            PartitionsViewModel vm = getHomeguardApplication().getPartitionsViewModel();

            PartitionViewModel p = vm.getSelected();
            if (p != null) {
                String headerTitleText = p.getDescription();
                ((TextView) findViewById(HEADER_TEXT_VIEW_ID)).setText(headerTitleText);
            }
        }

        // Groups are shown last so they fill the layout chosen above.
        showGroupsView();
    }
    /**
     * Re-initialises and refreshes the partitions view model, then gives the selected partition's
     * groups to the adapter; with no selection or an empty list it returns early and leaves
     * linearLayoutGroupsParent as the layout defines it.
     */
    private void showGroupsView() {

        PartitionsViewModel partitionsViewModel = getHomeguardApplication().getPartitionsViewModel();
        partitionsViewModel.init(this);
        partitionsViewModel.update();
        PartitionViewModel selected = partitionsViewModel.getSelected();
        List<GroupViewModel> groups = selected == null ? null : selected.getGroups();

        if (groups == null || groups.size() == 0)
            return;

        LinearLayout linearGroupsParent = findViewById(R.id.linearLayoutGroupsParent);

        // The adapter and its listener persist across layout changes; only the parent passed to
        // updateView changes.
        if (groupsAdapter==null) {
            groupsAdapter = new GroupsAdapter(this, new OnGroupClickListener() {
                @Override
                public void onClick(final int groupId, final int partitionId) {
                    DoGroupArmOperation(groupId);
                }
            });
        }

        groupsAdapter.updateView(linearGroupsParent, groups);
        linearGroupsParent.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the selected partition's states to a layout. With no selection nothing changes and the
     * previous layout stays.
     */
    private void UpdateViewStatus(final boolean cameFromOnCreate)
    {
        PartitionsViewModel vm = getHomeguardApplication().getPartitionsViewModel();
        PartitionViewModel p = vm.getSelected();
        if (p!=null) {
            updateContentView(ConvertToSystemStatus(p.getAlarmStatus(), p.getArmedState(), p.getReadyState()));

            updatePartitionsGroupsViews();

            if (p.getAlarmStatus() == PartAlarmState.AudibleAlarm || p.getAlarmStatus() == PartAlarmState.SilentAlarm) {
                // The HomeInit message is sent only after UpdateLogRecords returns, so
                // Alarmhandler reads the last alarm record after the reload; the reload runs off
                // the UI thread.
                new Thread() {
                    public void run() {
                        if (!cameFromOnCreate)
                            parentHomeActivity.UpdateLogRecords();
                        Message msg = Message.obtain();
                        msg.arg1 = MessageIdentity.HomeInit;
                        Alarmhandler.sendMessage(msg);
                    }
                }.start();
            }
        }

    }

    private void updatePartitionsGroupsViews() {
    }

    /**
     * Sends one blocking arm-state command for the selected partition only, wrapped in a
     * one-element array, with groupId (-1 from the arm, partial arm and disarm buttons). With no
     * selection p.getId() throws, the caller's catch logs it and tasError stays null.
     */
    private void DoPartitionArmOperation(PartArmState operationState, int groupId) {
        tasError = null; // a failure below leaves no earlier result behind
        PartitionsViewModel vm = getHomeguardApplication().getPartitionsViewModel();
        PartitionViewModel p = vm.getSelected();
        int partId = p.getId();
        ExtendedCPStatus cpStatusReply = new ExtendedCPStatus();
        int[] arrPart = {partId};
        // The result stays in tasError for changeStatusHandler to read on the UI thread.
        tasError = WebServiceHandler.getInstance().CPPartArm(GeneralInfo.getPINCode(), arrPart, groupId, operationState, cpStatusReply);
    }
    private void DoGroupArmOperation(final int groupId) {
        // Check if it's free version
        boolean isNeedToCheckIfCanArm = GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion() && !GeneralInfo.getIsFullFreeVersionForPlayStor();
        if (isNeedToCheckIfCanArm)
        {
            BuyFullVersion.showDialog(this);
            return; //Buy the full version
        }
        // Counted as an arm, and only when the command is actually sent.
        GeneralInfo.increaseUserAppSetting(GeneralInfo.UserAppSetting.NUM_OF_ARM);
        changeToGroupArm(groupId);

    }

    /**
     * Away-arms only the given group of the selected partition, then reports PartitionsDoGroupArm.
     */
    public void changeToGroupArm(final int groupId)
    {
        // Shown on the UI thread before the worker starts; changeStatusHandler dismisses it.
        processDialog = ProgressDialog.show(this,
                "",
                getString(R.string.DetectorsStatusScreenWaitAlertMessageNotificationContactScreenSaveWaitMessageSystemPanelSettingStatusMessageText));

        new Thread() {
            public void run()
            {
                try
                {
                    DoPartitionArmOperation(PartArmState.AwayArm, groupId);
                }
                catch (Exception ex)
                {
                    Log.e(TAG, "Exception: " + ex);
                }

                // Posted whether the call returned or threw, so changeStatusHandler always runs
                // and the dialog is always dismissed.
                Message msg = Message.obtain();
                msg.arg1 = MessageIdentity.PartitionsDoGroupArm;
                changeStatusHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * The View is unused; the same purchase gate as arm applies before disarming.
     */
    public void disarm (View v)
    {
        // Check if it's free version
        boolean isNeedToCheckIfCanDisarm = GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion() && !GeneralInfo.getIsFullFreeVersionForPlayStor();
        if (isNeedToCheckIfCanDisarm)
        {
            BuyFullVersion.showDialog(this);
            return; //Buy the full version
        }

        // Disarms are counted separately from arms.
        GeneralInfo.increaseUserAppSetting(GeneralInfo.UserAppSetting.NUM_OF_DISARM);
        changeToDisarm();
    }
    /**
     * Disarms the whole selected partition (group -1) and reports HomeChangeToDisarm.
     */
    public void changeToDisarm ()
    {
        processDialog = ProgressDialog.show(this,
                "",
                getString(R.string.DetectorsStatusScreenWaitAlertMessageNotificationContactScreenSaveWaitMessageSystemPanelSettingStatusMessageText));

        new Thread() {
            public void run()
            {
                try
                {
                    DoPartitionArmOperation(PartArmState.Disarm, -1);
                }
                catch (Exception ex)
                {
                    Log.e(TAG, "Exception: " + ex);
                }

                Message msg = Message.obtain();
                msg.arg1 = MessageIdentity.HomeChangeToDisarm;
                changeStatusHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * The View is unused; a gated user gets the purchase dialog and nothing is sent.
     */
    public void arm (View v)
    {
        // Check if it's free version
        boolean isNeedToCheckIfCanArm = GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion() && !GeneralInfo.getIsFullFreeVersionForPlayStor();
        if (isNeedToCheckIfCanArm)
        {
            BuyFullVersion.showDialog(this);
            return; //Buy the full version
        }
        GeneralInfo.increaseUserAppSetting(GeneralInfo.UserAppSetting.NUM_OF_ARM);
        changeToArm();

    }
    /**
     * Away-arms the whole selected partition (group -1) and reports HomeChangeToArm.
     */
    public void changeToArm ()
    {
        processDialog = ProgressDialog.show(this,
                "",
                getString(R.string.DetectorsStatusScreenWaitAlertMessageNotificationContactScreenSaveWaitMessageSystemPanelSettingStatusMessageText));

        new Thread() {
            public void run()
            {
                try
                {
                    DoPartitionArmOperation(PartArmState.AwayArm, -1);
                }
                catch (Exception ex)
                {
                    Log.e(TAG, "Exception: " + ex);
                }

                Message msg = Message.obtain();
                msg.arg1 = MessageIdentity.HomeChangeToArm;
                changeStatusHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Same gate as arm, but counted under its own partial-arm setting.
     */
    public void partialArm (View v)
    {
        // Check if it's free version
        boolean isNeedToCheckIfCanArm = GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion() && !GeneralInfo.getIsFullFreeVersionForPlayStor();
        if (isNeedToCheckIfCanArm)
        {
            BuyFullVersion.showDialog(this);
            return; //Buy the full version
        }
        GeneralInfo.increaseUserAppSetting(GeneralInfo.UserAppSetting.NUM_OF_PARTIAL_ARM);
        changeToPartial();

    }
    /**
     * Partially arms the whole selected partition (group -1) and reports HomeChangeToPartial.
     */
    public void changeToPartial ()
    {
        processDialog = ProgressDialog.show(this,
                "",
                getString(R.string.DetectorsStatusScreenWaitAlertMessageNotificationContactScreenSaveWaitMessageSystemPanelSettingStatusMessageText));

        new Thread() {
            public void run()
            {
                try
                {
                    DoPartitionArmOperation(PartArmState.PartialArm, -1);
                }
                catch (Exception ex)
                {
                    // Logs only the exception message here, not its type.
                    Log.e(TAG, "Exception: " + ex.getMessage());
                }

                Message msg = Message.obtain();
                msg.arg1 = MessageIdentity.HomeChangeToPartial;
                changeStatusHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Opens Detectors with the selected partition's id under "PartitionIndex"; with no selection
     * nothing opens, and any exception shows a toast.
     */
    public void detectors(View v) {
        try {
            PartitionsViewModel vm = getHomeguardApplication().getPartitionsViewModel();
            PartitionViewModel p = vm.getSelected();
            if (p!=null) {
                Intent intent = new Intent(this, Detectors.class);
                intent.putExtra("PartitionIndex", p.getId());
                startActivity(intent);
            }
        }
        catch (Exception e){
            Toast.makeText(this, "Error occured, please try again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only AudibleAlarm and SilentAlarm count; NoAlarm and MemoryAlarm do not.
     */
    public static boolean IsPartitionAlarmed(PartAlarmState alarmState) {
        return (alarmState == PartAlarmState.AudibleAlarm) ||
                (alarmState == PartAlarmState.SilentAlarm);
    }
    public static boolean IsPartitionReady(PartReadyState readyState) {
        // Any state other than NotReady counts as ready.
        return readyState != PartReadyState.NotReady;
    }

    /**
     * Any arm state other than AwayArm, PartialArm or Disarm maps to Undefined.
     */
    public static TSystemStatus GetPartiotionStatus (PartArmState armedState)
    {
        return (armedState == PartArmState.AwayArm ? TSystemStatus.FullArm
                : (armedState == PartArmState.PartialArm ? TSystemStatus.PartArm
                : (armedState == PartArmState.Disarm ? TSystemStatus.Disarmed
                : TSystemStatus.Undefined)));
    }

    /**
     * Alarm wins over arm state: anything but NoAlarm or MemoryAlarm gives ALARM. Then AwayArm
     * gives ARMED and PartialArm gives PARTIAL_ARMED; NotReady comes next, before Disarm. Example:
     * MemoryAlarm, Disarm, NotReady gives DISARMED_NOTREADY, and NoAlarm, Disarm, Ready gives
     * DISARMED.
     */
    private Home.ActiveView ConvertToSystemStatus (PartAlarmState alarmState, PartArmState armedState, PartReadyState readyState)
    {
        return ((alarmState == PartAlarmState.NoAlarm || alarmState == PartAlarmState.MemoryAlarm) ?
                (armedState == PartArmState.AwayArm ? Home.ActiveView.ARMED :
                        (armedState == PartArmState.PartialArm ? Home.ActiveView.PARTIAL_ARMED :
                                (readyState == PartReadyState.NotReady ? Home.ActiveView.DISARMED_NOTREADY :
                                        (armedState == PartArmState.Disarm ? Home.ActiveView.DISARMED : Home.ActiveView.NONE))))
                : Home.ActiveView.ALARM);
    }

    /**
     * Calls setContentView only on a change, so a rebuild in the same state keeps the existing
     * views and header. A NONE result records NONE but leaves the current layout on screen.
     */
    private void updateContentView (Home.ActiveView newActiveView)
    {
        if (currentView != newActiveView)
        {
            currentView = newActiveView;
            switch (currentView)
            {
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
    }

    // Update data handler
    public Handler handlerupdate = new Handler(){
        // Posted by changeStatus after a poll; refreshes the view model and rebuilds the screen,
        // but only while resumed and while appAct still has a window.
        public void handleMessage(Message msg) {
            if (isResumed)
            {
                Log.d(TAG, "Message ID: " + msg.arg1);
                if (appAct.getWindow() != null)
                {
                    PartitionsViewModel vm = getHomeguardApplication().getPartitionsViewModel();
                    vm.update();
                    inflateState();
                }
            }
        }
    };

    // Change partition status handler
    Handler changeStatusHandler = new Handler(){
        // Handles the end of any command. While resumed it polls via changeStatus and shows an
        // error dialog if tasError is not ASNoError. While paused it only marks the poll as
        // pending, and a replay in onResume shows no error dialog.
        public void handleMessage(Message msg) {
            if (isResumed)
            {
                Log.d(TAG, "Message ID: " + msg.arg1);
                changeStatus();
                if (tasError != TASError.ASNoError) // the command failed or the panel refused it
                    new AlertDialog.Builder(Partitions.this).setMessage(R.string.GeneralServerConnectionErrorMessage)
                            .setPositiveButton(R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand, null).show();
            }
            else
                isStatusChangePending = true;
            // Outside the resumed check, so the dialog is dismissed even while paused.
            if(processDialog!=null && processDialog.isShowing()){
                processDialog.dismiss();
            }
        }
    };

    // GCM notifications handler
    public Handler gcmNotificationsHandler = new Handler(){
        // Polls via changeStatus and dismisses any progress dialog, only while resumed; messages
        // that arrive while paused are dropped.
        public void handleMessage(Message msg) {
            if (isResumed)
            {
                Log.d(TAG, "gcmNotificationsHandler ID: " + msg.arg1);
                changeStatus();
                if(processDialog!=null && processDialog.isShowing()){
                    processDialog.dismiss();
                }
            }
        }
    };

    /**
     * Does nothing unless the last result is ASNoError. Otherwise a worker waits about a second,
     * fetches panel state and stores that poll's result in tasError, so a failed poll blocks later
     * calls until a command succeeds.
     */
    protected void changeStatus(){
        if(tasError == (TASError.ASNoError))
        {
            new Thread() {
                public void run()
                {
                    try
                    {
                        // Nothing notifies this local lock, so the wait acts as a one-second pause
                        // before the poll.
                        Object lock = new Object();
                        synchronized(lock)
                        {
                            lock.wait(1000);
                        }
                    }
                    catch
                            (InterruptedException exp) {	/* ignore it */	}

                    // The shared reply object is passed to getCPState for the current panel state.
                    ExtendedCPStatus rep = WebServiceHandler.getInstance().getRep();
                    tasError = WebServiceHandler.getInstance().getCPState(GeneralInfo.getPINCode(), rep);

                    Message msg = Message.obtain();
                    msg.arg1 = MessageIdentity.HomeChangeStatus;
                    // handlerupdate rebuilds the screen from the refreshed state on the UI thread.
                    handlerupdate.sendMessage(msg);
                }
            }.start();
        }
    }

    /**
     * Fills in the alarm's location and time from the selected partition's last alarm record;
     * ignored while paused and with no selection.
     */
    Handler Alarmhandler = new Handler(){
        public void handleMessage(Message msg) {
            if (isResumed)
            {
                PartitionsViewModel vm = getHomeguardApplication().getPartitionsViewModel();
                PartitionViewModel p = vm.getSelected();
                if (p == null)
                    return;

                Log.d(TAG, "Message ID: " + msg.arg1);

                Home.initLocationAndTime(appAct, parentHomeActivity.GetLastAlarmRecord(p.getId()));

                updatePartitionsGroupsViews();

                // Dismisses any progress dialog still showing from a command.
                if(processDialog!=null && processDialog.isShowing()){
                    processDialog.dismiss();
                }
            }
        }
    };
    @Override
    public boolean onPrepareOptionsMenu (Menu menu)
    {
        // Cleared and re-inflated each time the menu is shown, so items never appear twice.
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.detectors_menu, menu);
        return  true;
    }
    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        if(item.getItemId() == R.id.detectors_logoff){
            logoff();
        }
        else if(item.getItemId() == R.id.detectors_settings){
            setting();
        }
        // Returns true for every item, including ones not matched above.
        return  true;
    }
    /**
     * Asks for confirmation first; only the positive button starts the asynchronous logout with
     * the application context.
     */
    public void logoff()
    {
        AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
        alert_box.setMessage(R.string.LogoutAlertMessage);
        alert_box.setTitle(R.string.LogoutAlertTitleLogoutButtonText);
        alert_box.setPositiveButton(R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand
                , new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        GeneralFunction.logoutAsync(getApplication());
                    }
                });
        alert_box.setNegativeButton(R.string.CamerasAndControlScreenDeviceActionCancelButtonTextCancelButtonTextLogoutAlertDismissCommandNotificationContactScreenDeleteAlertDismissCommand
                , new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Cancel
                        dialog.cancel();
                    }
                }).show();
    }

    public void setting()
    {
        // Opens the settings screen on top of this one.
        Intent intent = new Intent(this, Settings.class);
        startActivity(intent);
    }


}
