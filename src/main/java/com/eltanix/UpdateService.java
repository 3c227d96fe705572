/*
 * Runs as a started service whose Timer task fires every INTERVAL ms while the app is not in the
 * background. When Home is active and push is off, each tick either sends a pending registration
 * token once or starts a thread that fetches the control-panel status. Results are posted as
 * Messages to the Home and Partitions handlers, and the Timer is cancelled when the service is
 * destroyed.
 */
package com.eltanix;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.eltanix.entities.ExtendedCPStatus;
import com.eltanix.entities.TASError;
import com.eltanix.home.Home;
import com.eltanix.network.WebServiceHandler;
import com.eltanix.partitions.Partitions;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateService extends Service {
	  private static final String TAG = "UpdateService";
	  /**
	   * Read only when startservice schedules the task, so changing it later does not change the
	   * polling rate.
	   */
	  public  int INTERVAL = 20000; // 20 sec
	  /**
	   * Shared by all start requests: each onStartCommand schedules one more fixed-rate task on
	   * this same Timer.
	   */
	  private Timer timer = new Timer();
	  private boolean firstTime=true;
	  private int Fullcounter=0;
	  
	  
	  @Override
	  public IBinder onBind(Intent arg0) {         
	   // Returns null, so the service is used only through startService, not binding.
	   return null;
	  }

	  @Override
	  public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("********* Service Started ******************");
	   startservice();
	   // START_STICKY asks the system to recreate the service after it is killed.
	   return Service.START_STICKY;
	  }



	  private void startservice(){ 
		  // The first run starts at once (delay 0), then repeats every INTERVAL ms on the Timer's
		  // background thread, which is why results reach the UI through Handlers.
		  timer.scheduleAtFixedRate(new TimerTask(){ 
			  	@Override 
			  	public void run() { 
			  		
			  		if(!MainScreen.isAppInbackground)
			  		{
			  			Log.d(TAG, "start status comunication ...");
						
				  				// Polls only while Home has an activity reference and push is not
				  				// active.
				  				if(Home.appAct!=null && !Home.isPushActive)
								{
									
				  					if(!Home.sendRegistrationIdToServer)
									{	
				  						getStatus();
									}
									
									else
									{
										
										
										// Cleared before the token is read, so the send is tried
										// only once, even when the token is empty.
										Home.sendRegistrationIdToServer=false;
										
										String token="";
										
											if(Home.appAct!=null)
											{
												token=Home.appAct.returnToken();
											}
										
										
									
										// With an empty token nothing is sent and no handler is
										// told.
										if(!"".equals(token))
										{
											Log.d(TAG, "sendRegistrationIdToServer...");
											
				
											// Runs on the Timer thread, so a slow call delays
											// later ticks.
											WebServiceHandler.getInstance().sendRegistrationIdToServer(GeneralInfo.getLangId(),token,GeneralInfo.getPINCode());           	
				
											Log.d(TAG, "sendRegistrationIdToServer...done. upportsPartitions="+Home.isControlPanleSupportsPartitions());
											
											if(Home.appAct != null)notifyStatusChanged(Home.appAct.handlerupdate,false);
													
										}
									}
								}	
		  			}
			  		else
			  		{
			  			Log.d(TAG, "application is In background ...");
			  		}
			  	} 
		  }, 0, INTERVAL);
	  } 

	  
	  
	  private void getStatus()
		{
			// The status fetch runs on its own thread so the Timer is not held, and fetches may
			// overlap if one takes longer than INTERVAL.
			new Thread(new Runnable()
			{
			  public void run()
			  {
				  ExtendedCPStatus currentState = WebServiceHandler.getInstance().getRep();
				  TASError error = WebServiceHandler.getInstance().getCPState(GeneralInfo.getPINCode(), currentState);
				  
				  // Any result other than ASNoError sends no message.
				  if(error==TASError.ASNoError)
				  {
					  //An alarm is pending while the bell is active
					  boolean ans =(WebServiceHandler.getInstance().getRep().geteCReplyField().isAlmPendField()
							  && WebServiceHandler.getInstance().getRep().geteCReplyField().getBellStatField() > 0);
					  
					  if(ans)
					  {
						  System.out.println("ALARM ...");
						  
						  if(Home.appAct != null)notifyStatusChanged(Home.appAct.handlerupdate,false);
						  if(Partitions.appAct != null)notifyStatusChanged(Partitions.appAct.handlerupdate,false);
					  }
					  else
					  {
						  System.out.println("NO ALARM ...");
						  
						  // Home gets arg1 = UpdateServiceGetStatus (15) here but a
						  // needDialog=false bundle in the alarm case; Partitions gets the same
						  // bundle message in both cases.
						  if(Home.appAct != null)notifyStatusChanged(Home.appAct.handlerupdate,MessageIdentity.UpdateServiceGetStatus);
						  if(Partitions.appAct != null)notifyStatusChanged(Partitions.appAct.handlerupdate,false);
					  }
				  }
			  }
			}).start();   
	   }
	  
	  private void stopservice(){
	   System.out.println("********* stopservice ******************");
	   if (timer != null){
	    // Stops future runs; a status thread already started keeps running.
	    timer.cancel();}
	   }	
	  
	  @Override
	  public void onDestroy() {
	   stopservice();
	   super.onDestroy();
	   }
	  
	  
	  
	  /**
		 * notify the appropriate handler that the CP status has been received and changed
		 */
		private void notifyStatusChanged(Handler statusChangedHandler, boolean bShowMsg)
		{
			// The broad catch logs any failure, such as a null handler, instead of crashing the
			// Timer or status thread.
			try
			{

				Message msg = statusChangedHandler.obtainMessage();
				Bundle b = new Bundle();
				// The receiving handler reads this value under the "needDialog" key.
				b.putBoolean("needDialog", bShowMsg);
				msg.setData(b);
				statusChangedHandler.sendMessage(msg);
			}
			catch (Exception ex)
			{
				Log.e(TAG, "notifyStatusChanged failed."+ ex.getMessage());
			}
		}
		
		/**
		 * notify the appropriate handler that the CP status has been received and changed
		 */
		private void notifyStatusChanged(Handler statusChangedHandler, int arg1)
		{
			try
			{
				Message msg = statusChangedHandler.obtainMessage();
				// The identity travels in arg1 with no data bundle.
				msg.arg1 = arg1; 
				statusChangedHandler.sendMessage(msg);
			}
			catch (Exception ex)
			{
				Log.e(TAG, "notifyStatusChanged failed."+ ex.getMessage());
			}
		}
		
}
