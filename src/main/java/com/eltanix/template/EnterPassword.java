package com.eltanix.template;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public class EnterPassword {
	// the text field is handed back, so that the OK listener can read the password
	public static EditText showDialog(Context mContext,DialogInterface.OnClickListener ok,DialogInterface.OnClickListener canceled)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		EditText input = new EditText(mContext); 
		alert.setTitle("enter your pass");
		alert.setView(input);
		alert.setPositiveButton("Ok",ok);
		alert.setNegativeButton("Cancel", canceled);
		// show() does not block, so the returned field is still empty here. Read its text only
		// from inside the listeners.
		alert.show();
		return input;
	}
}
