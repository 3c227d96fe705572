/*
 * Holds app-wide settings and session data in static fields: PIN, language, service URL,
 * per-screen update flags and the trial state. Under the trial, six per-action counters kept in a
 * string table from the server decide whether the user must buy. checkIfNeedToBuyNewVersion works
 * the answer out, getIsNeedToBuyNewVersion caches it, and increaseUserAppSetting bumps a counter
 * and uploads the table on a new thread. While isFullFreeVersionForPlayStor is true, the table
 * reads as null, getIsNeedToBuyNewVersion returns false and no counter is ever changed. The table
 * is fetched lazily: the first read that finds it missing starts a background load and gets null.
 */
package com.eltanix;

import android.util.Log;

import com.eltanix.entities.Alert;
import com.eltanix.entities.TASError;
import com.eltanix.network.WebServiceHandler;
import com.eltanix.template.ExpirePinTimer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 * All state is static and shared by every screen and by the GCM service.
 */
public class GeneralInfo {

	/**
	 * Matches the action of the intent that GCMIntentService broadcasts on each push.
	 */
	public static final String GCM_NOTIFY = "com.homeguard.gcm.NOTIFY";
	/**
	 * Trial limit: a counter that reaches this value, 50 by default, means the user must buy.
	 */
	private static int counter = 50;
	private static boolean isDebugVersion = false;
	private static boolean isFreeVersion = true;
	/**
	 * True by default, which turns off every trial check in this class.
	 */
	private static boolean isFullFreeVersionForPlayStor = true;
	/**
	 * Each update flag starts true so every screen loads its data the first time; an empty push
	 * message sets four of them back to true.
	 */
	private static boolean updateHome = true;
	private static boolean updateHistory = true;
	private static boolean updateCameras = true;
	private static boolean updateAutomation = true;
	private static boolean updateDitectors = true;
	private static boolean updatePinCode = true;
	private static String PINCode;
	private static String langId;
	private static Alert alert;
	private static String userNamePasswordBase64;
	private static String serviceUrl;
	/**
	 * Null means not worked out yet; getIsNeedToBuyNewVersion fills it in once.
	 */
	private static Boolean needToBuyNewVersion;
	private static boolean needToRestart = false;
	/**
	 * Null until getUserAppSettingsFromServer succeeds.
	 */
	private static Hashtable<String, String> userAppSettings = null;
	
	public static boolean isUpdateAutomation() {
		return updateAutomation;		
	}
	public static void setUpdateAutomation(boolean updateAutomation) {
		GeneralInfo.updateAutomation = updateAutomation;
	}
	public static boolean isUpdateCameras() {
		return updateCameras;
	}
	public static void setUpdateCameras(boolean updateCameras) {
		GeneralInfo.updateCameras = updateCameras;
	}
	public static boolean isUpdateHome() {
		return updateHome;
	}
	public static void setUpdateHome(boolean updateHome) {
		GeneralInfo.updateHome = updateHome;
	}
	public static boolean isUpdateHistory() {
		return updateHistory;
	}
	public static void setUpdateHistory(boolean updateHistory) {
		GeneralInfo.updateHistory = updateHistory;
	}
	public static boolean isUpdateDitectors() {
		return updateDitectors;
	}
	
	public static void setUpdatePinCode(boolean updatePinCode) {
		GeneralInfo.updatePinCode = updatePinCode;
	}
	
	public static boolean isUpdatePinCode() {
		return updatePinCode;
	}
	
	public static void setUpdateDitectors(boolean updateDitectors) {
		GeneralInfo.updateDitectors = updateDitectors;
	}
	public static boolean isFreeVersion() {
		return isFreeVersion;
	}
	public static void setFreeVersion(boolean isFreeVersion) {
		GeneralInfo.isFreeVersion = isFreeVersion;
	}
	/**
	 * Each read of a set PIN restarts ExpirePinTimer, so callers that only read it still push back
	 * its expiry.
	 */
	public static String getPINCode() {
		
		if (PINCode != null)
		{
			ExpirePinTimer.theInstance().restart();
		}
		
		return PINCode;
	}
	public static void setPINCode(String pINCode) {
		PINCode = pINCode;
	}
	public static String getLangId() {
		return langId;
	}
	public static void setLangId(String langId) {
		GeneralInfo.langId = langId;
	}
	public static Alert getAlert() {
		return alert;
	}
	public static void setAlert(Alert alert) {
		GeneralInfo.alert = alert;
	}
	public static void setUserNamePasswordBase64(String userNamePasswordBase64) {
		GeneralInfo.userNamePasswordBase64 = userNamePasswordBase64;
	}
	public static String getUserNamePasswordBase64() {
		return userNamePasswordBase64;
	}
	public static void setServiceUrl(String serviceUrl) {
		GeneralInfo.serviceUrl = serviceUrl;
	}
	public static String getServiceUrl() {
		return serviceUrl;
	}
	public static String getServiceUrlBase() {
		// Lowercases the whole URL and removes the first "wurequest.asmx", so a URL ending in
		// "/WURequest.asmx" comes back lowercased with only the folder part left.
		String newUrl = serviceUrl.toLowerCase().replaceFirst("wurequest.asmx", "");
		return newUrl;
	}
	
	public static void setNeedToRestart(boolean needToRestart) {
		GeneralInfo.needToRestart = needToRestart;		
	}
	public static boolean isNeedToRestart() {		
		return needToRestart;
	}
		
	public static Hashtable<String, String> getUserAppSettings() {
		// Returns null while the full-free flag is set, even if a table has been loaded.
		return (isFullFreeVersionForPlayStor)? null : userAppSettings;
	}
	
	public static void setUserAppSettings(Hashtable<String, String> userAppSettings) {
		// Ignored unless the free-version flag is false.
		if (!isFreeVersion) {
			GeneralInfo.userAppSettings = userAppSettings;
		}
	}
	public static int getCounter() {
		return counter;
	}
	public static void setCounter(int counter) {
		GeneralInfo.counter = counter;
	}	
	public static Boolean getNeedToBuyNewVersion() {
		return needToBuyNewVersion;
	}
	public static void setNeedToBuyNewVersion(Boolean needToBuyNewVersion) {
		GeneralInfo.needToBuyNewVersion = needToBuyNewVersion;
	}
	/**
	 * Computes once and caches; with a counter of 50 and an arm count of 50 it returns true, and
	 * then returns that cached true without recomputing.
	 */
	public static boolean getIsNeedToBuyNewVersion() {
		boolean ans = false;
		if (!isFullFreeVersionForPlayStor) {
			if (needToBuyNewVersion == null) {
				needToBuyNewVersion = checkIfNeedToBuyNewVersion();
				ans = (needToBuyNewVersion != null)? needToBuyNewVersion : false;				
			} else {
				ans = needToBuyNewVersion;				
			}
		} 
		return ans;
	}
	public static boolean getIsFullFreeVersionForPlayStor() {
		return isFullFreeVersionForPlayStor;
	}
	public static void setIsFullFreeVersionForPlayStor(boolean isFullFreeVersionForPlayStor) {
		GeneralInfo.isFullFreeVersionForPlayStor = isFullFreeVersionForPlayStor;
	}
	public static boolean isDebugVersion() {
		return isDebugVersion;
	}
	public static void setDebugVersion(boolean isDebugVersion) {
		GeneralInfo.isDebugVersion = isDebugVersion;
	}	
	
	/**
	 * True for a null or empty date, for text that doesn't parse, and once more than a year has
	 * passed since the date; a receipt 11 months old gives false, one 13 months old gives true.
	 */
	public static boolean isReceiptDateExpired(String dateStr) {
		boolean ans = true;
		
		if (dateStr == null || dateStr.equals("")) {
			return true;
		}
		
		try{
			// Reset before parsing so a valid date less than a year old yields false.
			ans = false;
			DateFormat formatter = 
					new SimpleDateFormat("MMM d, yyyy, h:m:s a zzz", Locale.ENGLISH);
			Date dateOut = formatter.parse(dateStr);
			
			Calendar cal = Calendar.getInstance(); // creates calendar
			cal.setTime(dateOut); // sets calendar time/date
			cal.add(Calendar.YEAR, 1); // adds one year
			Log.d("General info", " expiry date: " + cal.getTime().toString());
			Date currentTime = new Date();
			
			if (currentTime.after(cal.getTime())) {
				ans = true;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			ans = true; 
		}		
				
		return ans;
	}
	
	/**
	 * Each constant maps to one server settings key in getUserAppSetting.
	 */
	public static enum UserAppSetting {		
		NUM_OF_SNAPSHOTS,
		NUM_OF_HISTORY_IMAGES,
		NUM_OF_LAST_ALARM,
		NUM_OF_ARM,
		NUM_OF_PARTIAL_ARM,
		NUM_OF_DISARM,
		PURCHASE_RECEIPT,
		PURCHASE_DATE
	}
	
	/**
	 * A cached answer wins. Otherwise missing counters count as 0; a purchase date, if present,
	 * decides alone through its expiry. If not, the answer is false only when all six counters are
	 * below the limit. While the table is still loading every value reads as missing, so the
	 * answer is false and getIsNeedToBuyNewVersion caches it.
	 */
	public static Boolean checkIfNeedToBuyNewVersion() {
		Boolean ans = getNeedToBuyNewVersion();
		
		if (ans == null) {
			String settingStr = getUserAppSetting(UserAppSetting.NUM_OF_DISARM);
			settingStr = (settingStr == null)? "0" : settingStr;
			int numOfDisarm = Integer.parseInt(settingStr);
			
			settingStr = getUserAppSetting(UserAppSetting.NUM_OF_ARM);
			settingStr = (settingStr == null)? "0" : settingStr;
			int numOfArm = Integer.parseInt(settingStr);
			
			settingStr = getUserAppSetting(UserAppSetting.NUM_OF_HISTORY_IMAGES);
			settingStr = (settingStr == null)? "0" : settingStr;
			int numOfHistory = Integer.parseInt(settingStr);
			
			settingStr = getUserAppSetting(UserAppSetting.NUM_OF_LAST_ALARM);
			settingStr = (settingStr == null)? "0" : settingStr;
			int numOfLastAlarm = Integer.parseInt(settingStr);
			
			settingStr = getUserAppSetting(UserAppSetting.NUM_OF_PARTIAL_ARM);
			settingStr = (settingStr == null)? "0" : settingStr;
			int numOfPartialArm = Integer.parseInt(settingStr);
			
			settingStr = getUserAppSetting(UserAppSetting.NUM_OF_SNAPSHOTS);
			settingStr = (settingStr == null)? "0" : settingStr;
			int numOfSnapshots = Integer.parseInt(settingStr);
				
			// check expiry date!!!
			settingStr = getUserAppSetting(UserAppSetting.PURCHASE_DATE);
			boolean haveReceipt = !(settingStr == null || settingStr.equals("")); 
			
			if (haveReceipt) {
				ans = new Boolean(isReceiptDateExpired(settingStr));	
			} else if (numOfDisarm < getCounter() && numOfArm < getCounter() &&
					numOfHistory < getCounter() && numOfLastAlarm < getCounter() &&
					numOfPartialArm < getCounter() && numOfSnapshots < getCounter()) {
				ans = new Boolean(false);
			}
			else {
				ans = new Boolean(true);
			}
		}
		
		return ans;
	}
	
	public static void getUserAppSettingsFromServer() {
		// The empty table is created first because the web service call fills it in place; on any
		// error it is dropped again.
		userAppSettings = new Hashtable<String, String>();
		TASError tasError = WebServiceHandler.getInstance().getUserAppSettings(userAppSettings);
		
		if (tasError != TASError.ASNoError) {
			userAppSettings = null;
		}
	}
	
	/**
	 * No counter changes under the full-free flag, once a purchase is required, or when no table
	 * is loaded. A receipt date in the table means only its expiry is checked. Otherwise the
	 * matching counter is incremented: "49" becomes "50", which reaches the limit of 50 and marks
	 * a purchase as needed. PURCHASE_RECEIPT and PURCHASE_DATE change no counter.
	 */
	public static void increaseUserAppSetting(UserAppSetting setting) {
		if (isFullFreeVersionForPlayStor || getIsNeedToBuyNewVersion()) {
			return;
		}
		
		Hashtable<String, String> userAppSettings = getUserAppSettings();
		
		if (userAppSettings == null) {
			return;
		}
		
		if (userAppSettings.get("iphone_app_store_receipt_date") != null &&
				!userAppSettings.get("iphone_app_store_receipt_date").equals("")) {
			// need to check date!!!
			if (isReceiptDateExpired(userAppSettings.get("iphone_app_store_receipt_date"))) {
				needToBuyNewVersion = new Boolean(true);
			}
			
			return;
		}
		
		int val = 0;
		String strVal = null;
		
		if (setting == UserAppSetting.NUM_OF_ARM) {
			strVal = userAppSettings.get("iphone_app_trial_counter_arm_button");
			// A missing counter starts from 0, so its first use stores "1".
			if (strVal != null) {
				val = Integer.parseInt(strVal);			
			}
			val++;					
			userAppSettings.put("iphone_app_trial_counter_arm_button", ""+val);
		} else if (setting == UserAppSetting.NUM_OF_DISARM) {
			strVal = userAppSettings.get("iphone_app_trial_counter_disarm_button");
			if (strVal != null) {
				val = Integer.parseInt(strVal);			
			}
			val++;					
			userAppSettings.put("iphone_app_trial_counter_disarm_button", ""+val);
		} else if (setting == UserAppSetting.NUM_OF_HISTORY_IMAGES) {
			strVal = userAppSettings.get("iphone_app_trial_counter_history_image");
			if (strVal != null) {
				val = Integer.parseInt(strVal);			
			}
			val++;					
			userAppSettings.put("iphone_app_trial_counter_history_image", ""+val);
		} else if (setting == UserAppSetting.NUM_OF_LAST_ALARM) {
			strVal = userAppSettings.get("iphone_app_trial_counter_last_alarm");
			if (strVal != null) {
				val = Integer.parseInt(strVal);			
			}
			val++;					
			userAppSettings.put("iphone_app_trial_counter_last_alarm", ""+val);
		} else if (setting == UserAppSetting.NUM_OF_PARTIAL_ARM) {
			strVal = userAppSettings.get("iphone_app_trial_counter_partial_arm_button");
			if (strVal != null) {
				val = Integer.parseInt(strVal);			
			}
			val++;					
			userAppSettings.put("iphone_app_trial_counter_partial_arm_button", ""+val);
		} else if (setting == UserAppSetting.NUM_OF_SNAPSHOTS) {
			strVal = userAppSettings.get("iphone_app_trial_counter_user_snapshot");
			if (strVal != null) {
				val = Integer.parseInt(strVal);			
			}
			val++;					
			userAppSettings.put("iphone_app_trial_counter_user_snapshot", ""+val);
		}		
		
		if (val >= counter) {
			needToBuyNewVersion = new Boolean(true);
		}
		
		Log.d("General info", " user app set setting: " + val);
		//upload to server
		new Thread() {
			@Override
			public void run() {
				WebServiceHandler.getInstance().setUserAppSettings(GeneralInfo.getUserAppSettings(), false);
			}
		}.start();
	}
	
	/**
	 * Gives null under the full-free flag. With no table yet it starts a background load and gives
	 * null this time, so later calls can find the table.
	 */
	private static String getUserAppSetting(UserAppSetting setting) {
		String ans = null;
		
		if(isFullFreeVersionForPlayStor)
		{
			return null;
		}
		
		Hashtable<String, String> userAppSettings = getUserAppSettings();
		
		if (userAppSettings == null) {
			//load from server
			new Thread() {
				@Override
				public void run() {
					getUserAppSettingsFromServer();
				}
			}.start();
		} else {
			if (setting == UserAppSetting.NUM_OF_ARM) {
				ans = userAppSettings.get("iphone_app_trial_counter_arm_button");			
			} else if (setting == UserAppSetting.NUM_OF_DISARM) {
				ans = userAppSettings.get("iphone_app_trial_counter_disarm_button");
			} else if (setting == UserAppSetting.NUM_OF_HISTORY_IMAGES) {
				ans = userAppSettings.get("iphone_app_trial_counter_history_image");
			} else if (setting == UserAppSetting.NUM_OF_LAST_ALARM) {
				ans = userAppSettings.get("iphone_app_trial_counter_last_alarm");
			} else if (setting == UserAppSetting.NUM_OF_PARTIAL_ARM) {
				ans = userAppSettings.get("iphone_app_trial_counter_partial_arm_button");
			} else if (setting == UserAppSetting.NUM_OF_SNAPSHOTS) {
				ans = userAppSettings.get("iphone_app_trial_counter_user_snapshot");			
			} else if (setting == UserAppSetting.PURCHASE_DATE) {
				ans = userAppSettings.get("iphone_app_store_receipt_date");			
			} else if (setting == UserAppSetting.PURCHASE_RECEIPT) {
				ans = userAppSettings.get("iphone_app_store_receipt");			
			}
		
			Log.d("General info", " user app get setting: " + ans);
		}
		
		return ans;
	}
	
}
