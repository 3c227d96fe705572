/*
 * Runs one shared 30-minute countdown. When it finishes and GeneralInfo reports that a PIN update
 * is due, it asks the user to re-enter a numeric PIN in a dialog that cannot be cancelled. The
 * entered PIN is checked against the stored PIN, or against the server through WebServiceHandler
 * when none is stored. A match restarts the countdown, and a mismatch shows an error dialog and
 * counts the attempt. setmContext must be given an Activity before the timer finishes, because the
 * dialogs cast the context to Activity.
 */
package com.eltanix.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import com.eltanix.GeneralInfo;
import com.eltanix.R;
import com.eltanix.entities.ExtendedCPStatus;
import com.eltanix.entities.TASError;
import com.eltanix.network.WebServiceHandler;

import org.apache.commons.lang.StringUtils;

public class ExpirePinTimer extends CountDownTimer {

	/**
	 * Created lazily by theInstance; restart acts on this shared object.
	 */
	static ExpirePinTimer instance=null;	
	Context mContext=null;
	public static String password;
	/**
	 * Failed local PIN attempts; reaching three resets it to zero and ends the process.
	 */
	int enterPasswordCounter=0;
	private TASError tasError;
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	boolean isDone=false;
	private ExpirePinTimer()
	{
		// 1000*60*30 ms = 1,800,000 ms, which is 30 minutes, with a 1 s tick interval. onTick does
		// nothing, so only onFinish has an effect.
		super(1000*60*30,1000);
	}
	
    public static ExpirePinTimer theInstance()
    {
    	if(instance==null)
    		instance=new ExpirePinTimer();
    	return instance;
    }
	
    /**
     * Does nothing until theInstance has created the instance. Otherwise it cancels first and then
     * starts, which begins a fresh 30-minute countdown.
     */
    public void restart()
    {
    	if(instance!=null)
    	{
    		instance.cancel();
    		instance.start();
    	}
    }
    
	@Override
	public void onFinish() {
		// The flag is cleared before prompting, so another finish opens no second dialog until an
		// OK press sets it again.
		if(GeneralInfo.isUpdatePinCode())
		{
			GeneralInfo.setUpdatePinCode(false);
			enterPassword();
		}
		
	}

	@Override
	public void onTick(long millisUntilFinished) {
		
	}
	
	private void showBadPassword()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("PIN").setMessage(mContext.getString(R.string.PinMsg)).setCancelable(false).setPositiveButton(((Activity)mContext).getString(R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();	
				// After three counted failures the prompt is not reopened.
				if(enterPasswordCounter<3)
					enterPassword();
			}		
		}).show();				
	}
	
	public void enterPassword()
	{
		// Read each time the prompt opens, so a PIN stored by an earlier success is used.
		password=GeneralInfo.getPINCode();

		try
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
			final EditText input = new EditText(mContext); 

			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// Only digits can be typed, and the password variation masks them.
			input.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

			alert.setTitle(((Activity)mContext).getString(R.string.LoginScreenEmptyPassCodeMessagePassCodeKeyboardEmptyPassCodeMessage));
			alert.setView(input);
			alert.setCancelable(false);

			alert.setPositiveButton(((Activity)mContext).getString(R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {


					if(input.getText().equals("")) {
						input.setHint("Enter Password");
						input.invalidate();
					} else {

						if(password!=null && password!="")
						{
							// On a match the entered PIN is stored and the countdown restarts. On
							// a mismatch the timer is cancelled and one failure is counted.
							if(StringUtils.equalsIgnoreCase(input.getText().toString(), password))
							{
								GeneralInfo.setPINCode(input.getText().toString());
								restart();
							}
							else
							{
								showBadPassword();
								cancel();
								enterPasswordCounter++;
							}
						}
						else
						{
							// no stored PIN: verify the entered one against the server
							ExtendedCPStatus rep=WebServiceHandler.getInstance().getRep();
							
							// Server check: only TASError.ASNoError accepts the PIN.
							tasError=WebServiceHandler.getInstance().getCPState(input.getText().toString(),rep);
							if(tasError==TASError.ASNoError)
							{
								GeneralInfo.setPINCode(input.getText().toString());
								restart();
								
							}
							else
							{
								enterPasswordCounter=0;
								showBadPassword();
							
								System.exit(0);
							}
								
							
						}
						if(enterPasswordCounter==3)
						{
							enterPasswordCounter=0;
							showBadPassword();
							System.exit(0);
						}
						
					}

					// Runs after every OK press, whatever the outcome. It marks each section for
					// refresh and re-arms the PIN prompt for the next finish.
					GeneralInfo.setUpdateAutomation(true);
					GeneralInfo.setUpdateCameras(true);					
					GeneralInfo.setUpdateDitectors(true);
					GeneralInfo.setUpdateHistory(true);
					GeneralInfo.setUpdateHome(true);
					GeneralInfo.setUpdatePinCode(true);
				}   	
			}).setCancelable(false);


			alert.show();
		}
		catch(Exception ex)
		{}

	}
}
