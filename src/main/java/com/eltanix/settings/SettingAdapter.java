/*
 * Feeds a settings list: one row for each alert contact, followed by one extra row for adding a
 * contact. When change-URL mode is stored in preferences, that extra row also shows the service
 * URL. Tapping a contact row or the add row opens the EditContact screen, unless the free-version
 * checks call for the purchase dialog instead. An existing contact is passed on through
 * GeneralInfo, and a new one through an intent flag.
 */
package com.eltanix.settings;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltanix.GeneralInfo;
import com.eltanix.R;
import com.eltanix.entities.Alert;
import com.eltanix.template.BuyFullVersion;

import java.util.ArrayList;

public class SettingAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Alert> contactsList;
	
	SettingAdapter(Context context, ArrayList<Alert> contactsList)
	{
		mContext = context;
		this.contactsList = contactsList;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
@Override
	public int getCount()
	{
		// The extra count is the add-contact row, which getView builds when the position equals
		// the contact count.
		return contactsList.size() + 1;
	}
@Override
	public Object getItem(int position) 
	{
		return contactsList.get(position);
	}
@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}
	
@Override
	public View getView(final int position, View view, ViewGroup parent) 
	{
		if (position < contactsList.size())
		{
			// The recycled view passed in is ignored, and a fresh row is inflated on each call.
			view = mInflater.inflate(R.layout.setting_contact_row, null);
			TextView contactName = (TextView) view.findViewById(R.id.setting_contact_row_contact_name);
			contactName.setText(contactsList.get(position).getContactField());
			
			//If this contact doesn't have phone number, don't need to show the SMS icon
			if(contactsList.get(position).getPhoneField() == null)
				view.findViewById(R.id.setting_contact_row_sms_icon).setVisibility(View.INVISIBLE);
			//If this contact doesn't have mail address, don't need to show the mail icon
			if(contactsList.get(position).getEmailField() == null)
				view.findViewById(R.id.setting_contact_row_email_icon).setVisibility(View.INVISIBLE);
			
			//make the row clickable, for going to the edit contact screen
			view.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					//Check if should go to buy aplication
					if (GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion() && GeneralInfo.getIsFullFreeVersionForPlayStor() == false)
					{
						// The same three free-version checks guard both the contact row and the
						// add row.
						BuyFullVersion.showDialog(mContext);
					}
					else
					{
						
						Intent intent = new Intent(mContext, EditContact.class);
						// The selected alert is stored in GeneralInfo before the activity starts,
						// and the false extra marks an existing contact.
						GeneralInfo.setAlert(contactsList.get(position));
						intent.putExtra("isNewContact", false);
		                mContext.startActivity(intent);
					}
				}
			});
		}
		else if (position == contactsList.size())
		{
			view = mInflater.inflate(R.layout.setting_add_contact_row, null);
            
            // Reads the flag from the private "Pref" preferences. When the key is missing, it
            // defaults to false and the URL section stays as the layout defines it.
            boolean isChangeURL = mContext.getSharedPreferences("Pref", Context.MODE_PRIVATE).getBoolean("inChangeUrlMode", false);
          
            if(isChangeURL)
            {
            	TextView urlTextView = (TextView) view.findViewById(R.id.settings_url_textView);
                urlTextView.setText(GeneralInfo.getServiceUrl());
                
            	CheckBox urlCheckbox = (CheckBox) view.findViewById(R.id.settings_url_checkBox);
   	         	urlCheckbox.setChecked(true);
   	         
   	         	// The URL text, the ticked checkbox and the visible URL section are only set in
   	         	// change-URL mode.
   	         	view.findViewById(R.id.settings_url_string_linearLayout2).setVisibility(View.VISIBLE);              	                       
            }
			
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.settings_add_contact_Layout);			
			layout.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					
					//Check if should go to buy aplication
					if (GeneralInfo.isFreeVersion() && GeneralInfo.getIsNeedToBuyNewVersion() && GeneralInfo.getIsFullFreeVersionForPlayStor() == false)
					{
						BuyFullVersion.showDialog(mContext);
					}
					else
					{
						Intent intent = new Intent(mContext, EditContact.class);					
						// No alert is stored in GeneralInfo for a new contact. Only the true extra
						// separates this case from editing.
						intent.putExtra("isNewContact", true);
	                    mContext.startActivity(intent);
				    }
				 }
			});   		
		}
        
		
		return view;
	}
	
	/**
	 * Only the list reference is replaced. Nothing here redraws the list, so the caller has to
	 * notify the adapter afterwards.
	 */
	public void updateAlertList(ArrayList<Alert> alerts)	
	{		
		this.contactsList = alerts;		
	}
}
