/*
 * Shows a road event in a borderless dialog: who reported it, how long ago, what kind of event it
 * is, and its photo. onCreate fills the text views from the RoadEvent, creates the DataSaveManager
 * and then starts LoadImageTask. The task looks for the photo in a local folder first, otherwise
 * fetches it from the server, and scales it to 60% of the screen height. onPostExecute, back on
 * the UI thread, shows the photo or a placeholder. Touching the photo area closes the dialog.
 */
package pl.galdeza.obd.readerfree.gui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.datasave.DataSaveManager;
import pl.galdeza.obd.readerfree.datasave.RoadEvent;

public class RoadEventPhotoDialog extends Dialog {

	ImageView eventPhoto;
	RelativeLayout photoLayout;
	Activity parentActivity;
	ProgressDialog pdial;
	TextView senderNick;
	TextView updateTime;
	TextView eventDescription;
	String photo_url = "";
	RoadEvent roadEvent;
	DataSaveManager dsManager = null;

	/**
	 * The context must be an Activity because it is cast for the DataSaveManager; any other
	 * Context throws ClassCastException here.
	 */
	public RoadEventPhotoDialog(Context context, String nphoto_url, RoadEvent re) {
		super(context);
		parentActivity = (Activity) context;
		photo_url = nphoto_url;
		roadEvent = re;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_dialog_layout);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		eventPhoto = (ImageView)findViewById(R.id.eventRoadPhoto);
		photoLayout = (RelativeLayout)findViewById(R.id.eventRoadPhotoLayout);
		senderNick = (TextView)findViewById(R.id.eventSenderName);
		updateTime = (TextView)findViewById(R.id.eventDateValue);
		eventDescription = (TextView)findViewById(R.id.eventDescription);
		// Any touch on the photo area dismisses the dialog; returning false leaves the event
		// unconsumed.
		photoLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				RoadEventPhotoDialog.this.dismiss();
				return false;
			}
		});
		if (roadEvent.nick != null && roadEvent.nick.length() > 0) {
			senderNick.setText(" " + roadEvent.nick);
		} else {
			senderNick.setText(" anonymous");
		}
		
		// A zero or negative time is passed as 0, the epoch, so the elapsed days run far past 14
		// and the label becomes the over-two-weeks text.
		if (roadEvent.eventtime > 0) {
			updateTime.setText(" " + getActualizationMessage(roadEvent.eventtime));
		} else {
			updateTime.setText(" " + getActualizationMessage(0));
		}
		eventDescription.setText(getEventDescription(roadEvent));
		// the background task may use dsManager, so create it first
		dsManager = new DataSaveManager(parentActivity,"");
		//download image in background
		LoadImageTask lit = new LoadImageTask(getContext(),roadEvent);
		executeAsyncTask(lit,photo_url,roadEvent.photoname);
	}
	
	/**
	 * Maps the event type to a localized label; a type outside these six cases gives an empty
	 * string.
	 */
	private String getEventDescription(RoadEvent re) {
		String message = "";
		switch (re.eventtype) {
			case RoadEvent.EVENT_TYPE_POGODA:
				message = getContext().getString(R.string.bad_weather);
				break;
			case RoadEvent.EVENT_TYPE_WYPADEK:
				message = getContext().getString(R.string.car_crash);
				break;
			case RoadEvent.EVENT_TYPE_FOTORADAR:
				message = getContext().getString(R.string.photoradar);
				break;
			case RoadEvent.EVENT_TYPE_POLICJA:
				message = getContext().getString(R.string.police_patrol);
				break;
			case RoadEvent.EVENT_TYPE_KOREK:
				message = getContext().getString(R.string.traffic_jam);
				break;
			case RoadEvent.EVENT_TYPE_KAMERA:
				message = getContext().getString(R.string.red_light_camera);
				break;
		}
		return message;
	}
	
	/**
	 * Builds a relative label from a Unix time in seconds. Days are counted by integer division of
	 * the elapsed seconds, not by calendar date: 90,000 s ago gives 1, so "yesterday" plus HH:mm
	 * in the device time zone, while 23 hours ago counts as today even across midnight. More than
	 * 14 days gives the over-two-weeks text; a future time gives a negative count and an empty
	 * string.
	 */
	private String getActualizationMessage(int updateTime) {
		String outs = "";
		int currTime = (int) (System.currentTimeMillis() / 1000);
    	
    	String date_format = "HH:mm";
    	SimpleDateFormat sdf = new SimpleDateFormat(date_format);
    	sdf.setTimeZone(TimeZone.getDefault());
    	
    	// The long literal keeps the millisecond product from overflowing int.
    	String current_times = sdf.format(new Date(updateTime * 1000L));
    	
    	int days = (currTime - updateTime) / 86400;
    	if (days == 0) {
    		outs += getContext().getResources().getString(R.string.today) + " " + current_times;
    	} else if (days == 1) {
    		outs += getContext().getResources().getString(R.string.yesterday) + " " + current_times;
    	} else if (days > 1 && days <= 14) {
    		outs += days + " " + getContext().getResources().getString(R.string.days_ago);
    	} else if (days > 14) {
    		outs += getContext().getResources().getString(R.string.over_2_weeks);
    	}
    	return outs;
    }
	
	/**
	 * Loads and scales the photo off the UI thread; errorCode stays 0 on success and becomes -1
	 * when no bitmap was obtained, and bmp carries the result to onPostExecute.
	 */
	class LoadImageTask extends AsyncTask<String, Integer, String> {

	    private int errorCode = 0;
	    private RoadEvent roadEvent;
	    Bitmap bmp;
	    private Context context;

	    public LoadImageTask(Context context,RoadEvent nroadEvent) {
	        this.context = context;
	        roadEvent = nroadEvent;
	    }
	    
	    /**
	     * Uses izzydrivefree_files on external storage when it is mounted, otherwise under the
	     * app's files dir; returns null when the file is missing or cannot be decoded.
	     */
	    private Bitmap loadLocally(String bmapname) throws FileNotFoundException {
	    	String root_dir;
	    	Bitmap retbmp = null;
	    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	    		root_dir = Environment.getExternalStorageDirectory().getPath() + "/izzydrivefree_files/";	    		
	    	} else {
	    		root_dir = context.getFilesDir().getPath() + "/izzydrivefree_files/";
	    	}
	    	File bmapfile = new File( root_dir + bmapname);
	    	if (bmapfile.exists()) {
	    		FileInputStream fis = new FileInputStream(bmapfile);
	    		retbmp = BitmapFactory.decodeStream(fis);
	    	}
	    	return retbmp;
	    }
	    
	    
	    @Override
	    protected String doInBackground(String... urls) {
	    	// urls[0] gets the event's position and type appended with '&', so it must already
	    	// hold a query string.
	    	String bmapurl = urls[0] + "&lon=" + roadEvent.lon + "&lat=" +roadEvent.lat + "&type=" +roadEvent.eventtype;
	    	//check if we have local
	    	if (urls.length > 1 && urls[1] != null) {
	    		//check locally
	    		try {
					bmp = loadLocally(urls[1]);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
	    	}
	    	// The server is asked only when no local copy was loaded; any exception there leaves
	    	// bmp null.
	    	if (bmapurl != null && bmp == null) {
		    	try {
		    		bmp = dsManager.readImageFromServer(bmapurl);
		    	} catch (Exception e) {
		    		
		    	}
	    	}
	    	if (bmp == null) {
	    		errorCode = -1;
	    	} else {
	    		//scale here our photo
	    		DisplayMetrics dMetr = context.getResources().getDisplayMetrics();
	            // Example: on a 1280-pixel-high screen the target is 768, so a 400x300 photo
	            // becomes about 1024x768, keeping its aspect ratio.
	            float targetheight = dMetr.heightPixels * 0.6f;
	            bmp = getResizedBitmap(bmp, (int)(bmp.getHeight() * (targetheight / bmp.getHeight())), 
	            		(int)(bmp.getWidth() * (targetheight / bmp.getHeight()))); 
	    	}
	    	return null;
	    }

	    @Override
	    protected void onPreExecute() {
	        
	    }

	    @Override
	    protected void onPostExecute(String msg) {
	        // Display result
	        
	        if (errorCode == 0) {
	        	eventPhoto.setImageBitmap(bmp);
	        	eventPhoto.setVisibility(View.VISIBLE);
	        	photoLayout.setVisibility(View.VISIBLE);
	        } else {
	        	// On failure only the placeholder is set; visibility is not changed here.
	        	eventPhoto.setImageDrawable(getContext().getResources().getDrawable(R.drawable.no_photo));
	        }
	        
	    }
	    
	    /**
	     * Scales bm to the given size with a matrix, height argument before width; the filter flag
	     * smooths the scaled pixels.
	     */
	    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
			int width = bm.getWidth();
			int height = bm.getHeight();
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// CREATE A MATRIX FOR THE MANIPULATION
			Matrix matrix = new Matrix();
			// RESIZE THE BIT MAP
			matrix.postScale(scaleWidth, scaleHeight);

			// "RECREATE" THE NEW BITMAP
			return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		}
	}
	
	/**
	 * From Honeycomb on, the task runs on the shared thread pool, so it does not wait behind other
	 * AsyncTasks on the default serial executor; older versions call execute directly.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	    }
	    else {
	        asyncTask.execute(params);
	    }
	}

}
