/*
 * Shows a screen for creating or editing one notification contact: a name, an email address and/or
 * phone number, the alert groups to send, and the partitions it covers. onCreate reads the
 * "isNewContact" intent extra and sets up the partition rows from the web service reply. init then
 * either loads the existing alert from GeneralInfo or starts a blank Alert, and wires the
 * listeners. Text dialogs and checkbox clicks update the fields and set isEdit, so pressing back
 * offers to save. save validates the input, copies it into alert, and sends the add or update on a
 * worker thread; handler then dismisses the progress dialog and openSettings either closes the
 * screen or reports the error.
 */
package com.eltanix.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltanix.GeneralInfo;
import com.eltanix.HomeguardActivity;
import com.eltanix.MessageIdentity;
import com.eltanix.R;
import com.eltanix.entities.Alert;
import com.eltanix.entities.Alert.AlertGroup;
import com.eltanix.entities.PartStsOrCtrl;
import com.eltanix.entities.TASError;
import com.eltanix.home.Home;
import com.eltanix.network.WebServiceHandler;
import com.eltanix.partitions.PartitionViewModel;
import com.eltanix.partitions.PartitionsViewModel;
import com.eltanix.template.BuyFullVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class EditContact extends HomeguardActivity {

	/**
	 * The text views hold the values as shown, cut to 25 characters. openDialog compares its
	 * target view with these fields by identity to decide which string to update.
	 */
	private TextView nameTextView,emailTextView,phoneTextView;
	/**
	 * These are the full, untruncated values typed by the user, and save validates and stores
	 * them. They start as "" for a new contact, so the equals checks in save and
	 * updatePartAssociationCSV never see null unless the loaded alert had null fields.
	 */
	private String nameStr,emailStr,phoneNumberStr;
	private static final String TAG = "EditContact";
	private CheckBox emailCheckBox,phoneCheckBox;
	private CheckBox part1CheckBox,part2CheckBox,part3CheckBox,part4CheckBox ;
	private Alert alert;
	/**
	 * isEdit becomes true on any user change and decides whether onBackPressed just finishes or
	 * asks to save. isNewContact picks initNewContact plus AddNewAlert, or initContactDetails plus
	 * updateAlert.
	 */
	private boolean isEdit=false,isNewContact;
	/**
	 * The progress dialog is shown by save just before the worker thread starts, and handler
	 * dismisses it when the thread reports back.
	 */
	private ProgressDialog dialog;
	/**
	 * tasError is written on save's worker thread before the message is sent, and read by
	 * openSettings on the UI thread after the message arrives.
	 */
	protected TASError tasError ;

	/**
	 * This handler is created as a field when the activity is constructed, so its messages run on
	 * the UI thread. That lets the save thread hand control back to code that touches views and
	 * dialogs.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			Log.d(TAG, "Message ID: " + msg.arg1);
			// dialog is non-null here because save is the only sender, and it assigns dialog
			// before starting the thread.
			dialog.dismiss();
			openSettings();

		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_edit_contact);
        // The partition checkbox fields must be assigned before init runs, because
        // initContactDetails ticks them through initPartitionsChsckBox.
        isNewContact = getIntent().getBooleanExtra("isNewContact", false);
        part1CheckBox = (CheckBox) findViewById(R.id.settingsPartitionCheckBox1);
		part2CheckBox = (CheckBox) findViewById(R.id.settingsPartitionCheckBox2);
		part3CheckBox = (CheckBox) findViewById(R.id.settingsPartitionCheckBox3);
		part4CheckBox = (CheckBox) findViewById(R.id.settingsPartitionCheckBox4);
		populatePartitionsCheckBoxes();
				
		init();
       }
	
	private void populatePartitionsCheckBoxes() {
		// The panel's partition ids are joined into a string with a trailing comma per id. For
		// example, ids 0 and 2 give "0,2,", so the first and third rows are shown and the other
		// two are hidden. All rows are hidden when the panel does not support partitions.
		boolean cpSupportPartitions = Home.isControlPanleSupportsPartitions();
		List<PartStsOrCtrl> partitionslist = WebServiceHandler.getInstance()
				.getRep().geteCReplyField().getPartStsOrCtrlField();
		String strParts = "";
		if (partitionslist != null)
			for (PartStsOrCtrl partStsOrCtrl : partitionslist) {
				strParts = strParts + partStsOrCtrl.getIdField() + ",";
			}
		View partLayout = findViewById(R.id.SettingsPartition1);

		PartitionsViewModel vm = getHomeguardApplication().getPartitionsViewModel();
		if (cpSupportPartitions && strParts.contains("0,")) {
			partLayout.setVisibility(View.VISIBLE);
			TextView tv = (TextView) this
					.findViewById(R.id.SettingsPartitionTextView1);
			if (tv != null) {
				PartitionViewModel p = null;
				// The scan runs over the whole list, so if ids repeat, the last match wins. If no
				// view model has the id, the label keeps the text from the layout.
				for (PartitionViewModel pvm : vm.getPartitions()) {
					if (pvm.getId() == 0) {
						p = pvm;
					}
				}
				if (p != null)
					tv.setText(p.getDescription());
			}
		} else
			partLayout.setVisibility(View.GONE);

		// The second row repeats the same steps for partition id 1. The third and fourth rows
		// below do the same for ids 2 and 3.
		partLayout = findViewById(R.id.SettingsPartition2);
		if (cpSupportPartitions && strParts.contains("1,")) {
			partLayout.setVisibility(View.VISIBLE);
			TextView tv = (TextView) this
					.findViewById(R.id.SettingsPartitionTextView2);
			if (tv != null) {
				PartitionViewModel p = null;
				for (PartitionViewModel pvm : vm.getPartitions()) {
					if (pvm.getId() == 1) {
						p = pvm;
					}
				}
				if (p != null)
					tv.setText(p.getDescription());
			}
		} else
			partLayout.setVisibility(View.GONE);

		partLayout = findViewById(R.id.SettingsPartition3);

		if (cpSupportPartitions && strParts.contains("2,")) {
			partLayout.setVisibility(View.VISIBLE);
			TextView tv = (TextView) this
					.findViewById(R.id.SettingsPartitionTextView3);
			if (tv != null) {
				PartitionViewModel p = null;
				for (PartitionViewModel pvm : vm.getPartitions()) {
					if (pvm.getId() == 2) {
						p = pvm;
					}
				}
				if (p != null)
					tv.setText(p.getDescription());
			}
		} else
			partLayout.setVisibility(View.GONE);

		partLayout = findViewById(R.id.SettingsPartition4);
		if (cpSupportPartitions && strParts.contains("3,")) {
			partLayout.setVisibility(View.VISIBLE);
			TextView tv = (TextView) this
					.findViewById(R.id.SettingsPartitionTextView4);
			if (tv != null) {
				PartitionViewModel p = null;
				for (PartitionViewModel pvm : vm.getPartitions()) {
					if (pvm.getId() == 3) {
						p = pvm;
					}
				}
				if (p != null)
					tv.setText(p.getDescription());
			}
		} else
			partLayout.setVisibility(View.GONE);
	}
	
	/**
	 * The branch must run before the listeners are attached, because both branches assign
	 * emailCheckBox and phoneCheckBox, which those listeners use.
	 */
	void init()
	{
		if (!isNewContact)
		{
			initContactDetails();
		}
		else
		{
			initNewContact();
		}
		initOnClickEventToTheViews();	
	}
	
	/**
	 * The new Alert carries only the language id. The email and phone rows and both option layouts
	 * start hidden, and a channel checkbox click reveals them.
	 */
	private void initNewContact() {
		alert = new Alert();
		alert.setLangIdField(GeneralInfo.getLangId());
		nameTextView=(TextView)findViewById(R.id.setting_edit_contact_namel_textView);
		emailTextView=(TextView)findViewById(R.id.setting_edit_contact_email_textView);
		phoneTextView=(TextView)findViewById(R.id.settings_edit_contact_phone_num_textView);
		phoneNumberStr="";
		nameStr="";
		emailStr="";
		
		emailCheckBox = (CheckBox) findViewById(R.id.settings_edit_contact_email_checkBox);
		findViewById(R.id.settings_edit_contact_email_relativeLayout3).setVisibility(View.GONE);
		
		phoneCheckBox = (CheckBox) findViewById(R.id.settings_edit_contact_phone_checkBox);
		findViewById(R.id.settings_edit_contact_phone_relativeLayout8).setVisibility(View.GONE);
		
		findViewById(R.id.settings_edit_contact_event_options_layout).setVisibility(View.GONE);
		findViewById(R.id.settings_edit_contact_partitions_options_layout).setVisibility(View.GONE);
		
		
	}

	private void initOnClickEventToTheViews() {
		
		// The gate condition is the negation of the one in addRemoveService: it passes unless the
		// app is a free version that needs buying and is not the full free store build. Ticking a
		// channel shows its row and both option layouts. Unticking hides its row, and hides the
		// option layouts only when the other channel is also unticked.
		emailCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!GeneralInfo.isFreeVersion() || !GeneralInfo.getIsNeedToBuyNewVersion() || GeneralInfo.getIsFullFreeVersionForPlayStor()  )
				{

					isEdit=true;
					if (emailCheckBox.isChecked())
					{
						findViewById(R.id.settings_edit_contact_email_relativeLayout3).setVisibility(View.VISIBLE);
						findViewById(R.id.settings_edit_contact_event_options_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.settings_edit_contact_partitions_options_layout).setVisibility(View.VISIBLE);
					}
					else
					{
						findViewById(R.id.settings_edit_contact_email_relativeLayout3).setVisibility(View.GONE);
						if (!phoneCheckBox.isChecked())
						{
							findViewById(R.id.settings_edit_contact_event_options_layout).setVisibility(View.GONE);
							findViewById(R.id.settings_edit_contact_partitions_options_layout).setVisibility(View.GONE);
						}

					}
				}
				else
				{
					BuyFullVersion.showDialog(EditContact.this);
				}

			}
		});

		
		// The phone channel mirrors the email listener, with the roles of the two checkboxes
		// swapped.
		phoneCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!GeneralInfo.isFreeVersion() || !GeneralInfo.getIsNeedToBuyNewVersion() || GeneralInfo.getIsFullFreeVersionForPlayStor()  )
				{
					isEdit = true;
					if (phoneCheckBox.isChecked())
					{
						findViewById(R.id.settings_edit_contact_phone_relativeLayout8).setVisibility(View.VISIBLE);
						findViewById(R.id.settings_edit_contact_event_options_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.settings_edit_contact_partitions_options_layout).setVisibility(View.VISIBLE);

					}
					else
					{
						findViewById(R.id.settings_edit_contact_phone_relativeLayout8).setVisibility(View.GONE);
						if (!emailCheckBox.isChecked())
						{
							findViewById(R.id.settings_edit_contact_event_options_layout).setVisibility(View.GONE);
							findViewById(R.id.settings_edit_contact_partitions_options_layout).setVisibility(View.GONE);
						}
					}
				}
				else
				{
					BuyFullVersion.showDialog(EditContact.this);
				
				}
				
					
			}
		});
		
		ImageView emailImageView=(ImageView)findViewById(R.id.settings_edit_contact_email_open_label_image);
		emailImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (!GeneralInfo.isFreeVersion() || !GeneralInfo.getIsNeedToBuyNewVersion() || GeneralInfo.getIsFullFreeVersionForPlayStor()  )
				{
					// The lookup uses the same id that initialised emailTextView, so it returns
					// the same view object, and the identity test in openDialog matches it. The
					// dialog starts from the full emailStr, not the truncated text.
					TextView emailAdressTextView=(TextView)findViewById(R.id.setting_edit_contact_email_textView);
					String emailAdress=emailStr;
					
					openDialog(getString(R.string.NotificationContactScreenEmptyContactEmailMessage), emailAdress, R.drawable.ic_history, 1, emailAdressTextView);
				}
				else
				{
					BuyFullVersion.showDialog(EditContact.this);
				
				}
			}
		});
		
		ImageView phoneImageView=(ImageView)findViewById(R.id.settings_edit_contact_phone_open_label_image);
		phoneImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (!GeneralInfo.isFreeVersion() || !GeneralInfo.getIsNeedToBuyNewVersion() || GeneralInfo.getIsFullFreeVersionForPlayStor()  )
				{
					TextView phoneTextView=(TextView)findViewById(R.id.settings_edit_contact_phone_num_textView);
					String phone=phoneNumberStr;
					
					// Input type 3 is InputType.TYPE_CLASS_PHONE, so the dialog's EditText offers
					// a phone keypad. The email and name dialogs pass 1, which is TYPE_CLASS_TEXT.
					openDialog(getString(R.string.NotificationsContactScreenSMSPhoneFieldLabel), phone, R.drawable.ic_history, 3, phoneTextView);
				}
				else
				{
					BuyFullVersion.showDialog(EditContact.this);
				
				}
			}
		});
		
		ImageView nameImageView=(ImageView)findViewById(R.id.settings_edit_contact_name_open_label_image);
		nameImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (!GeneralInfo.isFreeVersion() || !GeneralInfo.getIsNeedToBuyNewVersion() || GeneralInfo.getIsFullFreeVersionForPlayStor()  )
				{
					TextView nameTextView=(TextView)findViewById(R.id.setting_edit_contact_namel_textView);
					String name=nameStr;
					
					openDialog(getString(R.string.NotificationsContactScreenContactNameFieldLabel), name, R.drawable.ic_history, 1, nameTextView);
				}
				else
				{
					BuyFullVersion.showDialog(EditContact.this);
				
				}
			}
		});
	}

	
	
	private void initContactDetails() {
		// The screen edits the alert object that GeneralInfo.getAlert returns; it does not build a
		// new one.
		alert = GeneralInfo.getAlert();

		nameStr=alert.getContactField();
		
		phoneNumberStr=alert.getPhoneField();
		
		emailStr=alert.getEmailField();

		nameTextView=(TextView)findViewById(R.id.setting_edit_contact_namel_textView);
		// Example: a 30-character name shows as its first 25 characters followed by "...", 28
		// characters in all. A null value is passed to setText unchanged.
		String presentedStr=nameStr;
		if (null != presentedStr)//convert to fit text view
		{
			if (presentedStr.length()>25)
			{
				presentedStr=presentedStr.substring(0, 25)+"...";
			}	
		}
		nameTextView.setText(presentedStr);
		
		emailTextView=(TextView)findViewById(R.id.setting_edit_contact_email_textView);
		presentedStr=emailStr;
		if (null != presentedStr)//convert to fit text view
		{
			if (presentedStr.length()>25)
			{
				presentedStr=presentedStr.substring(0, 25)+"...";
			}
		}
		emailTextView.setText(presentedStr);
		
		phoneTextView=(TextView)findViewById(R.id.settings_edit_contact_phone_num_textView);
		presentedStr=phoneNumberStr;
		
		if (null != presentedStr)//convert to fit text view
		{
			if (presentedStr.length()>25)
			{
				presentedStr=presentedStr.substring(0, 25)+"...";
			}		
		}
		phoneTextView.setText(presentedStr);
		
		emailCheckBox = (CheckBox) findViewById(R.id.settings_edit_contact_email_checkBox);
		// setChecked does not fire the OnClickListener, so loading a saved contact leaves isEdit
		// false. An empty or null email hides the email row and leaves its box unticked.
		if (StringUtils.isEmpty(emailStr))
		{
			findViewById(R.id.settings_edit_contact_email_relativeLayout3).setVisibility(View.GONE);
		}
		else
		{
			emailCheckBox.setChecked(true);
		}
		
		phoneCheckBox = (CheckBox) findViewById(R.id.settings_edit_contact_phone_checkBox);
		if (StringUtils.isEmpty(phoneNumberStr))
		{
			findViewById(R.id.settings_edit_contact_phone_relativeLayout8).setVisibility(View.GONE);
		}
		else
		{
			phoneCheckBox.setChecked(true);
		}
		
		// The event and partition options are hidden only when the contact has neither an email
		// nor a phone number.
		if (StringUtils.isEmpty(emailStr) && StringUtils.isEmpty(phoneNumberStr))
		{
			findViewById(R.id.settings_edit_contact_event_options_layout).setVisibility(View.GONE);
			findViewById(R.id.settings_edit_contact_partitions_options_layout).setVisibility(View.GONE);
		}
		// The email group list takes precedence; the SMS list is read only when there is no email.
		// Boxes are only ticked, never cleared, and groups with no case here, such as Burglary,
		// are skipped.
		if (emailCheckBox.isChecked())
		{		
			if(null!=alert.getActiveGroupsPerEmailField())
			{
				for (int i=0; i<alert.getActiveGroupsPerEmailField().size();i++)
				{
					CheckBox cc = (CheckBox) findViewById(R.id.settings_edit_contact_fire_checkBox);
					CheckBox cc1 = (CheckBox) findViewById(R.id.settings_edit_contact_medical_emergency_checkBox);
					CheckBox cc2 = (CheckBox) findViewById(R.id.settings_edit_contact_open_close_checkBox);

					switch (alert.getActiveGroupsPerEmailField().get(i))
					{
					case Fire:
						cc.setChecked(true);
						break;
					case Medical_Emergency:
						cc1.setChecked(true);
						break;
					case OpenClose:
						cc2.setChecked(true);
						break;
					}
				}
			}
		}
		else if (phoneCheckBox.isChecked())
		{
			if(null!=alert.getActiveGroupsPerSMSField())
			{
				for (int i=0; i<alert.getActiveGroupsPerSMSField().size();i++)
				{
					CheckBox cc = (CheckBox) findViewById(R.id.settings_edit_contact_fire_checkBox);
					CheckBox cc1 = (CheckBox) findViewById(R.id.settings_edit_contact_medical_emergency_checkBox);
					CheckBox cc2 = (CheckBox) findViewById(R.id.settings_edit_contact_open_close_checkBox);


					switch (alert.getActiveGroupsPerSMSField().get(i))
					{
					case Fire:
						cc.setChecked(true);
						break;
					case Medical_Emergency:
						cc1.setChecked(true);
						break;
					case OpenClose:
						cc2.setChecked(true);
						break;
					}
				}
			}
		}
		
		initPartitionsChsckBox();
		
	}
	
	private void initPartitionsChsckBox() {
		// This reloads alert from GeneralInfo, the same source initContactDetails used. Each box
		// is ticked if its digit appears anywhere in the CSV, so "0,2," ticks the first and third
		// boxes. A null CSV leaves all four boxes unticked.
		alert = GeneralInfo.getAlert();
		String csvParts = alert.getPartAssociationCSVField();

		if (csvParts!= null)
		{
			part1CheckBox.setChecked(alert.getPartAssociationCSVField().contains("0"));
			part2CheckBox.setChecked(alert.getPartAssociationCSVField().contains("1"));
			part3CheckBox.setChecked(alert.getPartAssociationCSVField().contains("2"));
			part4CheckBox.setChecked(alert.getPartAssociationCSVField().contains("3"));
		}		
	}
	
	/**
	 * This must run after save has set the email and phone fields, because it reads them to decide
	 * whether the contact has any channel. Example: with the first and third boxes ticked, the CSV
	 * becomes "0,2,". With neither channel set, the CSV is stored as "", which clears the
	 * association.
	 */
	private void updatePartAssociationCSV() {
		String csvParts="";
		if (!alert.getEmailField().equals("") || !alert.getPhoneField().equals(""))
		{
			if (part1CheckBox.isChecked())
				csvParts = csvParts + "0,";
			if (part2CheckBox.isChecked())
				csvParts = csvParts + "1,";
			if (part3CheckBox.isChecked())
				csvParts = csvParts + "2,";
			if (part4CheckBox.isChecked())
				csvParts = csvParts + "3,";						
		}
		alert.setPartAssociationCSVField(csvParts);		
	}
	
	
	/**
	 * Each of these handlers casts the clicked view to CheckBox, so it may only be attached to
	 * checkboxes. When the purchase gate fails, the box is unticked and the buy dialog is shown.
	 * Otherwise the handler only sets isEdit, and save reads the box state later.
	 */
	public void addRemoveService(View v)
	{
		if (GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion() && !GeneralInfo.getIsFullFreeVersionForPlayStor() )
		{
		
			BuyFullVersion.showDialog(this);	
		    ((CheckBox)v).setChecked(false);
		}
		else
		{
            isEdit = true;
		}

	}


	/**
	 * This follows the same gate-or-mark-edited pattern as addRemoveService.
	 */
	public void addRemoveRFJamming(View v) {

		if (GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion() && !GeneralInfo.getIsFullFreeVersionForPlayStor() )
		{
		
			BuyFullVersion.showDialog(this);	
		    ((CheckBox)v).setChecked(false);
		}
		else
		{
            isEdit = true;
		}
		

	}
	
	public void addRemovePower(View v)
	{
		if (GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion() && !GeneralInfo.getIsFullFreeVersionForPlayStor() )
		{
		
			BuyFullVersion.showDialog(this);	
		    ((CheckBox)v).setChecked(false);
		}
		else
		{
            isEdit = true;
		}
		

	}
	
	/**
	 * This follows the same gate-or-mark-edited pattern as addRemoveService.
	 */
	public void addRemovePeripherals(View v)
	{
		if (GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion() && !GeneralInfo.getIsFullFreeVersionForPlayStor() )
		{
		
			BuyFullVersion.showDialog(this);	
		    ((CheckBox)v).setChecked(false);
		}
		else
		{
            isEdit = true;
		}
		

	}
	
	public void addRemoveOpenClose(View v)
	{
		if (GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion() && !GeneralInfo.getIsFullFreeVersionForPlayStor() )
		{
		
			BuyFullVersion.showDialog(this);	
		    ((CheckBox)v).setChecked(false);
		}
		else
		{
            isEdit = true;
		}
		

	}
	
	/**
	 * This follows the same gate-or-mark-edited pattern as addRemoveService.
	 */
	public void addRemoveMedicalEmergency(View v)
	{
		if (GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion() && !GeneralInfo.getIsFullFreeVersionForPlayStor() )
		{
		
			BuyFullVersion.showDialog(this);	
		    ((CheckBox)v).setChecked(false);
		}
		else
		{
            isEdit = true;
		}
		

	}
	
	public void addRemoveBurglary(View v)
	{
		if (GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion() && !GeneralInfo.getIsFullFreeVersionForPlayStor() )
		{

			BuyFullVersion.showDialog(this);	
		    ((CheckBox)v).setChecked(false);
		}
		else
		{
            isEdit = true;
		}
		

	}
	
    /**
     * Besides setting isEdit, this adds Fire to the group list of each ticked channel, creating
     * the list first if it is null. Unticking removes one Fire entry through List.remove(Object).
     * save rebuilds both lists from the checkboxes, so these list changes are replaced when a save
     * gets past validation.
     */
    public void addRemoveFire(View v)
	{
		if (GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion() && !GeneralInfo.getIsFullFreeVersionForPlayStor() )
		{

			BuyFullVersion.showDialog(this);	
		    ((CheckBox)v).setChecked(false);
		}
		else
		{
			isEdit = true;
			if (((CheckBox)v).isChecked())
            {
                if (emailCheckBox.isChecked())
                {
                    if (null == alert.getActiveGroupsPerEmailField())
                    {
                        alert.setActiveGroupsPerEmailField(new ArrayList<Alert.AlertGroup>());
                    }
                    alert.getActiveGroupsPerEmailField().add(AlertGroup.Fire);
                }
                if (phoneCheckBox.isChecked())
                {
                    if (null == alert.getActiveGroupsPerSMSField())
                    {
                        alert.setActiveGroupsPerSMSField(new ArrayList<Alert.AlertGroup>());
                    }
                    alert.getActiveGroupsPerSMSField().add(AlertGroup.Fire);
                }
            }
            else
            {
            	if (emailCheckBox.isChecked())
                {
                    alert.getActiveGroupsPerEmailField().remove(AlertGroup.Fire);
                }
                if (phoneCheckBox.isChecked())
                {
                    alert.getActiveGroupsPerSMSField().remove(AlertGroup.Fire);
                }
            }
		}
	}

    /**
     * This matches save, where the fire checkbox stands for both Fire and Burglary. Each ticked
     * channel gets both groups added, and unticking removes one of each.
     */
    public void addRemoveFireNew(View v)
    {
        if (GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion() && !GeneralInfo.getIsFullFreeVersionForPlayStor() )
        {

            BuyFullVersion.showDialog(this);
            ((CheckBox)v).setChecked(false);
        }
        else
        {
            isEdit = true;
            if (((CheckBox)v).isChecked())
            {
                if (emailCheckBox.isChecked())
                {
                    if (null == alert.getActiveGroupsPerEmailField())
                    {
                        alert.setActiveGroupsPerEmailField(new ArrayList<Alert.AlertGroup>());
                    }
                    alert.getActiveGroupsPerEmailField().add(AlertGroup.Fire);
                    alert.getActiveGroupsPerEmailField().add(AlertGroup.Burglary);
                }
                if (phoneCheckBox.isChecked())
                {
                    if (null == alert.getActiveGroupsPerSMSField())
                    {
                        alert.setActiveGroupsPerSMSField(new ArrayList<Alert.AlertGroup>());
                    }
                    alert.getActiveGroupsPerSMSField().add(AlertGroup.Fire);
                    alert.getActiveGroupsPerSMSField().add(AlertGroup.Burglary);
                }
            }
            else
            {
                if (emailCheckBox.isChecked())
                {
                    alert.getActiveGroupsPerEmailField().remove(AlertGroup.Fire);
                    alert.getActiveGroupsPerEmailField().remove(AlertGroup.Burglary);
                }
                if (phoneCheckBox.isChecked())
                {
                    alert.getActiveGroupsPerSMSField().remove(AlertGroup.Fire);
                    alert.getActiveGroupsPerSMSField().remove(AlertGroup.Burglary);
                }
            }
        }
    }


	@Override
	public void onBackPressed() {
		// With no edits the screen simply closes. Otherwise the user chooses between saving and
		// discarding.
		if (!isEdit)
			finish();
		else
			openSaveAlert();
	}

	private void save() {
		// The checks run in order: name, then phone if that channel is ticked, then email if that
		// channel is ticked. The first failure shows a dialog and returns; alert is left untouched
		// and nothing is sent.
		boolean isValidEmail = isEmailValid(emailStr);
		if ((null==nameStr)||(nameStr.equals("")))
		{
		    showErrorAlertDialog(getString(R.string.NotificationContactScreenEmptyContactNameMessage));

		}
		else if (phoneCheckBox.isChecked() && ((null == phoneNumberStr || "".equals(phoneNumberStr))))
		{
			showErrorAlertDialog(getString(R.string.NotificationContactScreenEmptyContactPhoneNumberMessage));
		}
		else if (emailCheckBox.isChecked() && !isValidEmail)
		{
			showErrorAlertDialog(getString(R.string.NotificationContactScreenEmptyContactEmailMessage));
		}
		else
		{
			// An unticked channel is stored as "", even if the user typed a value for it earlier.
			if (emailCheckBox.isChecked())
			{
				alert.setEmailField(emailStr);
			}
			else
				alert.setEmailField("");
			
			if (phoneCheckBox.isChecked())
			{
				alert.setPhoneField(phoneNumberStr);
			}
			else
			{
				alert.setPhoneField("");
			}

			alert.setContactField(nameStr);

			CheckBox fireCheckBox = (CheckBox) findViewById(R.id.settings_edit_contact_fire_checkBox);
			CheckBox medicalEmergencyCheckBox = (CheckBox) findViewById(R.id.settings_edit_contact_medical_emergency_checkBox);
			CheckBox openCloseCheckBox = (CheckBox) findViewById(R.id.settings_edit_contact_open_close_checkBox);

			// Example: with fire and open/close ticked, the list is [Fire, Burglary, OpenClose].
			// The same list object is assigned to both the email and the SMS fields when both
			// channels are active, so the two share it.
			ArrayList<Alert.AlertGroup> alertGroupsList = new ArrayList<Alert.AlertGroup>();
			if (fireCheckBox.isChecked())
			{
				alertGroupsList.add(AlertGroup.Fire);
                alertGroupsList.add(AlertGroup.Burglary);
			}
			if (medicalEmergencyCheckBox.isChecked())
			{
				alertGroupsList.add(AlertGroup.Medical_Emergency);
			}
			if (openCloseCheckBox.isChecked())
			{
				alertGroupsList.add(AlertGroup.OpenClose);
			}
			
			if (emailCheckBox.isChecked() && !"".equals(emailStr))
			{
				alert.setActiveGroupsPerEmailField(alertGroupsList);
			}
			else
			{
				alert.setActiveGroupsPerEmailField(new ArrayList<Alert.AlertGroup>());
			}
			if (phoneCheckBox.isChecked() && !"".equals(phoneNumberStr))
			{
				alert.setActiveGroupsPerSMSField(alertGroupsList);
			}
			else
			{
				alert.setActiveGroupsPerSMSField(new ArrayList<Alert.AlertGroup>());
			}
			// The CSV is computed after the email and phone fields are set, and before the thread
			// sends alert to the server.
			updatePartAssociationCSV();			
			dialog = ProgressDialog.show(EditContact.this, "", getString(R.string.DetectorsStatusScreenWaitAlertMessageNotificationContactScreenSaveWaitMessageSystemPanelSettingStatusMessageText));

			new Thread() 
			{

				public void run() 
				{
					// arg1 only tags the message; handler logs it and then calls openSettings,
					// whatever its value.
					final Message msg = Message.obtain();
					msg.arg1 = MessageIdentity.EditContactSave;

					if (isNewContact)
					{
						int alertId=0;
						tasError = WebServiceHandler.getInstance().AddNewAlert(alert,  alertId);
					}
					else
					{
						tasError = WebServiceHandler.getInstance().updateAlert(alert);

					}
					
					// The message is sent only after tasError is assigned, so openSettings reads
					// this save's result.
					handler.sendMessage(msg);
				}
			}.start();
		}
	}
	
	public static boolean isEmailValid(String email) 
	{
	    boolean isValid = false;
	    if(email != null && !"".equals(email)){
	    String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
	    CharSequence inputStr = email;

	    Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
	    Matcher matcher = pattern.matcher(inputStr);
	    if (matcher.matches()) 
	        isValid = true;
	    }
	    return isValid;
	}
	/**
	 * The dialog cannot be dismissed by back or an outside tap, only by its button, and the screen
	 * stays open so the user can correct the input.
	 */
	private void showErrorAlertDialog(String msg) {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setTitle(R.string.SettingsScreenTitleSettingsTabText);
		alt_bld.setMessage(msg).setCancelable(
		false)
		.setPositiveButton(R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand,
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
		});
		AlertDialog alert = alt_bld.create();
		alert.show();
	}



	/**
	 * The entered text goes into the string field whose text view is textView, by identity. The
	 * view then shows the text cut to 25 characters plus "...". If textView matches none of the
	 * three fields, only the display changes. Cancel does nothing and leaves isEdit as it was.
	 */
	public void openDialog(String title, String textFromTextView, int icon, int textType ,final TextView textView) {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		linearLayout.setPadding(10, 0, 10, 0);

		final EditText saveas = new EditText(this);
		saveas.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		saveas.setImeOptions(EditorInfo.IME_ACTION_DONE);
		saveas.setInputType(textType);

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(title);
		dialog.setIcon(icon);

		saveas.setText(textFromTextView);
		linearLayout.addView(saveas);
		dialog.setView(linearLayout);

		dialog.setPositiveButton (R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				isEdit=true;
				String nameFromDialog=saveas.getText().toString();
				if (textView==emailTextView)
				{
					emailStr=nameFromDialog;
				}
				else if(textView==phoneTextView)
				{
					phoneNumberStr=nameFromDialog;
				}
				else if(textView==nameTextView)
				{
					nameStr=nameFromDialog;
				}
				
				if (nameFromDialog.length()>25)
					nameFromDialog=StringUtils.substring(nameFromDialog, 0, 25)+"...";
								
				textView.setText(nameFromDialog);
				
			}
		});
		dialog.setNegativeButton(R.string.CamerasAndControlScreenDeviceActionCancelButtonTextCancelButtonTextLogoutAlertDismissCommandNotificationContactScreenDeleteAlertDismissCommand, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface arg0, int arg1) 
			{
			}
		});
		dialog.show();
	}
	

	protected void openSettings() 
	{
		// This runs on the UI thread from handler. With no error the screen closes. Any other
		// TASError shows a modal server-connection message whose button also closes the screen, so
		// the user returns to the previous screen either way.
		if (tasError == TASError.ASNoError)
		{
			finish();
		}
		else
		{
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setTitle(R.string.SettingsScreenTitleSettingsTabText);
			alt_bld.setMessage(R.string.GeneralServerConnectionErrorMessage).setCancelable(
			false)
			.setPositiveButton(R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand,
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
				dialog.cancel();
			}
			});
			AlertDialog alert = alt_bld.create();
			alert.show();


		}
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu1) {
		// The menu is cleared before inflating, because this runs each time the menu is shown and
		// would otherwise add duplicate items.
		menu1.clear();
		MenuInflater Menuinflater = getMenuInflater();
		Menuinflater.inflate(R.menu.edit_contact, menu1);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.settings_edit_contact_delete)
		{
			openDeleteAlert();
		}
		// Every item is reported as handled, including items other than delete.
		return true;
	}

	private void openDeleteAlert() {	
		// Deleting sits behind the same purchase gate as the other edits.
		if (GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion() && !GeneralInfo.getIsFullFreeVersionForPlayStor() )
		{
			BuyFullVersion.showDialog(this);
		}
		else
		{
			AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
			alert_box.setMessage(R.string.NotificationContactScreenDeleteContactAlertMessage);
			alert_box.setTitle(R.string.NotificationContactScreenDeleteContactAlertTitle);
			alert_box.setPositiveButton(R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The delete request runs on the UI thread, unlike save's, and the screen
					// closes as soon as the call returns.
					WebServiceHandler.getInstance().deleteAlert(alert.getIdField());
					finish();

				}
			});
			alert_box.setNegativeButton(getString(R.string.CamerasAndControlScreenDeviceActionCancelButtonTextCancelButtonTextLogoutAlertDismissCommandNotificationContactScreenDeleteAlertDismissCommand), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();

				}
			}).show();
		}

	}

	/**
	 * Yes calls save, which may stop at a validation dialog and keep the screen open. No closes
	 * the screen and discards the edits, although any in-place changes already made to alert stay
	 * on that object.
	 */
	private void openSaveAlert() {
		AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
		alert_box.setMessage(getString(R.string.SaveChangesMsg));
		alert_box.setTitle(R.string.CameraImagesScreenSaveImageButtonTextNotificationContactScreenSaveContactButtonText);
		alert_box.setPositiveButton(R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
               save();
			}
		});
		alert_box.setNegativeButton(getString(R.string.CamerasAndControlScreenDeviceActionCancelButtonTextCancelButtonTextLogoutAlertDismissCommandNotificationContactScreenDeleteAlertDismissCommand), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();

	}

}
