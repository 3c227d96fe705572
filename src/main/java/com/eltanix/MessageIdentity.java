package com.eltanix;

/**Class that contains the numbers which identify the UI  hendllers.
 * Add identity number for hendllet to use in method call  to show a dialog.
 */
public class MessageIdentity {
	
	/**
	 * These values are sent as Message.arg1 to UI handlers, e.g. UpdateServiceGetStatus. Values
	 * must stay distinct, or a handler cannot tell two requests apart.
	 */
	public static final int AutomationUpdate=1;
	public static final int HomeInit=2;
	public static final int HomeSetAlarm=3;
	public static final int HomeChangeToArm=4;
	public static final int HomeChangeToDisarm=5;
	public static final int HomeChangeToPartial=6;
	public static final int HomeChangeStatus = 7;
	public static final int HomeUpdate = 8;
	public static final int HomeOpenHomeScreen = 9;
	public static final int BillingReceiverPurchaseStateChanged = 10;
	public static final int EditContactSave = 11;
	public static final int SettingsInit = 12;
	public static final int SettingsRestart = 13;
	public static final int SettingsRestartData = 14;
	public static final int UpdateServiceGetStatus = 15;
	public static final int HomeDoGroupArm = 16;
	public static final int PartitionsDoGroupArm = 17;
	
}
