/*
 * Shows a two-button dialog about the full version. The positive button starts the annual licence
 * purchase through MarketHandler, and the negative button only cancels the dialog.
 */
package com.eltanix.template;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.eltanix.R;
import com.eltanix.market.MarketHandler;

public class BuyFullVersion {
	public static void showDialog(Context mContext)
	{
		AlertDialog.Builder alert_box = new AlertDialog.Builder(mContext);
		alert_box.setMessage(mContext.getString(R.string.FullVersionMsg));
		alert_box.setPositiveButton(R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MarketHandler.purchaseAnnualLicense();
			}
		});
		// The dialog is shown from the call chained on the negative-button setter, so nothing
		// appears until both buttons are set.
		alert_box.setNegativeButton(R.string.CamerasAndControlScreenDeviceActionCancelButtonTextCancelButtonTextLogoutAlertDismissCommandNotificationContactScreenDeleteAlertDismissCommand,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
	}
}
