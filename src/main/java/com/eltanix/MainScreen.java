/*
 * Builds a tabbed main screen with Home, Cameras, Automation and History tabs under a logo header,
 * each tab backed by its own child activity. Before the tabs are built, it reads the isFreeVersion
 * meta-data flag into GeneralInfo. Every tab change clears two Cameras status flags, then looks up
 * the selected child activity by its tab tag and calls its update(). The public switch and init
 * methods let child screens jump to the Cameras tab or reload a tab through the static tabHost.
 * The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.eltanix;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.eltanix.automation.Automation;
import com.eltanix.cameras.Cameras;
import com.eltanix.history.History;
import com.eltanix.home.Home;
import com.eltanix.login.LoginPage;
import com.eltanix.template.ExpirePinTimer;
import com.eltanix.template.LogoHeader;

public class MainScreen extends TabActivity{
	private static final String TAG="MainScreen";
	/**
	 * Public and static so UpdateService's timer can read it and skip polling while it is true.
	 */
	public static boolean isAppInbackground = false;
	/**
	 * Static so the switch methods reach the host; it always holds the host of the most recently
	 * created MainScreen.
	 */
	private static TabHost tabHost;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{	
		Log.d(TAG, "MainScreen onCreate " + this.hashCode());
		
		// Runs before super.onCreate, so GeneralInfo holds the flag before any tab activity is
		// created; the flag is true unless the meta-data says otherwise.
		GeneralInfo.setIsFullFreeVersionForPlayStor(getIsFreeVersionMetaData());
		Log.i(TAG,"IsFullFreeVersion = " + GeneralInfo.getIsFullFreeVersionForPlayStor());
		
		// Bitwise test of the debuggable bit: the counter is set only when the build is not free
		// and the debuggable flag is on.
		if(!GeneralInfo.getIsFullFreeVersionForPlayStor() && (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)))
		{
			GeneralInfo.setCounter(5); //for debugging in free version
			Log.i(TAG,"FreeVersion Counter = " + GeneralInfo.getCounter());
		}
		
		// Registered before the UI is built; onDestroy unregisters this same receiver object, so
		// the two calls must stay paired.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
                "com.homeguard.gcm.NOTIFY"));
		
		ExpirePinTimer.theInstance().setmContext(this);
		super.onCreate(savedInstanceState);
		
		Resources res = getResources(); // Resource object to get Drawables
		tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Resusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab
		
		LogoHeader logoHeader = new LogoHeader(this,null);
		tabHost.addView(logoHeader);
		
		//HOME TAB
        intent = new Intent().setClass(this, Home.class);
             
        // The tags "home", "cameras", "automation" and "history" are also the keys used by
        // onTabChanged and getLocalActivityManager().getActivity, so a renamed tag must be changed
        // in every place.
        spec = tabHost.newTabSpec("home").setIndicator(getString(R.string.HomeScreenTabTextHomeScreenTitle), res.getDrawable(R.drawable.ic_home))
                      .setContent(intent);
        tabHost.addTab(spec);
        
        //CAMERAS TAB
        intent = new Intent().setClass(this, Cameras.class);
        spec = tabHost.newTabSpec("cameras").setIndicator(getString(R.string.CamerasAndControlScreenCamerasHeaderText), res.getDrawable(R.drawable.ic_camera))
                      .setContent(intent);
        tabHost.addTab(spec);
       
        //AUTOMATION TAB
        intent = new Intent().setClass(this, Automation.class);
        spec = tabHost.newTabSpec("automation").setIndicator(getString(R.string.Automation), res.getDrawable(R.drawable.ic_automation))
                      .setContent(intent);
        tabHost.addTab(spec);
        
        //HISTORY TAB
        intent = new Intent().setClass(this, History.class);
        spec = tabHost.newTabSpec("history").setIndicator(getString(R.string.HistoryScreenTitle), res.getDrawable(R.drawable.ic_history))
                      .setContent(intent);
        tabHost.addTab(spec);
        
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
        
        // Sizes follow the screen height: on a 1280 px tall display the icon gets 1280/15 = 85 px
        // top padding and each tab is (int)(1280/4.3) = 297 px high.
        final int margin = display.getHeight()/15;

        TextView tv;
        ImageView bg;

        // Reaches into each default tab indicator through the platform title and icon ids, so it
        // depends on the standard indicator layout that setIndicator(String, Drawable) produces.
        for(int i=0;i<tabHost.getTabWidget().getChildCount();i++) 
        {
	        tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); 
	        
	        bg = (ImageView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.icon);
	        bg.setPadding(0, margin, 0, 0);
 
	        tv.setTextColor(Color.parseColor("#ffffff"));
	        // setTextSize(float) takes scaled pixels, so this is 10 sp.
	        tv.setTextSize(10);
	        
	        tabHost.getTabWidget().getChildAt(i).getLayoutParams().height =(int)(display.getHeight()/4.3); 
	        tv.setPadding(10, 5, 10, 5);
	        
        }
        
        // Index 0 is the home tab because tabs are numbered in the order they were added.
        tabHost.setCurrentTab(0);
        // The listener is attached after the first tab is selected, so building the screen does
        // not call any update().
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			public void onTabChanged(String tabId)
			{
				//Update tab
				
				Cameras.isShowImageWorking=false;
				Cameras.isTackImageProssesWorking=false;
				
				// Inside the anonymous listener, super.hashCode() is the listener object's hash,
				// not the activity's.
				Log.d(TAG, "MainScreen setOnTabChangedListener '" + tabId + "' - hashcode=" + super.hashCode());
				
				// Each branch casts the child activity found by its tag to the matching class; a
				// tag outside these four does nothing.
				if(tabId.equals("home")) 
				{ 
					Home activity = (Home)getLocalActivityManager().getActivity(tabId);
					activity.update();
				}
				else if(tabId.equals("cameras")) 
				{
					Cameras activity = (Cameras)getLocalActivityManager().getActivity(tabId);
					activity.update();
				}
				else if(tabId.equals("automation")) 
				{
					Automation activity = (Automation)getLocalActivityManager().getActivity(tabId);
					activity.update();
				}
				else if(tabId.equals("history")) 
				{	
					History activity = (History)getLocalActivityManager().getActivity(tabId);
					activity.update();
				}
			}
		});
    }
	
	/**
	 * Returns true when the activity has no meta-data, when the key is absent, or when the lookup
	 * throws NameNotFoundException; returns false only if isFreeVersion is explicitly false.
	 */
	private boolean getIsFreeVersionMetaData()
	{
		boolean bRet = true;
		
		try {
			
		    // Looks up this activity's own manifest entry through getComponentName(), so the
		    // meta-data must be declared on the activity, not on the application.
		    ActivityInfo ai = getPackageManager().getActivityInfo(this.getComponentName(),PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
		    Bundle aBundle = ai.metaData;
		    if (aBundle == null) 
		    {
		        Log.i(TAG, "metaData is null. Unable to get meta isFreeVersion");
		    } 
		    else
		    {
		    	bRet = aBundle.getBoolean("isFreeVersion",true);
		    }
		    
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
		    e.printStackTrace();
		}
		
		
		
		return bRet;
	}
	
	/**
	 * Index 1 is the Cameras tab, the second one added. A Cameras screen entered before gets
	 * cameFromHomePage(); on a first entry, init() is called only if no data fetch is already
	 * running.
	 */
	public void switchToCamerasScreenFromHome()
	{
		//Can switch but not perform loading
		GeneralInfo.setUpdateCameras(false);
		tabHost.setCurrentTab(1);
		Cameras cameras = (Cameras) getLocalActivityManager().getActivity("cameras");
		
		Cameras.cameFrom=Cameras.CameFrom.HomePage;
		
		//If this is not first time
		if(!Cameras.isFirstEnter)
		{
			cameras.cameFromHomePage();
		}
		else if(!Cameras.isInGettingData)
		{
			cameras.init();
		}
	}
	
	/**
	 * On a first entry the VIUID and the came-from value are stored in the Cameras statics before
	 * init() runs; otherwise they are passed straight to cameFromHistory.
	 */
	public void switchToCamerasScreenFromHistory(String VIUID)
	{
		GeneralInfo.setUpdateCameras(false);
		tabHost.setCurrentTab(1);
		Cameras cameras = (Cameras) getLocalActivityManager().getActivity("cameras");
		
		//If this is not first time
		if(!Cameras.isFirstEnter)
		{
			cameras.cameFromHistory(VIUID);
		}
		else
		{
			Cameras.currentViUID=VIUID;
			Cameras.cameFrom=Cameras.CameFrom.History;
			if(!Cameras.isInGettingData)
			{
				cameras.init();
			}	
		}
	}
	
	/**
	 * Looks up the Cameras child activity by its "cameras" tag and reloads it.
	 */
	public void initCameras()
	{
		Cameras cameras = (Cameras) getLocalActivityManager().getActivity("cameras");
		cameras.init();
	}
	
	public void initHistory()
	{
		History history = (History) getLocalActivityManager().getActivity("history");
		history.initHistoryList();
	}

    private final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
        	@Override
            public void onReceive(Context context, Intent intent) {
        	}
    };
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	Log.d(TAG, "MainScreen onDestroy " + this.hashCode());
    	  // GCMRegistrar gets the application context, not the activity; after that the receiver
    	  // registered in onCreate is unregistered.
    	  GCMRegistrar.onDestroy(this.getApplicationContext());
    	  // Unregister  broadcast receiver
    	  unregisterReceiver(mHandleMessageReceiver);	
    }
	
	/**
	 * Returns the activity itself, for callers that need an Activity reference.
	 */
	public Activity getAvtContext(){
		return this;
    }
    
    
	@Override
	protected void onStop() {
		super.onStop();
		 Log.d(TAG, "MainScreen onStop " + this.hashCode());
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Log.d(TAG, "MainScreen onResume " + this.hashCode());
			if(LoginPage.IsActicatedByNotification)
			{
				Log.d(TAG, "MainScreen onResume from user notification " + this.hashCode());
				
				// Cleared after one resume, so later resumes are not treated as opened from a
				// notification.
				LoginPage.IsActicatedByNotification=false;
			}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "MainScreen onPause " + this.hashCode());

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
