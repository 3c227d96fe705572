package com.eltanix.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.util.Log;

import com.eltanix.GeneralInfo;
import com.eltanix.market.util.Base64;
import com.eltanix.market.util.Base64DecoderException;
import com.eltanix.network.WebServiceHandler;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Random;

public class MarketHandler {
	
	public static MarketHandler instance;
	
	public static IabHelper mHelper;
	
	static Activity activity;

	static boolean hasAnnualLicense = false;
	
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;
    
    static final String AB = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ!@#$%^&*()-_+=";
	
    static final String userGPPayloadKey  = "android_google_play_payload";
    static final String userReceiptKey    = "iphone_app_store_receipt";
    static final String userReceiptDateKey      = "iphone_app_store_receipt_date";
    
	final static String TAG = "MarketHandler";
	
	final static String GOOGLE_STORE_ANNUAL_PRODUCT = "com.septam.diapasonnext.annuallicence";
	final static String GOOGLE_STORE_ANNUAL_PRODUCT_TEST = "android.test.purchased";
	
	
	private static String constructPublicKey() throws Base64DecoderException
	{
		String HEAD = "";	// Give here your own head key
		String BODY = "";	// Give here your own body key
		String LEGS = "";		// Give here your own legs key
		String TAIL = "";	// Give here your own tail key
		String TFOG = "";
		
		StringBuilder sb = new StringBuilder();
       
		String headSmiley = new String(Base64.decode(HEAD.getBytes()));
		for (int i = 0; i < headSmiley.length(); i++){
			sb.append((char)(headSmiley.charAt(i) ^ TFOG.charAt(i%TFOG.length())));
		}
		
		String bodySmiley = new String(Base64.decode(BODY.getBytes()));
		for (int i = 0; i < bodySmiley.length(); i++){
			sb.append((char)(bodySmiley.charAt(i) ^ TFOG.charAt(i%TFOG.length())));
		}
		
		String legsSmiley = new String(Base64.decode(LEGS.getBytes()));
		for (int i = 0; i < legsSmiley.length(); i++){
			sb.append((char)(legsSmiley.charAt(i) ^ TFOG.charAt(i%TFOG.length())));
		}
		
		String tailSmiley = new String(Base64.decode(TAIL.getBytes()));
		for (int i = 0; i < tailSmiley.length(); i++){
			sb.append((char)(tailSmiley.charAt(i) ^ TFOG.charAt(i%TFOG.length())));
		}
			
		return sb.toString();
	}

	// Run once and save Console log to create new base64 keys
	public static void createBaseFogyKey()
	{
		String HEAD = "Enter here"; // Give here your own head key
		String BODY = "Enter here";	// Give here your own body key
		String LEGS = "Enter here";		// Give here your own legs key
		String TAIL = "Enter here";	// Give here your own tail key
		String TFOG = "";
		
		StringBuilder sb = new StringBuilder();
       
		for (int i = 0; i < HEAD.length(); i++){
			sb.append((char)(HEAD.charAt(i) ^ TFOG.charAt(i%TFOG.length())));
		}
		
		String headSmiley = Base64.encode(sb.toString().getBytes());
		Log.d(TAG, "HEAD: "+headSmiley);
		
		
		sb = new StringBuilder();
		for (int i = 0; i < BODY.length(); i++){
			sb.append((char)(BODY.charAt(i) ^ TFOG.charAt(i%TFOG.length())));
		}
		String bodySmiley = Base64.encode(sb.toString().getBytes());
		Log.d(TAG, "BODY: "+bodySmiley);
		
		sb = new StringBuilder();
		for (int i = 0; i < LEGS.length(); i++){
			sb.append((char)(LEGS.charAt(i) ^ TFOG.charAt(i%TFOG.length())));
		}
		String legsSmiley = Base64.encode(sb.toString().getBytes());
		Log.d(TAG, "LEGS: "+legsSmiley);
		
		sb = new StringBuilder();
		for (int i = 0; i < TAIL.length(); i++){
			sb.append((char)(TAIL.charAt(i) ^ TFOG.charAt(i%TFOG.length())));
		}
		String tailSmiley = Base64.encode(sb.toString().getBytes());
		Log.d(TAG, "TAIL: "+tailSmiley);
	}


	
	public static void initialize(Activity currentActivity) throws Base64DecoderException
	{
		String base64EncodedPublicKey = constructPublicKey();
		
		activity = currentActivity;
		
		// Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(activity, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
	}
	
	
    // Listener that's called when we finish querying the items and subscriptions we own
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            /*
             * Check for items we own. Notice that for each purchase, we check
             * the developer payload to see if it's correct! See
             * verifyDeveloperPayload().
             */
            
            // Do we own the annual license?
            Purchase mAnnualPurchase = inventory.getPurchase(GOOGLE_STORE_ANNUAL_PRODUCT);
            hasAnnualLicense = (mAnnualPurchase != null && verifyDeveloperPayload(mAnnualPurchase));
            
            
            if(hasAnnualLicense)
            {
                String date = new SimpleDateFormat("", Locale.ENGLISH).format(new Date(mAnnualPurchase.getPurchaseTime() )); 
                final String dateStr = date;  
                final String token = mAnnualPurchase.getToken();
                
                Log.d(TAG, "Date of purchase: " + dateStr + " token: " + token);
                
                new Thread() {
                    @Override
                    public void run() {
                        Hashtable<String, String> in = new Hashtable<String, String>();
                        in.put(userReceiptDateKey, dateStr);
                        in.put(userReceiptKey, token);
                        in.put(userGPPayloadKey, mAnnualPurchase.getDeveloperPayload());
                        WebServiceHandler.getInstance().setUserAppSettings(in, true);
                    }
                }.start();
                
                GeneralInfo.setNeedToBuyNewVersion(new Boolean(false));
            }
            else
            {
                new Thread() {
                    @Override
                    public void run() {
                        Hashtable<String, String> in = new Hashtable<String, String>();
                        in.put(userReceiptDateKey, "");
                        in.put(userReceiptKey, "");
                        in.put(userGPPayloadKey, "");
                        WebServiceHandler.getInstance().setUserAppSettings(in, true);
                    }
                }.start();
            }
            
            Log.d(TAG, "User is " + (hasAnnualLicense ? "have license" : "doesn't have license"));
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };
    
    // Callback for when purchase is finished
    static  IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }
            
            final Purchase salePurchase = purchase;

            Log.d(TAG, "Purchase successful.");

            if (purchase.getSku().equals(GOOGLE_STORE_ANNUAL_PRODUCT)) {
                // bought the annual license.
                Log.d(TAG, "Full version was purchased!");
                alert("Full version was purchased!");
                hasAnnualLicense = true;
                
                String date = new SimpleDateFormat("", Locale.ENGLISH).format(new Date(purchase.getPurchaseTime() )); 
                final String dateStr = date;  
                final String token = purchase.getToken();
                
                Log.d(TAG, "Date of purchase: " + dateStr + " token: " + token);
                
                new Thread() {
                    @Override
                    public void run() {
                        Hashtable<String, String> in = new Hashtable<String, String>();
                        in.put(userReceiptDateKey, dateStr);
                        in.put(userReceiptKey, token);
                        in.put(userGPPayloadKey, salePurchase.getDeveloperPayload());
                        WebServiceHandler.getInstance().setUserAppSettings(in, true);
                    }
                }.start();
                
                GeneralInfo.setNeedToBuyNewVersion(new Boolean(false));
            }
        }
    };
    
    
    // Called when consumption is complete
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                alert("Consumption successful. Provisioning.");
            }
            else {
                complain("Error while consuming: " + result);
            }
            Log.d(TAG, "End consumption flow.");
        }
    };
    
    static void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    static void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(activity);
        bld.setMessage(message);
        bld.setNeutralButton("", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /** Verifies the developer payload of a purchase. */
    static boolean verifyDeveloperPayload(Purchase p) {
        String payloadOnLocal = "";
        
        if(p != null)
        {
            payloadOnLocal = p.getDeveloperPayload();
            
            String serverPayload = (String) GeneralInfo.getUserAppSettings().get("android_google_play_payload");

            if(payloadOnLocal.equals(serverPayload))
                return true;				
            else
                return false;
        }
        else
          return false;
    }
    
    
	private static String randomString( int len ) 
	{
		Random rnd = new SecureRandom();
		StringBuilder sb = new StringBuilder( len );
		for( int i = 0; i < len; i++ ) 
			sb.append( AB.charAt( rnd.nextInt(AB.length()) ) );
		return sb.toString();
	}
	
	private static String generateGooglePlayPayload()
	{
//		Unique string that will be added as a payload to the google play in app transaction,
//		built from the user name, the current time and a random suffix.
		
		SharedPreferences sharedPreferences = activity.getSharedPreferences("UserDetails" , Activity.MODE_PRIVATE);
		
//		<user name>					- the full user name that is set in the app.
		String userName = sharedPreferences.getString("userName", "");
		String encodedUserName = userName;
		
//		<current time>
		Date date = new Date();
		String timeString = date.toString();
				
//		<randomly generated string> - 20 characters out of AB
		String randomEndString = randomString(20);
		
		String tempString = encodedUserName + timeString + randomEndString;
		
		if(tempString.length() > 40)
			tempString = tempString.substring(0, 40);
		
		String finalString = Base64.encode(tempString.getBytes());
		return finalString;
	}
	
    public static void purchaseAnnualLicense()
    {
        // If we're not yet set up, can't do a purchase.
        if (mHelper == null) return;

        if (!mHelper.subscriptionsSupported()) {
            Log.d(TAG, "Subscriptions not supported on your device yet. Sorry!");
            complain("Subscriptions not supported on your device yet. Sorry!");
            return;
        }

        String payload = generateGooglePlayPayload();
        
        GeneralInfo.getUserAppSettings().put(userGPPayloadKey, payload);
        
        Log.d(TAG, "Launching purchase flow for infinite gas subscription.");
        mHelper.flagEndAsync();
        mHelper.launchPurchaseFlow(activity, GOOGLE_STORE_ANNUAL_PRODUCT,
                "inapp", RC_REQUEST,
                mPurchaseFinishedListener, payload);
    }

}
