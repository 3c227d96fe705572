/*
 * Shows the user's camera zones and their pictures from the web service in two galleries: a strip
 * of cameras and a strip of images for the selected camera. onCreate and onResume call update,
 * which runs init; init loads zones, all video events and camera thumbnails on a worker thread,
 * then fills the camera strip on the UI thread and dispatches on the static cameFrom to the
 * camera-tab, home-page or history path. takeNewImage triggers the selected zone's camera, polls
 * the service for a newer video event and shows it through cameFromHistory2. The lists
 * currentCameraBitmaps, dates and imagesFromCamera are kept parallel by index, and isInLoadMode
 * blocks clicks while the busy overlay is up.
 */
package com.eltanix.cameras;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltanix.GeneralFunction;
import com.eltanix.GeneralInfo;
import com.eltanix.HomeguardActivity;
import com.eltanix.R;
import com.eltanix.entities.ContentSeq;
import com.eltanix.entities.TASError;
import com.eltanix.entities.TCPLogRecord;
import com.eltanix.entities.TCPZone;
import com.eltanix.entities.VideoEvent;
import com.eltanix.history.History;
import com.eltanix.home.Home;
import com.eltanix.network.WebServiceHandler;
import com.eltanix.settings.Settings;
import com.eltanix.template.BuyFullVersion;
import com.eltanix.template.TotalCount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;

public class Cameras extends HomeguardActivity {
	
	/**
	 * Message handed to showError's UI runnable; it is read when the runnable runs, and null or
	 * empty is replaced there by the generic error text.
	 */
	private String errMsg=null;
	boolean isFirstCamera = true;
	/**
	 * Id of the selected camera, which is its zone index plus one (see loadCamerasFromWS); -1
	 * until a camera is loaded, and takeImageStep2 subtracts one to get back to the zone.
	 */
	private int currentCamID=-1;
	
	/**
	 * Downloaded pictures for the image gallery; entry i matches entry i of dates and of
	 * imagesFromCamera.
	 */
	private ArrayList<android.graphics.Bitmap> currentCameraBitmaps=null;
	/**
	 * One placeholder View per bitmap, passed to the image adapter alongside the bitmaps.
	 */
	private List<View> imagesFromCamera;
	private Gallery images_Gallery ;
	private ImagesFromCameraAdapter imagesGalleryAdapter;
	
	/**
	 * One CameraView per zone that has a camera, built by loadCamerasFromWS and shown in
	 * cameras_Gallery.
	 */
	private List<CameraView> cameras = null;
	private Gallery cameras_Gallery;
	private TextView imageDetails=null;
	private TextView imageAmount=null;
	private ImageView arrowRight=null;
	private ImageView arrowLeft=null;
	
	private CamerasAdapter camerasAdapter=null;
	/**
	 * Event whose pictures are being shown; the history and home-page paths replace it with a
	 * freshly fetched VideoEvent.
	 */
	private VideoEvent currentVideoEvent=null;
	
	/**
	 * Set in onCreate; showProgressBusy, cancelProgressBusy and hideNoImagesLayout post their UI
	 * work through this instance.
	 */
	public static Cameras appAct = null;
	/**
	 * Every video event loaded by loadAllImagesToCamerasFromWS; initCurrentCam and
	 * chooseImagesForCamera scan it.
	 */
	public static ArrayList<VideoEvent> videoEvents=null;
	public static boolean isDataLoaded=false;
	/**
	 * UID of the event to show on the History path; the home-page search also writes it, and it
	 * keeps its old value when that search finds nothing.
	 */
	public static String currentViUID=null;
	/**
	 * True only while loadData is running.
	 */
	public static boolean isInGettingData = false;
	public static boolean isFirstEnter = true;
	/**
	 * True while the busy overlay is shown (set in disableViewsWhileLoading); the camera click
	 * handler and takeNewImage do nothing while it is set.
	 */
	private boolean isInLoadMode = false;
	/**
	 * True while a take-image sequence runs; each stage of takeNewImage and cameFromHistory2
	 * checks it and stops once it is cleared, which cameFromHistory does.
	 */
	public static  boolean isTackImageProssesWorking = false;
	/**
	 * Set by cameFromHistory; the image-loading catch blocks show an error dialog only while it is
	 * true.
	 */
	public static boolean isShowImageWorking = false;
	/**
	 * Wall-clock start of the polling in cameFromHistory2; its timeouts measure elapsed seconds
	 * from here.
	 */
	public static long startTime = 0;
	RelativeLayout currentLayout = null;
	private Button takeImageBtn1 = null;
	private Button takeImageBtn2 = null;
	/**
	 * inflateImagesFromCamera stores a camera id here, which initCurrentCam compares with stream
	 * camera ids; the show and collect methods store a position in cameras, which
	 * setCamerasGraphics receives.
	 */
	private int currentCameraIndex;
	/**
	 * Formatted timestamps, one per bitmap, shown in imageDetails as the image selection changes.
	 */
	private ArrayList<String> dates;
	/**
	 * Chooses which path showRelevantImages takes; null is treated as CamerasTab in onCreate, and
	 * each display path resets it to CamerasTab after showing an event.
	 */
	public static CameFrom cameFrom; 
	public enum CameFrom {CamerasTab, HomePage, History};
	
	/**
	 * Orders video events by the camera id of their first stream, ascending.
	 */
	public class CustomComparator implements Comparator<VideoEvent> 
	{ 
		public int compare(VideoEvent o1, VideoEvent o2) 
		{ 
			int i = 0;
			try{
			// Only the first stream is compared: ids 2 and 3 give -1, equal ids give 1, and any
			// exception, such as an empty stream list, leaves 0.
			i = o1.getStreamsField().get(0).getCameraIdField() < o2.getStreamsField().get(0).getCameraIdField() ? -1 : 1;
			}catch(Exception e){}
			return  i;
		} 
	} 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appAct = this;
		setContentView(R.layout.cameras);
				
		// The settings fetch is a network call, so it runs on its own thread and the screen goes
		// on without waiting for it.
		if(GeneralInfo.getUserAppSettings() == null)
		{
			//First have to get user app setting//
			Thread t = new Thread()
			{ 
				public void run()
				{
					GeneralInfo.getUserAppSettingsFromServer(); 
				}
			};
			t.start();
		}
		
		
		currentLayout = (RelativeLayout)findViewById(R.id.cameras_main);
		if(cameFrom == null){
			cameFrom = CameFrom.CamerasTab;
		}
		// update runs here and again in onResume; update clears its flag before calling init, so
		// the pair loads data once.
		if(cameFrom == CameFrom.CamerasTab){
			update();
		}
	}
	
	/**
	 * Reloads only when GeneralInfo's update-cameras flag is set; onDestroy sets it, so a newly
	 * created screen loads again.
	 */
	protected void onResume(){
		super.onResume();
		update();
	}
	
	protected void onDestroy(){
		super.onDestroy();
		// Marks the data for reload, so the next instance of this screen fetches cameras and
		// images again.
		GeneralInfo.setUpdateCameras(true);
	}
	
	/**
	 * Wires the views, shows the busy overlay and runs loadData on a worker thread; on success the
	 * UI thread shows the image gallery, fills the camera strip and dispatches on cameFrom, and on
	 * failure a generic error is shown.
	 */
	public void init(){
		
			initialzeVariables();
			
			takeImageBtn1 = (Button)findViewById(R.id.cameras_take_new_image_button);
			takeImageBtn2 = (Button)findViewById(R.id.cameras_no_imges_btn);
			
			showProgressBusy(getString(R.string.ApplicationStartConnectingToServerMessageCameraImageButtonLoadingText));
			Thread t =  new Thread(){
				public void run()
				{
					// loadData makes blocking web-service calls, so it must stay off the UI
					// thread; only the view updates are posted back.
					if(loadData()){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showImagesLayout();
								if(inflateCameras()){
									showRelevantImages();
								}
							}
						});
					}
					else  { /* Error cant load camera images */
						cancelProgressBusy();
						// An empty message makes showError fall back to the generic error string.
						showError("");
					}
				}
			};
			t.start();
			
		}
	
	
	/**
	 * Looks up the views, wires both take-image buttons to takeNewImage, and attaches empty
	 * adapters backed by fresh lists; cameFromHomePage also calls it when imageDetails is still
	 * null.
	 */
	private void initialzeVariables(){		
		imageDetails = (TextView)findViewById(R.id.cameras_update_time); 
		imageAmount = (TextView)findViewById(R.id.cameras_iimage_amount);		
		arrowLeft = (ImageView)findViewById(R.id.cameras_arrow_left);
		arrowRight = (ImageView)findViewById(R.id.cameras_arrow_right);		
		((Button)findViewById(R.id.cameras_no_imges_btn)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				takeNewImage();
				
			}
			
		});
		((Button)findViewById(R.id.cameras_take_new_image_button)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				takeNewImage();
				
			}
			
		});

		// The adapter is built over these list instances, but later loaders assign new lists to
		// the fields and build a new adapter over them.
		currentCameraBitmaps = new ArrayList<android.graphics.Bitmap>();
		dates = new ArrayList<String>();
		imagesFromCamera = new ArrayList<View>();
		imagesGalleryAdapter = new  ImagesFromCameraAdapter(this, imagesFromCamera,currentCameraBitmaps);
		images_Gallery = (Gallery) findViewById(R.id.gallery1);
		images_Gallery.setAdapter(imagesGalleryAdapter);
		images_Gallery.setOnItemSelectedListener(imageSelectedListener);
		
		cameras = new ArrayList<CameraView>();
		cameras_Gallery = (Gallery) findViewById(R.id.cameras_cameras_galary);
		camerasAdapter = new CamerasAdapter(this,cameras);
		cameras_Gallery.setAdapter(camerasAdapter);
		cameras_Gallery.setOnItemSelectedListener(cameraSelectedListener);
		cameras_Gallery.setOnItemClickListener(cameraItemClickListener);
		isFirstEnter = false;
	}	
	
	/**
	 * Runs the entry path chosen by cameFrom; the History path reads currentViUID, which the
	 * caller must set first.
	 */
	private void showRelevantImages(){
		setProgressText(getString(R.string.LoadImageFromServerFailedMsg));
		switch(cameFrom){
			case CamerasTab: cameFromCameraTab();
							 break;
			case HomePage: cameFromHomePage();
						   break;
			case History: cameFromHistory(currentViUID);
			 			  break;
			default:cameFromCameraTab();
		}
	}

	/**
	 * Puts the loaded cameras into the camera strip and returns true if there is at least one;
	 * with none it hides the overlay, shows the no-cameras layout and returns false, so the caller
	 * skips showRelevantImages.
	 */
	private Boolean inflateCameras(){
		Boolean loaded = false;
		
		if(cameras != null && cameras.size()>0){
			setProgressText(getString(R.string.LoadingCamerasMsg));
			camerasAdapter = new CamerasAdapter(this,cameras);
			cameras_Gallery.setAdapter(camerasAdapter);		
			setCamerasGraphics(0);
			cameras_Gallery.setOnItemSelectedListener(cameraSelectedListener);
			cameras_Gallery.setOnItemClickListener(cameraItemClickListener);
			
			// Selects the middle item: 5 cameras give (5-1)/2 = 2, 4 give 1, and one camera gives
			// 0.
			cameras_Gallery.setSelection((cameras_Gallery.getCount() - 1 )/2);
			cameras_Gallery.invalidate();
			loaded = true;
		}else{
			cancelProgressBusy();
			showNoCameras();
		}
		return loaded;
	}
	
	/**
	 * Selection is left empty on purpose of the shown code path: switching cameras happens in the
	 * click listener below.
	 */
	AdapterView.OnItemSelectedListener cameraSelectedListener = new AdapterView.OnItemSelectedListener(){ 
		 public void onItemSelected(AdapterView<?> parent, View img,int position, long id) {
		 }
		public void onNothingSelected(AdapterView<?> parent) {
		 }		 
		 };
		 
	/**
	 * Ignores clicks while loading; on the camera-tab path it loads the clicked camera's images,
	 * otherwise it only records the first camera's id.
	 */
	AdapterView.OnItemClickListener cameraItemClickListener = new AdapterView.OnItemClickListener(){ 
		@Override
		public void onItemClick(AdapterView<?> parent, View img, int position,long id) {
			
			if(!isInLoadMode){
				// Guards against a position outside the cameras list before it is used to index
				// it.
				if(position > cameras.size()-1){ return; }		
				 setCamerasGraphics(position);
				 if(cameFrom == CameFrom.CamerasTab){
					 currentCamID = cameras.get(position).getId();
					 inflateImagesFromCamera(cameras.get(position).getId());					 
				 }else{
					 currentCamID = cameras.get(0).getId();
				 }	
			}
		}
		 
	 };
	 
	 /**
	  * Builds the image gallery for one camera: on a worker thread it downloads at most 10
	  * pictures from that camera's events, in videoEvents order, then rebuilds the adapter on the
	  * UI thread or shows the no-images layout.
	  */
	 private void inflateImagesFromCamera(int cameraIndex){
		 currentCameraIndex = cameraIndex;
		 showProgressBusy(getString(R.string.ApplicationStartConnectingToServerMessageCameraImageButtonLoadingText));
		 Thread t = new Thread()
			{ 
				public void run()
				{ 
					// New list instances are made on the worker thread, and the adapter created at
					// the end is built over these instances.
					imagesFromCamera = null;
					imagesFromCamera = new ArrayList<View>();
					dates = new ArrayList<String>();
					currentCameraBitmaps = new ArrayList<Bitmap>();
					// Keeps the events whose first stream names the camera id stored in
					// currentCameraIndex.
					ArrayList<VideoEvent> currentCameraVideoEvents = initCurrentCam();		
					
					// Counts down once per downloaded picture; at 0 the path loop breaks and the
					// else below ends the stream loop. Events with 4 paths each give 4 + 4 + 2
					// pictures.
					int counter=10;
					for(VideoEvent event : currentCameraVideoEvents){	

				    	if(event.getStreamsField().size()!= 0){	
									
					    	for(ContentSeq content : event.getStreamsField()){	
							    		
					    		if(counter !=0){
					    			if(content != null && content.getItemsPath()!=null ){
							    		for(String path : content.getItemsPath().getItemsPathString()){
							    			Bitmap bitmap;
											try {
												bitmap = WebServiceHandler.getInstance().GetPicture(path);
												if(bitmap != null){
							    					currentCameraBitmaps.add(bitmap);
							    					// All pictures of one event share that event's time,
							    					// formatted as abbreviated month, day, year and
							    					// 12-hour time with an AM/PM marker.
							    					Date d = event.getEventCPDateTimeField();
							    					String format = "MMM dd, yyyy hh:mm aa";
							    					String s = (String) DateFormat.format(format,d);
							    					dates.add(s);
							    					// A placeholder per bitmap keeps the three lists the
							    					// same length for the adapter.
							    					imagesFromCamera.add(new View(Cameras.this));
							    					counter--;  
							    	    			if(counter == 0){ break; }
							    				}
											} catch (Exception e) {
												e.printStackTrace();
											}
								    	}						    	
							    	}
					    		}
					    		else{ break; }
					    	}
					    																
						}	
					}	
					// Gallery, arrows and overlay are views, so their updates are posted to the UI
					// thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(currentCameraBitmaps.size() > 0 ){
								hideNoImagesLayout();
								showImagesLayout();
								imagesGalleryAdapter = new ImagesFromCameraAdapter(Cameras.this, imagesFromCamera, currentCameraBitmaps);
								images_Gallery.setAdapter(imagesGalleryAdapter);		
								images_Gallery.setOnItemSelectedListener(imageSelectedListener);
								
								images_Gallery.invalidate();
								// initArrows hides the left arrow and shows the right one when
								// there is more than one image; showArrows then corrects both for
								// the current selection.
								initArrows();
								showArrows();
								cancelProgressBusy();	
							}else{
								showNoImages(1);
								cancelProgressBusy();								
							}
						}						
					});
				} 
			};
			t.start(); 
			 
	 }
	 
	 /**
	  * Filters videoEvents down to the events whose first stream's camera id equals
	  * currentCameraIndex; events with null or empty streams are skipped.
	  */
	 private ArrayList<VideoEvent> initCurrentCam(){
		 ArrayList<VideoEvent> currentCameraVideoEvents = new ArrayList<VideoEvent>();
		 for(VideoEvent v : videoEvents){
				if(v.getStreamsField() != null && v.getStreamsField().size() > 0 ){
					if(v.getStreamsField().get(0).getCameraIdField() == currentCameraIndex){
						currentCameraVideoEvents.add(v);
					}
				}
		 }
		 return currentCameraVideoEvents;
	 }
	 
	/**
	 * Downloads every path of every stream of the event inside a UI runnable and fills the
	 * parallel lists, then a second runnable rebuilds the image gallery or shows the no-images
	 * layout.
	 */
	private void showVideoEventForAlarm2(VideoEvent videoEvent){
		currentVideoEvent = videoEvent;
		currentCameraBitmaps = new ArrayList<android.graphics.Bitmap>();
		// On the camera-tab path the date and placeholder lists are recreated once here; on other
		// paths they are recreated for each stream that has paths.
		if(cameFrom == CameFrom.CamerasTab){
			dates = new ArrayList<String>();
			imagesFromCamera = new ArrayList<View>();
		}
		runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					if(currentVideoEvent.getStreamsField() != null){
						 for(ContentSeq cSeq : currentVideoEvent.getStreamsField()){
				              if(cSeq != null && cSeq.getItemsPath() != null ){
				            	  if(cameFrom != CameFrom.CamerasTab){
				            		  dates = new ArrayList<String>();
									  imagesFromCamera = new ArrayList<View>();
				            	  }
				            	  for(int index = 0; index < cSeq.getItemsPath().getItemsPathString().size(); index++) { 
				            		  String path = cSeq.getItemsPath().getItemsPathString().get(index);
				            		  Bitmap bitmap;
									try {
										bitmap = WebServiceHandler.getInstance().GetPicture(path);
										if(bitmap != null){
		                			    	currentCameraBitmaps.add(bitmap);
		                			    	dates.add(DateFormat.format("MMM dd, yyyy hh:mm aa",currentVideoEvent.getEventCPDateTimeField()).toString());
		                			    	imagesFromCamera.add(new View(Cameras.this));
		                			    	images_Gallery.setVisibility(View.VISIBLE);
		                			    	
		                			    	// Finds the camera whose id matches the event's first
		                			    	// stream, records its id and list position, and uses
		                			    	// the latest picture as its thumbnail.
		                			    	for(int i=0 ; i < cameras.size() ; i++){
		                			    		if(cameras.get(i).getId() == currentVideoEvent.getStreamsField().get(0).getCameraIdField()){
		                			    			currentCamID = cameras.get(i).getId();
		                			    			currentCameraIndex=i;
			                			    		try{
			                			    			cameras.get(i).setBitmap(bitmap);
			                			    		}catch(Exception e){
			                			    			
			                			    		}
		                			    		}
		                			    	}
		                			    	
		                			    }
									} catch (Exception e) {
										if(isShowImageWorking){
											showError(null);	
											cancelProgressBusy();
										}
										e.printStackTrace();
									}
				            	}
							 }
						}
					}	
				}
			
			});
		
		// Posted after the download runnable, so on the UI queue it runs only once the lists have
		// been filled.
		runOnUiThread(new Runnable() {				
			@Override
			public void run() {
				cancelProgressBusy();
				hideNoImagesLayout();
				cameFrom = CameFrom.CamerasTab;
				 // With no pictures the no-images layout is shown and, if there are no dates
				 // either, the camera strip goes back to its first item.
				 if(currentCameraBitmaps.size() > 0 ){
					 imagesGalleryAdapter = new ImagesFromCameraAdapter(Cameras.this, imagesFromCamera, currentCameraBitmaps);
					 images_Gallery.setAdapter(imagesGalleryAdapter); 
				     if( dates != null && dates.size() > 0){
				    	 imageDetails.setText(dates.get(0));
				    	 imageAmount.setText("");
				     }
				     images_Gallery.invalidate();
				 }else{
					cancelProgressBusy();
					showNoImages(2); 
					isFirstCamera = true;
					if(dates == null || dates.size() == 0){
						cameras_Gallery.setSelection(0);
					}
				}
			}
		});
	}
	
	/**
	 * Downloads all of the event's pictures on the calling thread through getBitmapsFromServer,
	 * then assembles the parallel lists on the UI thread in stream and path order, taking each
	 * picture from the map.
	 */
	private void showVideoEventForAlarm(VideoEvent videoEvent){
		currentVideoEvent = videoEvent;
		currentCameraBitmaps = new ArrayList<android.graphics.Bitmap>();
		if(cameFrom == CameFrom.CamerasTab){
			dates = new ArrayList<String>();
			imagesFromCamera = new ArrayList<View>();
		}
		// Formatted once, because every picture of the event shares this one timestamp.
		String date = DateFormat.format("MMM dd, yyyy hh:mm aa",currentVideoEvent.getEventCPDateTimeField()).toString();
		if(currentVideoEvent.getStreamsField() != null){
			// Keyed by path and stream index; pictures that failed or came back null have no entry
			// and are skipped below.
			HashMap<ServerImageIdentity, ServerImage> serverImages = getBitmapsFromServer(videoEvent);
			runOnUiThread(new Runnable() {				
					@Override
					public void run() {						
						 for(ContentSeq cSeq : currentVideoEvent.getStreamsField()){
				              if(cSeq != null && cSeq.getItemsPath() != null ){
				            	  // indexOf gives the same stream index that getBitmapsFromServer
				            	  // used, so the keys built here match the stored ones.
				            	  int seqIndex = currentVideoEvent.getStreamsField().indexOf(cSeq);
				            	  
				            	  if(cameFrom != CameFrom.CamerasTab){
				            		  dates = new ArrayList<String>();
									  imagesFromCamera = new ArrayList<View>();
				            	  }
				            	  for(int index = 0; index < cSeq.getItemsPath().getItemsPathString().size(); index++) { 
				            		  String path = cSeq.getItemsPath().getItemsPathString().get(index);
									try {
										// For example, the second path of the third stream is
										// looked up under path index 1, stream index 2.
										ServerImage serverImage = getServerImageFromMapOrNull(serverImages, seqIndex, index);
										if(serverImage != null){
										
											currentCameraBitmaps.add(serverImage.getBitmap());
		                			    	dates.add(date);
		                			    	imagesFromCamera.add(new View(Cameras.this));
		                			    	images_Gallery.setVisibility(View.VISIBLE);
		                			    	
		                			    	for(int i=0 ; i < cameras.size() ; i++){
		                			    		if(cameras.get(i).getId() == currentVideoEvent.getStreamsField().get(0).getCameraIdField()){
		                			    			currentCamID = cameras.get(i).getId();
		                			    			currentCameraIndex=i;
			                			    		try{
			                			    			cameras.get(i).setBitmap(serverImage.getBitmap());
			                			    		}catch(Exception e){
			                			    			
			                			    		}
		                			    		}
		                			    	}
		                			    	
		                			    }
									} catch (Exception e) {
										if(isShowImageWorking){
											showError(null);	
											cancelProgressBusy();
										}											
										e.printStackTrace();
									}
				            	}
							 }
						}
					}
				
				});
			}
		
		// Runs after the assembly runnable in UI-queue order, so it sees the filled lists.
		runOnUiThread(new Runnable() {				
			@Override
			public void run() {
				cancelProgressBusy();
				hideNoImagesLayout();
				cameFrom = CameFrom.CamerasTab;
				 if(currentCameraBitmaps.size() > 0 ){
					 imagesGalleryAdapter = new ImagesFromCameraAdapter(Cameras.this, imagesFromCamera, currentCameraBitmaps);
					 images_Gallery.setAdapter(imagesGalleryAdapter); 
				     if( dates != null && dates.size() > 0){
				    	 imageDetails.setText(dates.get(0));
				    	 imageAmount.setText("");
				     }
				     images_Gallery.invalidate();
				 }else{
					cancelProgressBusy();
					showNoImages(2); 
					isFirstCamera = true;
					if(dates == null || dates.size() == 0){
						cameras_Gallery.setSelection(0);
					}
				}
			}
		});
	}
	
	/**
	 * Returns the picture stored for the path and stream indexes, or null when there is none; a
	 * new key matches a stored one because ServerImageIdentity compares by value.
	 */
	private ServerImage getServerImageFromMapOrNull(
			HashMap<ServerImageIdentity, ServerImage> map, int contentSeqIndex, int pathIndex) {
		ServerImageIdentity key = new ServerImageIdentity(pathIndex, contentSeqIndex);
		
		if(map.containsKey(key)){
			return map.get(key);
		}
		else{
			return null;
		}
	}
	
	
	/**
	 * Downloads every path of every non-null stream that has paths and stores each non-null
	 * picture under its path and stream index; exceptions skip that path, and a null stream list
	 * yields an empty map.
	 */
	private HashMap<ServerImageIdentity, ServerImage> getBitmapsFromServer(VideoEvent videoEvent) {
		HashMap<ServerImageIdentity, ServerImage> map = new HashMap<ServerImageIdentity, ServerImage>();		
		ArrayList<ContentSeq> sequences = videoEvent.getStreamsField();
		
		if(sequences != null){
			for(ContentSeq cSeq : sequences){
	              if(cSeq != null && cSeq.getItemsPath() != null ){
	            	  // indexOf returns the first equal element, which gives the stream's position
	            	  // in the list.
	            	  int seqIndex = sequences.indexOf(cSeq);
	            		  for(int pathIndex = 0; pathIndex < cSeq.getItemsPath().getItemsPathString().size(); pathIndex++) { 
		            		  String path = cSeq.getItemsPath().getItemsPathString().get(pathIndex);
		            		  try {
								Bitmap bmp = WebServiceHandler.getInstance().GetPicture(path);
								if(bmp != null){
									ServerImage serverImage = new ServerImage(bmp, pathIndex, seqIndex);
									map.put(new ServerImageIdentity(pathIndex,seqIndex), serverImage);
								}
							   } catch (Exception e) {
								e.printStackTrace();
							}
	            	 }
				}	            	  
	    	}	
			return map;
		}
		else{
			return map;
		}
	}
	
	/**
	 * Fills the parallel lists and the matching camera's thumbnail from the event's pictures
	 * without touching the galleries, so it can run on a worker thread; ConfigureImagesGallery
	 * then shows the result on the UI thread.
	 */
	private void collectDataForAdaptor(VideoEvent videoEvent){
		currentVideoEvent = videoEvent;
		currentCameraBitmaps = new ArrayList<android.graphics.Bitmap>();
		if(cameFrom == CameFrom.CamerasTab){
			dates = new ArrayList<String>();
			imagesFromCamera = new ArrayList<View>();
		}
		// A null stream list leaves all three lists empty, and ConfigureImagesGallery then shows
		// the no-images layout.
		if(currentVideoEvent.getStreamsField() != null){
			 for(ContentSeq cSeq : currentVideoEvent.getStreamsField()){
	              if(cSeq != null && cSeq.getItemsPath() != null ){
	            	  if(cameFrom != CameFrom.CamerasTab){
	            		  dates = new ArrayList<String>();
						  imagesFromCamera = new ArrayList<View>();
	            	  }
	            	  for(int index = 0; index < cSeq.getItemsPath().getItemsPathString().size(); index++) { 
	            		  String path = cSeq.getItemsPath().getItemsPathString().get(index);
	            		  Bitmap bitmap;
						try {
							bitmap = WebServiceHandler.getInstance().GetPicture(path);
							if(bitmap != null){
	        			    	currentCameraBitmaps.add(bitmap);
	        			    	dates.add(DateFormat.format("MMM dd, yyyy hh:mm aa",currentVideoEvent.getEventCPDateTimeField()).toString());
	        			    	imagesFromCamera.add(new View(Cameras.this));
	        			    	
	        			    	// Records the id and list position of the camera matching the
	        			    	// first stream, so setCamerasGraphics can highlight it afterwards.
	        			    	for(int i=0 ; i < cameras.size() ; i++){
	        			    		if(cameras.get(i).getId() == currentVideoEvent.getStreamsField().get(0).getCameraIdField()){
	        			    			currentCamID = cameras.get(i).getId();
	        			    			currentCameraIndex=i;
	        			    		try{
	        			    			cameras.get(i).setBitmap(bitmap);
	        			    		}catch(Exception e){
	        			    			
	        			    		}
		        			    	}
		        			    }
	        			    	
	        			    }
						} catch (Exception e) {
							if(isShowImageWorking){
								showError(null);	
								cancelProgressBusy();
							}							
							e.printStackTrace();
						}
	            	}
				 }
			}
		}	
		
	}
	
	/**
	 * Posts the gallery rebuild: hides the overlay, resets cameFrom to CamerasTab, and either
	 * shows the collected pictures with the first date or the no-images layout.
	 */
	private void ConfigureImagesGallery(){
	
		runOnUiThread(new Runnable() {				
			@Override
			public void run() {
				cancelProgressBusy();
				hideNoImagesLayout();
				images_Gallery.setVisibility(View.VISIBLE);
				cameFrom = CameFrom.CamerasTab;
				 if(currentCameraBitmaps.size() > 0 ){
					 imagesGalleryAdapter = new ImagesFromCameraAdapter(Cameras.this, imagesFromCamera, currentCameraBitmaps);
					 images_Gallery.setAdapter(imagesGalleryAdapter); 
				     if( dates != null && dates.size() > 0){
				    	 imageDetails.setText(dates.get(0));
				    	 // The counter is cleared here; imageSelectedListener fills it once an
				    	 // image is selected.
				    	 imageAmount.setText("");
				     }
				     images_Gallery.invalidate();
				 }else{
					cancelProgressBusy();
					showNoImages(2); 
					isFirstCamera = true;
					if(dates == null || dates.size() == 0){
						cameras_Gallery.setSelection(0);
					}
				}
			}
		});
	}
	 
	 /**
	  * Like collectDataForAdaptor followed by ConfigureImagesGallery, but it takes only the first
	  * path of each stream, so 3 streams give at most 3 pictures, and a failed download shows the
	  * load-failure message.
	  */
	 private void showVideoEvent(VideoEvent videoEvent){
		 currentVideoEvent = videoEvent;
		 currentCameraBitmaps = new ArrayList<android.graphics.Bitmap>();
		 if(cameFrom == CameFrom.CamerasTab){
			 dates = new ArrayList<String>();
			 imagesFromCamera = new ArrayList<View>();
		 }
		 for(ContentSeq cSeq : currentVideoEvent.getStreamsField()){
			 if(cSeq != null && cSeq.getItemsPath() != null ){
				 // Only path 0 of each stream is used.
				 String path = cSeq.getItemsPath().getItemsPathString().get(0);
				 Bitmap bitmap;
				try {
					bitmap = WebServiceHandler.getInstance().GetPicture(path);				
					if(bitmap != null){
						if(cameFrom != CameFrom.CamerasTab){
							 dates = new ArrayList<String>();
							 imagesFromCamera = new ArrayList<View>();
						}
		                currentCameraBitmaps.add(bitmap);
		                dates.add(DateFormat.format("MMM dd, yyyy hh:mm aa",currentVideoEvent.getEventCPDateTimeField()).toString());
		                imagesFromCamera.add(new View(this));
		                images_Gallery.setVisibility(View.VISIBLE);
		                for(int i=0 ; i < cameras.size() ; i++){
		                	if(cameras.get(i).getId() == currentVideoEvent.getStreamsField().get(0).getCameraIdField()){
		                		currentCamID = cameras.get(i).getId();
		                		currentCameraIndex=i;
		                		try{
		                			cameras.get(i).setBitmap(bitmap);
		                		}catch(Exception e){}
		                	}
		                }
					}
				} catch (Exception e) {
					showError(getString(R.string.LoadImageFromServerFailedMsg));	 
				    cancelProgressBusy();
				    e.printStackTrace();
				}
				
			}
		 }		 
		 
		 	
		 // Posted after the downloads finish, because this method runs them on the calling thread.
		 runOnUiThread(new Runnable(){

			@Override
			public void run() {
				cancelProgressBusy();
				hideNoImagesLayout();
				cameFrom = CameFrom.CamerasTab; 
				
				 if(currentCameraBitmaps.size() > 0 ){
					 imagesGalleryAdapter = new ImagesFromCameraAdapter(Cameras.this, imagesFromCamera, currentCameraBitmaps); 
					 images_Gallery.setAdapter(imagesGalleryAdapter); 
				     if( dates != null && dates.size() > 0){
				    	 imageDetails.setText(dates.get(0));
				    	 imageAmount.setText("");
				     }
				     images_Gallery.invalidate();
				 }else{
					//there are no images from the server
					cancelProgressBusy();
					showNoImages(3);
					isFirstCamera = true;
					if(dates == null || dates.size() == 0){
						cameras_Gallery.setSelection(0);
					}
				}
			}			
		 });
	 }
	 
	 /**
	  * Used by downloadAndShowImage after a new image is taken; it matches showVideoEvent except
	  * that it sets the gallery visible only inside the UI runnable and leaves the no-images
	  * layout hidden when nothing was downloaded.
	  */
	 private void showVideoEvent2(VideoEvent videoEvent){
		 currentVideoEvent = videoEvent;
		 currentCameraBitmaps = new ArrayList<android.graphics.Bitmap>();
		 if(cameFrom == CameFrom.CamerasTab){
			 dates = new ArrayList<String>();
			 imagesFromCamera = new ArrayList<View>();
		 }
		 for(ContentSeq cSeq : currentVideoEvent.getStreamsField()){
			 if(cSeq != null && cSeq.getItemsPath() != null ){
				 // Only the first path of each stream is downloaded.
				 String path = cSeq.getItemsPath().getItemsPathString().get(0);
				 Bitmap bitmap;
				try {
					bitmap = WebServiceHandler.getInstance().GetPicture(path);				
					if(bitmap != null){
						if(cameFrom != CameFrom.CamerasTab){
							 dates = new ArrayList<String>();
							 imagesFromCamera = new ArrayList<View>();
						}
		                currentCameraBitmaps.add(bitmap);
		                dates.add(DateFormat.format("MMM dd, yyyy hh:mm aa",currentVideoEvent.getEventCPDateTimeField()).toString());
		                imagesFromCamera.add(new View(this));
		                for(int i=0 ; i < cameras.size() ; i++){
		                	if(cameras.get(i).getId() == currentVideoEvent.getStreamsField().get(0).getCameraIdField()){
		                		currentCamID = cameras.get(i).getId();
		                		currentCameraIndex=i;
		                		try{
		                			cameras.get(i).setBitmap(bitmap);
		                		}catch(Exception e){}
		                	}
		                }
					}
				} catch (Exception e) {
					showError(getString(R.string.LoadImageFromServerFailedMsg));	 
				    cancelProgressBusy();
				    e.printStackTrace();
				}
				
			}
		 }		 
		 
		 	
		 runOnUiThread(new Runnable(){

			@Override
			public void run() {
				cancelProgressBusy();
				hideNoImagesLayout();
				cameFrom = CameFrom.CamerasTab; 
				
			// The gallery is made visible here, on the UI thread, after the worker-thread
			// downloads.
			if(currentCameraBitmaps.size() > 0 ){
					 imagesGalleryAdapter = new ImagesFromCameraAdapter(Cameras.this, imagesFromCamera, currentCameraBitmaps); 
					 images_Gallery.setVisibility(View.VISIBLE);
					 images_Gallery.setAdapter(imagesGalleryAdapter); 
				     if( dates != null && dates.size() > 0){
				    	 imageDetails.setText(dates.get(0));
				    	 imageAmount.setText("");
				     }
				     images_Gallery.invalidate();
				 }else{
					//there are no images from the server
					cancelProgressBusy();					
					isFirstCamera = true;
					if(dates == null || dates.size() == 0){
						cameras_Gallery.setSelection(0);
					}
				}
			}			
		 });
	 }
	 
	 /**
	  * On image selection, shows that picture's date, an "n / total" counter and the matching
	  * arrows; position 0 of 5 shows "1 / 5" with the left arrow hidden.
	  */
	 AdapterView.OnItemSelectedListener imageSelectedListener = new AdapterView.OnItemSelectedListener(){
			 
		 public void onItemSelected(AdapterView<?> parent, View view,
	                int position, long id) { 
		 			    
			 // The bound check keeps the date lookup inside dates even when the gallery count and
			 // the list differ.
			 if(dates != null && dates.size()>0  && position < dates.size()  ) {  			
				 imageDetails.setText(dates.get(position));  
				 imageAmount.setText((position+1)+" / "+images_Gallery.getCount());
				 setArrowsVisibility(position);
			 }
		 }
		 
		 public void onNothingSelected(AdapterView<?> parent) {
		 }
	 };
	 
	 /**
	  * Clears the pressed look on every camera item, then sets it on the item at position; each
	  * item is expected to be a LinearLayout holding a RoundedCamera with id cameras_img.
	  */
	 private void setCamerasGraphics(int position){
		   
		 for(int i=0; i < cameras_Gallery.getCount(); i++){
		
				if(cameras_Gallery.getItemAtPosition(i) != null){
				
					View v = (View)cameras_Gallery.getItemAtPosition(i); 
					LinearLayout cv = (LinearLayout) v;
					RoundedCamera rc = (RoundedCamera) cv.findViewById(R.id.cameras_img);
					rc.setunPressed();
				}else{
					// A null item at index i shows a toast with that index instead of failing.
					Toast.makeText(this, i+" is null", Toast.LENGTH_LONG).show();
				}	
		}
		try{
			if(cameras_Gallery.getCount() >= 1){
				if(cameras_Gallery.getItemAtPosition(position) != null){
							
					View v = (View)cameras_Gallery.getItemAtPosition(position); 
					LinearLayout cv = (LinearLayout) v;
					RoundedCamera rc = (RoundedCamera) cv.findViewById(R.id.cameras_img);
					rc.setPressed();
				}
			}
		}catch(Exception e){
			// Failures while marking the item are swallowed unless a history display is running,
			// in which case a generic error is shown.
			if(isShowImageWorking)
			{
				showError("");
			}
		}
		try{
			// Any highlighted camera makes the take-image button visible again.
			Button b = (Button) findViewById(R.id.cameras_take_new_image_button);
			b.setVisibility(View.VISIBLE);
		}catch(Exception e){}
   }
	 
	/**
	 * Rebuilds the camera strip, selects the first camera and loads its images; cameras must be
	 * non-empty, which inflateCameras ensures before showRelevantImages runs.
	 */
	public void cameFromCameraTab(){
		
		camerasAdapter = new CamerasAdapter(this,cameras);
		cameras_Gallery.setAdapter(camerasAdapter);		
		cameras_Gallery.setOnItemSelectedListener(cameraSelectedListener);
		cameras_Gallery.setSelection(0);
		cameras_Gallery.invalidate();
		inflateImagesFromCamera(cameras.get(0).getId());
	}
	
	/**
	 * On a worker thread, reads recent log records, picks the latest alarm's video-event UID,
	 * fetches that event and shows it; with no UID the no-images layout is shown.
	 */
	public void cameFromHomePage(){
		showProgressBusy(getString(R.string.ApplicationStartConnectingToServerMessageCameraImageButtonLoadingText));
		
		// imageDetails is set only by initialzeVariables, so null means the views have not been
		// wired yet.
		if(imageDetails == null){//not intilaized yet
			initialzeVariables();
		}
		new Thread(){
			public void run(){
				ArrayList<TCPLogRecord> records = new ArrayList<TCPLogRecord>();
				cameFromHomeStep1_GetLogs(records);
				
				cameFromHomeStep2_GetLastViUID(records);
				
				if(currentViUID == null){
					cancelProgressBusy();
					showNoImages(5);
				}
				else{
					hideNoImagesLayout();
					cameFromHomeStep3_GetVideoEvent();
					cameFromHomeStep4_PresentVideoEvent();
					// Resets the entry path so later loads behave as from the camera tab.
					cameFrom = CameFrom.CamerasTab;
				}								
		}}.start();		
	}

	/**
	 * Requests up to 110 log records from offset 0 newer than a fixed date, filling records in
	 * place; if the date cannot be parsed, no request is made and null is returned.
	 */
	private TASError cameFromHomeStep1_GetLogs(ArrayList<TCPLogRecord> records) {
		
		TASError e = null;
		
		Date dtNewerThan;
		try {
			dtNewerThan = DateUtils.parseDate("2009-11-20T18:18:22",
					new String[] { "yyyy-MM-dd'T'HH:mm:ss" });
		} catch (Exception e1) {		
			return e;
		}
		
		int offset = 0;
		int count = 110;
		TotalCount totalCount = new TotalCount(10);
		e = WebServiceHandler.getInstance().GetCPEventLogExWithPaging(GeneralInfo.getPINCode(), 
												GeneralInfo.getLangId(), 
												dtNewerThan, 
												offset, 
												count, 
												records, 
												totalCount);
		return e;
	}

	/**
	 * Takes the UID from the first record that has one and whose event name contains "Alarm" but
	 * not " Alarm " with spaces on both sides: "Burglary Alarm" matches, "Burglary Alarm Restored"
	 * does not. If no fetched record matches, the same test runs over the History screen's
	 * records.
	 */
	private void cameFromHomeStep2_GetLastViUID(ArrayList<TCPLogRecord> records) {
		//search for alarm //
		String foundViUID = null;
		
		for(TCPLogRecord record:records){
			if(record.getViUIDField()!=null &&
					record.getEventNameField().contains("Alarm") &&
					!record.getEventNameField().contains(" Alarm ")){
			
				foundViUID = record.getViUIDField();
				break;
			}
		}
		
		if(foundViUID != null){
			currentViUID = foundViUID;
		}else{
			// search in the history
			if(History.appHistory != null){
				for(TCPLogRecord record: History.appHistory.getRecords()){	
					
					if(record.getViUIDField()!=null &&
							record.getEventNameField().contains("Alarm") &&
							!record.getEventNameField().contains(" Alarm ")){
						
						currentViUID = record.getViUIDField();
						break;
					 }					
				}
			}
		}
	}

	/**
	 * Fetches the event for currentViUID into a new VideoEvent and, when it has streams, fills the
	 * parallel lists through collectDataForAdaptor on this worker thread.
	 */
	private void cameFromHomeStep3_GetVideoEvent() {
		currentVideoEvent = new VideoEvent();
		//get video event by uid (using get picture)
		WebServiceHandler.getInstance().getVideoEventByUID(GeneralInfo.getLangId(), currentViUID, currentVideoEvent);	 		
		 
		if(currentVideoEvent.getStreamsField() != null && 
				   currentVideoEvent.getStreamsField().size() > 0){
		    collectDataForAdaptor(currentVideoEvent);				   
		}
	}
	
	/**
	 * Posts the gallery rebuild and camera highlight, doing so only when the fetched event has
	 * streams.
	 */
	private void cameFromHomeStep4_PresentVideoEvent() {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
				if(currentVideoEvent.getStreamsField() != null && 
					   currentVideoEvent.getStreamsField().size() > 0){				
				
					ConfigureImagesGallery(); 
					setCamerasGraphics(currentCameraIndex);
				}	
			}			
		 });
	}

	/**
	 * Stops any take-image sequence, marks a history display as running, then fetches the event
	 * for viUID on a worker thread and either shows its pictures or the no-images layout.
	 */
	public void cameFromHistory(String viUID){
		
		isTackImageProssesWorking = false;
		// Later stages check this flag before showing errors or updating the galleries.
		isShowImageWorking = true;
		showProgressBusy(getString(R.string.ApplicationStartConnectingToServerMessageCameraImageButtonLoadingText));

		currentViUID = viUID;
		Thread t = new Thread()
		{ public void run()
			{
				//get video event by uid (using get picture)
				currentVideoEvent = new VideoEvent();
				TASError e = WebServiceHandler.getInstance()
						.getVideoEventByUID(GeneralInfo.getLangId(),
								currentViUID, currentVideoEvent);
				
				cancelProgressBusy();
				
				if(isShowImageWorking){	
					// Only ASNoError counts as success; any other result shows the no-images
					// layout.
					if (e == TASError.ASNoError){
						 /* The image was downloaded successfuly show the image the user */
						collectDataForAdaptor(currentVideoEvent);
						ConfigureImagesGallery();
						
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								cancelProgressBusy();
								if(isShowImageWorking){
									setCamerasGraphics(currentCameraIndex);	
								}							
							}							
						});
					}
					else{  /* Error cant load camera images */
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								cancelProgressBusy();
								if(isShowImageWorking){
									showNoImages(6);	
								}							
							}							
						});	 				
					}	
				}			  
			} 
		};
	t.start();
	}
	
	/**
	 * Final stage of taking an image: fetches the new event by UID and, while its first stream has
	 * no paths yet, waits 5 seconds and refetches, up to 15 times, stopping once paths appear, the
	 * take-image flag is cleared, or more than 80 seconds have passed since startTime.
	 */
	public void cameFromHistory2(String viUID){
		 startTime = 0;
		showProgressBusy(getString(R.string.ApplicationStartConnectingToServerMessageCameraImageButtonLoadingText));
		
		currentViUID = viUID;
		Thread t = new Thread()
		{ public void run()
			{
				boolean isfinished = false;
				boolean isTimeOut = false;   
				currentVideoEvent = new VideoEvent();	
				startTime = System.currentTimeMillis();
				if(isTackImageProssesWorking){
					//get video event by uid (using get picture)
				    
					TASError e = WebServiceHandler.getInstance()
							.getVideoEventByUID(GeneralInfo.getLangId(),
									currentViUID, currentVideoEvent);
					if(currentVideoEvent.getStreamsField() != null && currentVideoEvent.getStreamsField().size() > 0){
			    			ContentSeq cSeq = currentVideoEvent.getStreamsField().get(0); 
			    			if( cSeq != null && cSeq.getItemsPath( )== null){
			    				// 15 rounds of the 5-second wait in takeImageStep3 sleep 75
			    				// seconds, so the 80-second bound is reached only when the service
			    				// calls add more than 5 seconds in total.
			    				for(int i=0 ; i < 15 ; i++){
		    						if(isTackImageProssesWorking){
		    							
		    							// True means checkIfImageExsist has already downloaded and
		    							// shown the picture.
		    							isfinished = checkIfImageExsist(cSeq, e); 
		    								if(isfinished){
		    									break;
		    								}	
		    					/* check Timeout */
		    							long currentTime = System.currentTimeMillis();
		    							// Elapsed milliseconds divided by 1000 gives whole
		    							// seconds; 81 seconds or more ends polling as a timeout.
		    							if((currentTime - startTime) / 1000 > 80){ 
		    								isTimeOut = true;
		    								break; 
		    							}	
		    						}else{break;}
			    			}
			    		}
		    		}
					//check if is timeOut 
				    if(isTimeOut == true ){  
				    	cancelProgressBusy();
				    	showError("");
				    }  
				    
				  // after 15 attemps or if found picture the function will continue to presents the image to the user	
				    else if(isfinished == false && isTackImageProssesWorking){
						downloadAndShowImage(e);	
					}
					else{
						if(!isTackImageProssesWorking){ cancelProgressBusy(); }
					}	
				}	
					  
			} 
			
		/*check if image exsist on the server*/		
		   private boolean checkIfImageExsist(ContentSeq cSeq, TASError e){  
				takeImageStep3();
				long currentTime = System.currentTimeMillis();
	            if((currentTime - startTime) / 1000 > 80){
	            		return false; 
				}
	            currentVideoEvent = new VideoEvent();
	            if(isTackImageProssesWorking){
	 				// e is a parameter, so this result reaches only the downloadAndShowImage call
	 				// below, not the caller's variable.
	 				e = WebServiceHandler.getInstance()
	 						.getVideoEventByUID(GeneralInfo.getLangId(),
	 								currentViUID, currentVideoEvent);	
	 				if(isTackImageProssesWorking){
		 				currentTime = System.currentTimeMillis();
			            if((currentTime - startTime) / 1000 > 80){
			            		return false; 
						}
		 				if(currentVideoEvent.getStreamsField() != null && currentVideoEvent.getStreamsField().size() > 0){
		 					cSeq = currentVideoEvent.getStreamsField().get(0); 
		 	    			if(cSeq == null || cSeq.getItemsPath() != null){
		 	    				downloadAndShowImage(e);
		 	    				return true;
		 	    			}
		 	    		}
	 				}
	            }
				return false;
			}
		   
		/* download the image from the server and present to the user */
		   private void downloadAndShowImage(TASError e){
			   		cancelProgressBusy();
					if (e == TASError.ASNoError)
					{ 
						/* The image was downloaded successfuly show the image the user */
						try{
							showVideoEvent2(currentVideoEvent);	
							runOnUiThread(new Runnable() {
									@Override
									public void run() {
										cancelProgressBusy();
										setCamerasGraphics(currentCameraIndex);	
									}							
								});
						}catch(Exception error){
							showError(null);
						}
					}		
					else  { /* Error cant load camera images */
						runOnUiThread(new Runnable() {
						  @Override
						  public void run() {						
							  cancelProgressBusy();					
						   }
						});
                     }	
				}
		   
		};t.start();
	}
	
	/**
	 * Runs the three loading steps in order, since each needs the previous one: zones become
	 * cameras, then events are loaded, then thumbnails are matched to cameras; it returns true
	 * only if the first two succeed.
	 */
	private Boolean loadData(){
		Boolean ans=false;
		
		isInGettingData = true;
		if (loadCamerasFromWS()== true){ 
			if (loadAllImagesToCamerasFromWS()== true){
				loadImagesForCameras(); 
				ans = true;	  
			}
			
		}
		isInGettingData = false;
		return ans;
	}
	

	/**
	 * Clears the update flag before calling init, so repeated calls such as onCreate followed by
	 * onResume load only once.
	 */
	public void update(){
		if(GeneralInfo.isUpdateCameras()){
		
			Log.d("Cameras", "isUpdateCameras");
			GeneralInfo.setUpdateCameras(false);
			init();
		}
	}

	/**
	 * Builds one CameraView per zone that has both a PIR camera field and a name, with id zone
	 * index plus one; zones 0 to 3 with cameras in zones 1 and 3 give ids 2 and 4. The service is
	 * asked for the CP state only when the cached reply has no zones.
	 */
	private Boolean loadCamerasFromWS(){

		 cameras = new ArrayList<CameraView>();
		 
		if(WebServiceHandler.getInstance().getRep().geteCReplyField().getZonesField() == null){
		
		 TASError err = WebServiceHandler.getInstance()
						.getCPState(GeneralInfo.getPINCode(), WebServiceHandler.getInstance().getRep());
		 	// A failed state request returns false, which makes loadData report failure.
		 	if(err!= TASError.ASNoError){
		 		return false;
		 	}
		}
		ArrayList<TCPZone> zone = WebServiceHandler.getInstance().getRep().geteCReplyField().getZonesField();
		
		if(zone!=null&&zone.size()>0)
			for(int i=0;i<zone.size();i++){
				if(zone.get(i).getPirCamField() != null && zone.get(i).getNameField() != null){ 
					CameraView cameraView = new CameraView(this);
					cameraView.setZoneIdex(i);
					cameraView.setId(i+1);
					if(!camZoneExists(i)){							
						cameras.add(cameraView);
					}	
				}		
			}		
		return true;
	}
	
	/**
	 * Linear scan reporting whether a camera for this zone index is already in the list.
	 */
	private Boolean camZoneExists(int zoneId){
		Boolean retVal=false;
		for(int i=0; i < cameras.size(); i++){
			if(cameras.get(i).getZoneIdex() == zoneId){
				retVal = true;
			}
		}
		return retVal;
	}
	
	/**
	 * Loads video events into the static videoEvents list, passing -1 for both offset and count;
	 * true only when the service returns ASNoError.
	 */
	private Boolean loadAllImagesToCamerasFromWS(){
		Boolean retVal = false;
		String dtNewerThan = "2000-11-22T09:27:24.847";
		int offset = -1;
		int count = -1; 
		videoEvents = new ArrayList<VideoEvent>();  	
		TASError e = WebServiceHandler.getInstance()
				.getVideoEventsWithPaging(GeneralInfo.getPINCode(), GeneralInfo.getLangId(), dtNewerThan, offset, count,videoEvents,new TotalCount(0));
		if(e == TASError.ASNoError){
			retVal = true;
		}	
		return retVal;
	}
	
	/**
	 * Keeps the first event for each camera id in videoEvents order, skipping events without
	 * streams; first-stream camera ids 2, 3, 2 keep events 0 and 1.
	 */
	public ArrayList<VideoEvent> chooseImagesForCamera(){
		ArrayList<VideoEvent> camerasImagesHelper =new ArrayList<VideoEvent>();
		for(int i= 0; i < videoEvents.size() ; i++){
			int j=0; 
			if(videoEvents.get(i).getStreamsField() != null && videoEvents.get(i).getStreamsField().size() >0 ){
				boolean isInlist = false;
				for(; j< camerasImagesHelper.size() ; j++ ){
					if(camerasImagesHelper.get(j).getStreamsField().get(0).getCameraIdField() == videoEvents.get(i).getStreamsField().get(0).getCameraIdField()){
						isInlist=true;							
					}		
				}
				if(!isInlist){ camerasImagesHelper.add(videoEvents.get(i)); } 
			}
		}
		 return camerasImagesHelper;
	}
	
	/**
	 * Gives each camera its thumbnail and name from the first matching event whose first stream
	 * has a path, and makes the first camera the current one.
	 */
	public void loadImagesForCameras(){
		ArrayList<VideoEvent> camerasImagesHelper = chooseImagesForCamera();
		Collections.sort(camerasImagesHelper, new CustomComparator()); 
		for(CameraView camera : cameras){
			for(VideoEvent v : camerasImagesHelper){
				// The null-bitmap test means only the first matching event sets a camera's
				// picture.
				if(camera.getId() == v.getStreamsField().get(0).getCameraIdField() && camera.getBitmap() == null){
					if(v.getStreamsField().get(0).getItemsPath() != null && v.getStreamsField().get(0).getItemsPath().getItemsPathString().size() >0){ 
						String path = v.getStreamsField().get(0).getItemsPath().getItemsPathString(0);
						Bitmap bitmap= WebServiceHandler.getInstance().GetPicture(path);
						camera.setBitmap(bitmap);
						camera.setName(WebServiceHandler.getInstance().getRep().geteCReplyField().getZonesField().get(camera.getZoneIdex()).getNameField());				
					}					
				}
			}			
		}
    // With a single camera, a click on the view itself also loads its images.
    if(cameras.size() == 1){ 
    	cameras.get(0).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
				inflateImagesFromCamera(cameras.get(0).getId());
				}});} 
    if(cameras.size() > 0 ){	
    	currentCamID = cameras.get(0).getId();
        }	
  }
	
	/**
	 * Rebuilds the menu every time it is shown; item 0 is hidden with no cameras and item 1 with
	 * an empty image gallery, which ties visibility to the item order in the menu resource.
	 */
	@Override
	public  boolean onPrepareOptionsMenu(Menu menu2) {
	  menu2.clear(); 
	  MenuInflater inflater = getMenuInflater(); 
	  inflater.inflate(R.menu.cameras_menu, menu2);
	
	  if(cameras == null || cameras.size() == 0){ menu2.getItem(0).setVisible(false); }    
	  
	  if(images_Gallery.getCount() == 0){ menu2.getItem(1).setVisible(false); }
	  return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == R.id.cameras_logoff) {
			logoff();
		} else if (item.getItemId() == R.id.cameras_settings) {
			setting();
		} else if (item.getItemId() == R.id.cameras_save_current_image) {
			 	saveCurentImage();
		} else if (item.getItemId() == R.id.cameras_take_new_image){
			takeNewImage();
		}
		
		return true;
	}
	
	/**
	 * Asks for confirmation and logs out only on the positive button.
	 */
	public void logoff() {
		AlertDialog.Builder alert_box = new AlertDialog.Builder(Cameras.this);
		alert_box.setMessage(R.string.LogoutAlertMessage);
		alert_box.setTitle(R.string.LogoutAlertTitleLogoutButtonText);
		alert_box
				.setPositiveButton(
						R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								GeneralFunction.logoutAsync(getApplication());
							}
						}).setNegativeButton(
						R.string.CamerasAndControlScreenDeviceActionCancelButtonTextCancelButtonTextLogoutAlertDismissCommandNotificationContactScreenDeleteAlertDismissCommand,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();
	}

	/**
	 * In the free version that needs an upgrade it shows the purchase dialog; otherwise it stores
	 * the selected picture in the device's MediaStore, with a title prefixed by the gallery
	 * position, and reports failure when the insert returns null.
	 */
	public void saveCurentImage() {
		if(GeneralInfo.isFreeVersion() 
				&& GeneralInfo.getIsNeedToBuyNewVersion() 
				&& !GeneralInfo.getIsFullFreeVersionForPlayStor())
		{
			BuyFullVersion.showDialog(this);
		}else{
			
			// The gallery position indexes currentCameraBitmaps because the adapter was built over
			// that list.
			Bitmap bmap = currentCameraBitmaps.get(images_Gallery.getSelectedItemPosition());	
			if (bmap == null) {
				showError(getString(R.string.SaveImageErrorMsg));
			} else {
				String ans = MediaStore.Images.Media.insertImage(getContentResolver(), bmap,// image
						 															// from
						 															// server
						images_Gallery.getSelectedItemPosition() + "Acme Image",// title
						"Acme Image");// description
					if (ans == null) {
						showError(getString(R.string.SaveImageErrorMsg));
				} else {
					Toast.makeText(getApplicationContext(), "Picture Saved", Toast.LENGTH_LONG).show();
				}
			}
		}	
	}

	
	/**
	 * Takes a live picture: step 1 fetches one existing event as a time reference, step 2 triggers
	 * the selected zone's camera, step 3 waits 5 seconds, step 4 looks for events from one minute
	 * before that reference, and a found UID is handed to cameFromHistory2.
	 */
	public void takeNewImage(){	
		
		if(isInLoadMode == false){
			try
			{
				if(GeneralInfo.getIsNeedToBuyNewVersion()
						&& GeneralInfo.isFreeVersion()
						&& (!GeneralInfo.getIsFullFreeVersionForPlayStor())){
					//no picture can be taken by user which is using the app as free version
					BuyFullVersion.showDialog(this);
				} 
				else
				{
					//count the snapshot in the user app settings
					GeneralInfo.increaseUserAppSetting(GeneralInfo.UserAppSetting.NUM_OF_SNAPSHOTS);
						
					showProgressBusy(getString(R.string.CameraImagesScreenLiveImageMessageTitle));
					
					Thread t = new Thread()
					{ public void run()
						{
							// Raised at the start of the thread; cameFromHistory clears it, and
							// each stage below checks it and stops quietly once it is false.
							isTackImageProssesWorking  = true; 
							TASError ans1 = null;
							TASError ans2 = null;
							ArrayList<VideoEvent> oldEvent = new ArrayList<VideoEvent>();
							ArrayList<VideoEvent> newEvent = new ArrayList<VideoEvent>();
							
							ans1 = takeImageStep1(oldEvent);
							if(!isTackImageProssesWorking){
								cancelProgressBusy();
								return;
							}
							// An event must already exist to serve as the time reference; without
							// one the sequence stops with an error.
							if(ans1 == TASError.ASNoError && oldEvent.size() > 0){
								ans2 = takeImageStep2();
							}
							else{
								showError(null);
								cancelProgressBusy();
								return;
							}
							if(!isTackImageProssesWorking){
								cancelProgressBusy();
								return;
							}
							if(ans2 == TASError.ASNoError){
								takeImageStep3();
							}
							else{
								showError(null);
								cancelProgressBusy();
								return;
							}
							if(!isTackImageProssesWorking){
								cancelProgressBusy();
								return;
							}
							
							// The reference time comes from the event fetched in step 1.
							TASError ans4 = takeImageStep4(oldEvent.get(0).getEventElasDateTimeField(),newEvent);
							if(!isTackImageProssesWorking){
								cancelProgressBusy();
							}
							
							if(ans4 == TASError.ASNoError){
								if(newEvent.size() > 0 && newEvent.get(0).getuIDField() != null ){
									
									cameFrom = CameFrom.History;
									if(isTackImageProssesWorking){
										cameFromHistory2(newEvent.get(0).getuIDField());
										
									}
								}
								else
								{
									boolean find = false;
									
									// Up to 9 more rounds, each sleeping 5 seconds, which adds at
									// most 45 seconds of waiting before the image-not-found error.
									for(int counter=0; counter < 9 ; counter++){
										takeImageStep3();
										ArrayList<VideoEvent> newEvent1 = new ArrayList<VideoEvent>();
										TASError ans41 = takeImageStep4(oldEvent.get(0).getEventElasDateTimeField(),newEvent1);
										if(ans41 == TASError.ASNoError && newEvent1.size() > 0 && newEvent1.get(0).getuIDField() != null){
											
											cameFrom = CameFrom.History;
											if(isTackImageProssesWorking){
												cameFromHistory2(newEvent1.get(0).getuIDField());
											}
											
											find = true;
											break;										
										}
									}	
									if(find == false){
										showError(getString(R.string.GetImageErrorMsg));
										cancelProgressBusy();
									}
									
								}
								// Set whenever step 4 succeeded, so the History screen reloads.
								GeneralInfo.setUpdateHistory(true);
							}
							else{
								showError(null);
								cancelProgressBusy();
							}
						} 
					};
					t.start(); 			
				}
			}
			catch(Exception e)
			{ cancelProgressBusy(); }
		}
	}
	
	/**
	 * Asks the service for one video event from offset 0 and fills newevent with it.
	 */
	public TASError takeImageStep1(ArrayList<VideoEvent> newevent){
		setProgressText(getString(R.string.CameraImagesScreenLiveImageMessageTitle));
		TASError err = WebServiceHandler.getInstance()
						.getVideoEventsWithPaging(GeneralInfo.getPINCode(), GeneralInfo.getLangId(), "2000-11-22T09:27:24.847", 0, 1,newevent,new TotalCount(0));
		return err;			
	}

	/**
	 * Triggers the camera of zone currentCamID - 1, undoing the plus-one in loadCamerasFromWS:
	 * camera id 3 is zone 2.
	 */
	public TASError takeImageStep2(){
		setProgressText(getString(R.string.CameraImagesScreenLiveImageMessageTitle));
		TASError err = WebServiceHandler.getInstance()
						.triggerZoneCamera(GeneralInfo.getPINCode(), currentCamID - 1, WebServiceHandler.getInstance().getRep().geteCReplyField().getZonesField().get(currentCamID - 1).getPirCamField(), WebServiceHandler.getInstance().getRep());
		return err;
	}
	
	/*  step3: need to wait some seconds */
	public void takeImageStep3() {
		setProgressText(getString(R.string.CameraImagesScreenLiveImageMessageTitle));
		
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Builds a query time one minute earlier than date and asks for one event from offset 0 newer
	 * than it, filling newevent.
	 */
	public TASError takeImageStep4(Date date, ArrayList<VideoEvent> newevent) {
		setProgressText(getString(R.string.CameraImagesScreenLiveImageMessageTitle));
		
		Date lastImageTime = new Date(date.getYear(),date.getMonth(),date.getDate(),date.getHours(),date.getMinutes(),date.getSeconds());
		// Date is lenient, so subtracting across the hour rolls over: 10:00:30 becomes 9:59:30.
		lastImageTime.setMinutes(lastImageTime.getMinutes() - 1);				/*catch few images before the last one */
		String currentImageTime = WebServiceHandler.getInstance().ConvertDateToWSFormat(lastImageTime);
		
		TASError err = WebServiceHandler.getInstance().getVideoEventsWithPaging(GeneralInfo.getPINCode(), 
									GeneralInfo.getLangId(), 
									currentImageTime, 
									0, 
									1,
									newevent,
									new TotalCount(7));
		return err;
	}
	
	public void setting(){
		Intent main = new Intent(this, Settings.class);
		startActivity(main);
	}
	
	/**
	 * Shows both arrows, then hides the left one at the first image and the right one at the last;
	 * with 3 images, position 1 keeps both and a single image hides both.
	 */
	public void setArrowsVisibility(int position){
	 	arrowLeft.setVisibility(View.VISIBLE);
	 	arrowRight.setVisibility(View.VISIBLE);
	 				 				    	
	    if(position == 0){
	    	arrowLeft.setVisibility(View.GONE);
    	}
	      
	    if(position == images_Gallery.getCount()-1){
	      	arrowRight.setVisibility(View.GONE);
	    }
	}

	 
	 /**
	  * INVISIBLE keeps the arrows' layout space, unlike the GONE used in setArrowsVisibility.
	  */
	 public void hideArrows(){
	    arrowLeft.setVisibility(View.INVISIBLE);
	    arrowRight.setVisibility(View.INVISIBLE);
	 }
	 
	 /**
	  * Makes visible any arrow that has images beyond it from the current selection, and brings it
	  * above the gallery.
	  */
	 public void showArrows(){
		    
			if(images_Gallery.getSelectedItemPosition() != 0){
			    arrowLeft.setVisibility(View.VISIBLE);
				arrowLeft.bringToFront();
			}
			  
			if(images_Gallery.getSelectedItemPosition() != images_Gallery.getCount()-1){
			   	arrowRight.setVisibility(View.VISIBLE);
				arrowRight.bringToFront();
			}
			
			// Re-selecting the current position fires the selection listener, which updates the
			// date, counter and arrows.
			images_Gallery.setSelection(images_Gallery.getSelectedItemPosition());
	 }
	 
	 /**
	  * At load the first image is selected, so only the right arrow can apply, and only with more
	  * than one image.
	  */
	 private void initArrows(){
		 //on init hide left arrow
		 arrowLeft.setVisibility(View.INVISIBLE);
			if(images_Gallery.getCount() > 1){
				arrowRight.setVisibility(View.VISIBLE);
			}
		 }

	 /**
	  * Like showArrows but for a given position; it never hides an arrow.
	  */
	 public void showArrows(int position){
		if(position != 0){
			arrowLeft.setVisibility(View.VISIBLE);
		}
		if(position != images_Gallery.getCount()-1){
			arrowRight.setVisibility(View.VISIBLE);
		}		
	 }
	 
	/**
	 * Shows a dialog with an OK button on the UI thread; null or empty messages become the generic
	 * error text, and because the text is read from errMsg when the runnable runs, a second call
	 * before then changes the message shown.
	 */
	private void showError(String msg) {
		errMsg = msg;
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(errMsg == null || errMsg.equals("")){
					errMsg = getString(R.string.OccuredErrorMsg);	
				}
				 
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(Cameras.this);
				alt_bld.setMessage(errMsg).setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = alt_bld.create();
				alert.show();
			}
		});
	}
	
	/**
	 * Sets the overlay text, then posts showing the busy overlay above the other views and
	 * disabling input through disableViewsWhileLoading.
	 */
	public void showProgressBusy(String msg){
		setProgressText(msg);
		Cameras.appAct.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				LinearLayout busy = (LinearLayout)findViewById(R.id.cameras_busy_layout);
				busy.setVisibility(View.VISIBLE);
				busy.bringToFront();
				
			    disableViewsWhileLoading();
			}
		});
	}
	
	/**
	 * Posts hiding the overlay, resetting its text to the default loading message and re-enabling
	 * input.
	 */
	public void cancelProgressBusy(){
		Cameras.appAct.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				setProgressText(getString(R.string.ApplicationStartConnectingToServerMessageCameraImageButtonLoadingText));
				((LinearLayout)findViewById(R.id.cameras_busy_layout)).setVisibility(View.GONE);
				
				enableViewsWhileLoading();
			}
		});	
	}
	
	public void hideNoImagesLayout(){
		Cameras.appAct.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				((LinearLayout)findViewById(R.id.cameras_no_images_layout)).setVisibility(View.GONE);
			}
		});	
	}
	
	/**
	 * Changes the view directly, so it must be called on the UI thread.
	 */
	public void hideNoCamerasLayout(){
		((LinearLayout)findViewById(R.id.cameras_no_cameras_layout)).setVisibility(View.GONE);
	}
	
	/**
	 * Hides the image gallery and shows the take-image button; posted so worker threads can call
	 * it.
	 */
	public void hideImagesLayout(){
	   runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Gallery imagesGalary = (Gallery)findViewById(R.id.gallery1);
						imagesGalary.setVisibility(View.GONE);
						
						images_Gallery.setVisibility(View.GONE);
						Button takeImage = (Button)Cameras.this.findViewById(R.id.cameras_take_new_image_button);
						if(takeImage != null){
							takeImage.setVisibility(View.VISIBLE);
						}							
			}			
		});
	}

	public void showImagesLayout(){
		   runOnUiThread(new Runnable(){
						@Override
						public void run() {
							Gallery imagesGalary = (Gallery)findViewById(R.id.gallery1);
							imagesGalary.setVisibility(View.VISIBLE);
				}			
			});
	}
	
	/**
	 * Clears the date and counter, hides the gallery and take-image button, and shows the
	 * no-images layout with its message while hiding the no-cameras label.
	 */
	private void showNoImages(int index){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {		
				
				imageDetails.setText("");
				imageAmount.setText("");
				hideImagesLayout();
				LinearLayout noImagesLayout = (LinearLayout)findViewById(R.id.cameras_no_images_layout);
				noImagesLayout.setVisibility(View.VISIBLE);
				noImagesLayout.bringToFront();
				((TextView)findViewById(R.id.cameras_no_images_msg_text)).setText(R.string.CamerasAndControlScreenNoCamerasMessage);
				((TextView) findViewById(R.id.cameras_no_cameras_lbl)).setVisibility(View.GONE);
				Button takeImage = (Button)findViewById(R.id.cameras_take_new_image_button);
				if(takeImage != null){
					takeImage.setVisibility(View.GONE);
				}				
				
			}			
		});
	}
	
	/**
	 * Touches views directly, so it needs the UI thread; inflateCameras calls it from a UI
	 * runnable.
	 */
	private void showNoCameras(){
		
		LinearLayout noCamerasLayout = (LinearLayout)findViewById(R.id.cameras_no_cameras_layout); 
		noCamerasLayout.setVisibility(View.VISIBLE);
		noCamerasLayout.bringToFront();
		((TextView) findViewById(R.id.cameras_no_cameras_lbl)).setText(R.string.CamerasAndControlScreenNoCamerasMessage);
		((TextView)findViewById(R.id.cameras_no_images_msg_text)).setVisibility(View.GONE);
		
		Button takeImage = (Button)findViewById(R.id.cameras_take_new_image_button);
		if(takeImage != null){
			takeImage.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * Back asks for confirmation to log out instead of simply leaving the screen.
	 */
	public void onBackPressed(){
		exitApp();
	}	
	/**
	 * On confirmation stops Home's service, starts an asynchronous logout and finishes this
	 * screen, then pauses the UI thread 500 ms.
	 */
	private void exitApp(){
		AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
		alert_box.setMessage(R.string.LogoutAlertMessage);
		alert_box.setTitle(R.string.LogoutAlertTitleLogoutButtonText);
		alert_box
				.setPositiveButton(
						R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								Home.appAct.stopWorkingService(); 
								GeneralFunction.logoutAsync(getApplication());
								Cameras.this.finish();
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) { }
								android.os.Process.myPid();								
							}
						}).setNegativeButton(
						R.string.CamerasAndControlScreenDeviceActionCancelButtonTextCancelButtonTextLogoutAlertDismissCommandNotificationContactScreenDeleteAlertDismissCommand,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();
	}
	
	/**
	 * Sets isInLoadMode and disables the buttons, both galleries and every direct child of the
	 * root layout; currentLayout is assigned in onCreate, and the catch covers it being null.
	 */
	private void disableViewsWhileLoading(){
		isInLoadMode=true;
		if(takeImageBtn1 != null ){
			takeImageBtn1.setEnabled(false);
		}
		if(takeImageBtn2 != null ){
			takeImageBtn2.setEnabled(false);
		}
		if(cameras_Gallery != null){
			cameras_Gallery.setEnabled(false);
		}
		if(images_Gallery != null){
			images_Gallery.setEnabled(false);
		}
		try{
			for(int i=0 ; i < currentLayout.getChildCount(); i++){
				currentLayout.getChildAt(i).setEnabled(false);
			}			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Reverse of disableViewsWhileLoading: clears isInLoadMode and re-enables the same views.
	 */
	private void enableViewsWhileLoading(){
		isInLoadMode=false;
		try{
			for(int i=0 ; i < currentLayout.getChildCount(); i++){
				currentLayout.getChildAt(i).setEnabled(true);
			}
		}catch(Exception e){e.printStackTrace();}
		if(takeImageBtn1 != null ){
			takeImageBtn1.setEnabled(true);
		}
		if(takeImageBtn2 != null ){
			takeImageBtn2.setEnabled(true);
		}
		if(cameras_Gallery != null){
			cameras_Gallery.setEnabled(true);
		}
		if(images_Gallery != null){
			images_Gallery.setEnabled(true);
		}
	}
	
	/**
	 * Posts the overlay text change, so worker threads can update progress text.
	 */
	private void setProgressText(final String msg){
		String newMsg = msg;
		runOnUiThread(new Runnable(){
			public void run() {
				((TextView)Cameras.this.findViewById(R.id.update_text)).setText(newMsg);
				
			}
		});
	}
	
	/**
	 * Stores the count as a string under the "NumOfPicturesTaken" preferences; commit writes
	 * synchronously.
	 */
	public void importNumOfPicturesTaken(int iNumOfPicturesTaken) {
		SharedPreferences sharePreferences = getSharedPreferences("NumOfPicturesTaken", 0);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putString("numOfPicturesTaken",iNumOfPicturesTaken+"");
		editor.commit();
	}
	
	/**
	 * Reads the count stored by importNumOfPicturesTaken, defaulting to "0"; a stored non-number
	 * would make parseInt throw.
	 */
	public int getNumOfPicturesTaken() {
		SharedPreferences sharedPreferences = getSharedPreferences("NumOfPicturesTaken", 0);
		String numOfPicturesTaken = sharedPreferences.getString("numOfPicturesTaken", "0");
		return Integer.parseInt(numOfPicturesTaken);	
	}
	
	/**
	 * A downloaded picture together with the path and stream indexes it came from.
	 */
	class ServerImage{
		
		private Bitmap bitmap;
		private int pathIndex;
		private int contentSeqIndex;
		
		public ServerImage(Bitmap bitmap,int pathIndex, int contentSeqIndex) {
			super();
			this.bitmap = bitmap;
			this.pathIndex = pathIndex;
			this.contentSeqIndex = contentSeqIndex;
		}
		public Bitmap getBitmap() {
			return bitmap;
		}
		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		public int getPathIndex() {
			return pathIndex;
		}
		public void setPathIndex(int pathIndex) {
			this.pathIndex = pathIndex;
		}
		public int getContentSeqIndex() {
			return contentSeqIndex;
		}
		public void setContentSeqIndex(int contentSeqIndex) {
			this.contentSeqIndex = contentSeqIndex;
		}	
	}
	
	/**
	 * Map key for a picture by path index and stream index, compared by value so a newly built key
	 * finds a stored entry.
	 */
	class ServerImageIdentity{
		private int pathIndex;
		private int contentSeqIndex;
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Combines both indexes: stream 2, path 1 gives 31 * (31 * 1 + 2) + 1 = 1024.
			result = prime * result + contentSeqIndex;
			result = prime * result + pathIndex;
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Exact class comparison, so only another ServerImageIdentity with equal indexes is
			// equal.
			if (getClass() != obj.getClass())
				return false;
			ServerImageIdentity other = (ServerImageIdentity) obj;
			if (contentSeqIndex != other.contentSeqIndex)
				return false;
			if (pathIndex != other.pathIndex)
				return false;
			return true;
		}
		
		public ServerImageIdentity( int pathIndex, int contentSeqIndex) {
			super();
			this.pathIndex = pathIndex;
			this.contentSeqIndex = contentSeqIndex;
		}
		public int getPathIndex() {
			return pathIndex;
		}
		public void setPathIndex(int pathIndex) {
			this.pathIndex = pathIndex;
		}
		public int getContentSeqIndex() {
			return contentSeqIndex;
		}
		public void setContentSeqIndex(int contentSeqIndex) {
			this.contentSeqIndex = contentSeqIndex;
		}
		
		
	}
}
