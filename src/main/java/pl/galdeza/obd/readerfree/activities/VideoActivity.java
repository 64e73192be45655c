/*
 * Runs a dash-camera screen. The camera preview is recorded in segments of at most 60000 ms into
 * numbered files rec_movie<N>.mp4. The numbers wrap back to 1 once the summed segment duration
 * reaches the configured loop length, and recorded files can be played back oldest first. Touching
 * the preview cuts an alert clip from the finished segments. Six report buttons, after
 * confirmation, build a RoadEvent from the stored position, save it through DataSaveManager and
 * grab one preview frame as its JPEG. Counters, durations and the recording flag live in the
 * throttle_preferences SharedPreferences, so they survive pauses.
 */
package pl.galdeza.obd.readerfree.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.activities.receivers.CarDataReceiver;
import pl.galdeza.obd.readerfree.activities.receivers.ThrottleResultReceiver;
import pl.galdeza.obd.readerfree.config.ObdConfig;
import pl.galdeza.obd.readerfree.datasave.DataSaveManager;
import pl.galdeza.obd.readerfree.datasave.RoadEvent;
import pl.galdeza.obd.readerfree.gui.ConfirmDialog;
import pl.galdeza.obd.readerfree.gui.FirstStartDialog;
import pl.galdeza.obd.readerfree.gui.ThrottleVideoView;
import pl.galdeza.obd.readerfree.io.IPostListener;
import pl.galdeza.obd.readerfree.io.ObdCommandJob;
import pl.galdeza.obd.readerfree.io.ObdGatewayService;
import pl.galdeza.obd.readerfree.io.ObdGatewayServiceConnection;
import pl.galdeza.obd.readerfree.util.DeviceUuidFactory;
import pl.galdeza.obd.readerfree.util.MovieManager;
import pl.galdeza.obd.readerfree.util.SoundEffects;

/**
 * Acts as the surface callback that owns the camera's open/release cycle, and as the one-shot
 * preview callback that turns a single frame into an event photo.
 */
public class VideoActivity extends ScreenActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	
	/**
	 * Report buttons; each one opens a ConfirmDialog and, on OK, files a RoadEvent of its own type
	 * (wired in addActionButtonsListeners).
	 */
	ImageView inspekcjaBtn;
	ImageView wypadekBtn;
	ImageView redLightBtn;
	ImageView weatherBtn;
	ImageView fotoradarBtn;
	ImageView policjaBtn;
	
	private SurfaceView surfaceView;
	private TextView recText;
	private TextView playText;
	private SurfaceHolder surfaceHolder;
	private Camera mCamera;
	
	/**
	 * Playback view, shown in place of surfaceView while a recorded file plays and hidden again by
	 * stop, rec and runRecord.
	 */
	ThrottleVideoView videoPlay;
	
	ImageView recBtn;
	ImageView playBtn;
	ImageView stopBtn;
	/**
	 * startRecording replaces this with a fresh MediaRecorder each time, so this initial instance
	 * is only the value before the first recording.
	 */
	public MediaRecorder mrec = new MediaRecorder();
	
	/**
	 * True from a successful mrec.start() until stopRecording. stopRecording does nothing while it
	 * is false, and the code that advances the file counter checks it before stopping.
	 */
	private boolean recording = false;
	boolean dialog_shown = false;
	boolean stopRecordCalled = false;
	private ThrottleResultReceiver carDataReceiver;
	private Handler mHandler = new Handler();
	
	/**
	 * Fallback loop length in minutes, used when the saved length string cannot be parsed.
	 */
	private static final int DEFAULT_VIDEO_LENGTH = 3;
	private static final int DEFAULT_VIDEO_QUALITY = 0;
	private boolean alreadyButtonPressed = false;
	private boolean cameraLockedOnce = false;
	private int minutesLength = DEFAULT_VIDEO_LENGTH;
	/**
	 * CamcorderProfile quality id used by startRecording. readConfig maps the saved position 0, 1,
	 * 2 to LOW, 480P, HIGH and leaves any other value alone.
	 */
	private int videoQuality = CamcorderProfile.QUALITY_480P;
	private boolean startRecordAutomatically = false;
	private boolean recordWithSound = false;
	private RoadEvent currentEvent;
	private DataSaveManager dsManager;
	
	private Intent mServiceIntent = null;
	private ObdGatewayServiceConnection mServiceConnection = null;
	private IPostListener mListener = null;
	private boolean preRequisites = true;
	String android_id;
	/**
	 * Milliseconds per recorded segment, passed to setMaxDuration. It is also the default total
	 * loop length when no max duration has been saved.
	 */
	private static final int VIDEO_MAX_DURATION = 60000;
	
	/**
	 * Playback state machine: the play button moves STOP to PLAY, further presses toggle PLAY and
	 * PAUSE, and stop, rec or runRecord return to STOP.
	 */
	private static final int VIDEO_STATE_PLAY = 1;
	private static final int VIDEO_STATE_PAUSE = 2;
	private static final int VIDEO_STATE_STOP = 3;
	int currentVideoState;
	
	/**
	 * Set when a touch on the preview queues an alert save and cleared by mSaveAlertMovie, so
	 * repeated touches during the 2 s wait queue no second save.
	 */
	private AtomicBoolean _isAlertSaving = new AtomicBoolean(false);
	private Object saveAlertSemaphor = new Object();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Starting in STOP makes the first play press look for a file instead of pausing.
		currentVideoState = VIDEO_STATE_STOP;
		finishOnPaue = false;
		currentActivityName = VIDEO_ACTIVITY;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must run before any findViewById, because every view below comes from the layout chosen
		// here.
		pickLayout(screenDim);
		
		// Read before startService rewrites throttle_android_id, so dsManager is built with the
		// value stored earlier.
		android_id = getFromPrefs("throttle_android_id");
		
		dsManager = new DataSaveManager(VideoActivity.this, android_id);
		
		surfaceView = (SurfaceView) findViewById(R.id.surface_camera);
		videoPlay = (ThrottleVideoView) findViewById(R.id.videoPlay);
		
		recText = (TextView) findViewById(R.id.recText);
		playText = (TextView) findViewById(R.id.playText);

		fotoradarBtn = (ImageView)findViewById(R.id.fotoradarButton);
		policjaBtn = (ImageView)findViewById(R.id.policjaButton);
		wypadekBtn = (ImageView)findViewById(R.id.wypadekButton);
		inspekcjaBtn = (ImageView)findViewById(R.id.inspekcjaButton);
		redLightBtn = (ImageView)findViewById(R.id.redLightCameraButton);
		weatherBtn = (ImageView)findViewById(R.id.weatherButton);
		
		// Calls the private no-argument startService below, not Context.startService(Intent).
		startService();
		
		// Chains playback: when a file ends while in PLAY, the next file by modification time
		// starts. The chain ends when getNextMovieToPlay returns null after the newest file, or
		// when the next file is missing.
		videoPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				if(currentVideoState==VIDEO_STATE_PLAY) {
					String nextmovie = getNextMovieToPlay(getCurrentPlayMovie());
					if(nextmovie!=null && startVideoPlay(nextmovie)) {
						saveCurrentPlayMovie(nextmovie);
					}
				}
			}
		});
		
		surfaceHolder = surfaceView.getHolder();
		
		addToolbarListeners();
		addPlayRecListeners();
		addActionButtonsListeners();
		// The notification bar is kept hidden on this screen; the null check covers layouts
		// without it.
		RelativeLayout notifLayout = (RelativeLayout)findViewById(R.id.notificationBar);
		if(notifLayout!=null) {
			notifLayout.setVisibility(View.INVISIBLE);
		}
	}
	
/**
 * Returns a folder on the second storage root, or null; every caller treats null as the cue to use
 * the default folder.
 */
private String getVideoDir() {
		
		String outdir = null;
		
		try {
			String picked_storage = getFromPrefs("throttle_picked_storage");
			// Only the value "1" selects the second storage root. With stores = {a, b} the result
			// is b plus the app folder and a trailing slash, and mkdir creates just that last
			// level.
			if(picked_storage!=null && picked_storage.length()>0 && picked_storage.equals("1")) {
				String[] stores = DataSaveManager.getStorageDirectories();
				if(stores!=null && stores.length>0) {
					outdir = stores[1]+"/izzydrivefree_files/";
					File f = new File(outdir);
					if(!f.exists()) f.mkdir();
				}
			}
		} catch(Exception e) {
			// Any exception here returns null, so callers fall back to external storage or to the
			// internal files dir.
			outdir = null;
		}
		
		return outdir;
	}
	
	private void startService() {
		
		// Both listener callbacks are empty, so this screen reacts to no service state updates.
		mListener = new IPostListener() {
			
			@Override
			public void stateUpdate(ObdCommandJob job) {
			}

			@Override
			public void serviceStarted() {
				
			}
		};
		
		// Writes the id from DeviceUuidFactory into prefs with a synchronous commit, after
		// onCreate has already read the stored value for dsManager.
		DeviceUuidFactory duif = new DeviceUuidFactory(this);
    	android_id = duif.getDeviceUuid().toString();
		SharedPreferences prefs = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("throttle_android_id", android_id);
		editor.commit();
		
		BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without an adapter the service is neither started nor bound, and only the
		// NO_BLUETOOTH_ID dialog is shown.
		if (mBtAdapter == null) {
			preRequisites = false;
			showDialog(NO_BLUETOOTH_ID);
		} else {
			if (!mBtAdapter.isEnabled() ) {
				// enable() only asks the radio to turn on; the service is still bound below while
				// the BLUETOOTH_DISABLED dialog is shown.
				mBtAdapter.enable();
				
				showDialog(BLUETOOTH_DISABLED);
				
			}
		}
		if (preRequisites) {
			bindToService();
			// bindToService has already started the service; a start request on a running service
			// just delivers another start command to it.
			startService(mServiceIntent);
		}
		
		// The shown flag is saved before the dialog appears, so the dialog comes up at most once
		// even while the first-run key stays empty.
		if(getFromPrefs("throttle_first_time_run").length()==0 && !isFirstDialogShown()) {
			saveToPRefs("throttle_first_dialog_shown","yes");
			dialog_shown = true;
			
			final FirstStartDialog fdialog = new FirstStartDialog(this);
			fdialog.show();
			// Attributes are copied from the already shown dialog window and only the size is
			// changed, so its other window settings are kept.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			Window window = fdialog.getWindow();
			lp.copyFrom(window.getAttributes());
			//This makes the dialog take up the full width
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
	}
	
	private void bindToService() {
		// onResume later replaces mServiceIntent and mServiceConnection through
		// bindToCarDataService, so these first objects are only kept until then.
		mServiceIntent = new Intent(this, ObdGatewayService.class);
		startService(mServiceIntent);
        mServiceConnection = new ObdGatewayServiceConnection();
        mServiceConnection.setServiceListener(mListener);
        bindService(mServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
	}
	
	private void saveToPRefs(String key, String value) {
		SharedPreferences prefs = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit() writes synchronously, so a read right after this call sees the value.
		editor.commit();
	}
	
	private boolean isFirstDialogShown() {
		// Any non-empty stored value counts as shown.
		return getFromPrefs("throttle_first_dialog_shown").length()!=0;
	}
	
	@Override
	public void afterServiceRestart() {
		
	}
	
	private void bindToCarDataService() {		
		// Each onResume creates a new receiver and a new connection. The receiver is handed to the
		// service as the intent extra video_activity_receiver, and unbindCarDataService in onPause
		// removes the extra and unbinds.
		carDataReceiver = new CarDataReceiver(null, this);
		mServiceIntent = new Intent(this, ObdGatewayService.class);
		mServiceIntent.putExtra("video_activity_receiver", carDataReceiver);
		mServiceConnection = new ObdGatewayServiceConnection();
        mServiceConnection.setServiceListener(mListener);
        mServiceConnection.setParentIntent(mServiceIntent);
        bindService(mServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
	}
	
	private void pickLayout(ArrayList<Integer> screenDimension) {
		
		// Layout by the first entry of screenDim. Traced: 1920 gives activity_video1080, 1800
		// gives 1080sk, 1280 gives 720, 1080 gives 720sk, exactly 960 gives 960. The boundary
		// values 1000, 1200 and 1700, and all other widths, fall to activity_video.
		int width = screenDimension.get(0);
		
		if (width>1700) {
			if (width<1920) {
				setContentView(R.layout.activity_video1080sk);
			} else {
				setContentView(R.layout.activity_video1080);
			}
		} else if(width>1200 && width<1700) {
			setContentView(R.layout.activity_video720);
		} else if(width>1000 && width<1200) {
			setContentView(R.layout.activity_video720sk);
		} else if(width==960) {
			setContentView(R.layout.activity_video960);
		} else { 
			setContentView(R.layout.activity_video); //all other
		}
		
	}
	
	private void readConfig() {
		
		String mins = getFromPrefs("throttle_picked_video_length");
		// A value like "5 min" becomes 5 and stores 300000 ms as throttle_max_movie_duration, the
		// loop length that onInfo checks. A parse failure restores 3 minutes and leaves the stored
		// duration untouched.
		if(mins!=null && mins.length()>0 ) {
			try {
				minutesLength = Integer.valueOf(mins.replace(" min", ""));
				saveToPrefs("throttle_max_movie_duration", String.valueOf(minutesLength*60000));
			} catch(Exception e) {
				minutesLength = DEFAULT_VIDEO_LENGTH;
			}
		}
		
		String qs = getFromPrefs("throttle_picked_video_quality");
		if(qs!=null && qs.length()>0) {
			int pos = Integer.valueOf(qs);
			if(pos==0) {
				videoQuality = CamcorderProfile.QUALITY_LOW;
			} else if(pos==1) {
				videoQuality = CamcorderProfile.QUALITY_480P;
			} else if(pos==2) {
				videoQuality = CamcorderProfile.QUALITY_HIGH;
			}
		}
		
		String autorecs = getFromPrefs("throttle_auto_record");
		if(autorecs!=null && autorecs.length()>0) {
			// Boolean.valueOf gives true only for "true" in any letter case; any other non-empty
			// text turns the option off.
			startRecordAutomatically = Boolean.valueOf(autorecs);
		}
		
		String recordssound = getFromPrefs("throttle_record_sound");
		if(recordssound!=null && recordssound.length()>0) {
			recordWithSound = Boolean.valueOf(recordssound);
		}
	}
	
	/**
	 * Collects the supported preview sizes whose height/width ratio is within 0.15 of the
	 * display's. On a 1080/1920 display (0.5625), 1280x720 is kept and 640x480 (0.75, off by
	 * 0.1875) is not. It returns the two-element array, or null when the camera query throws, for
	 * example while mCamera is null.
	 */
	private int[] getMediumVideoSize() {
		int[] msize = new int[2];
		try {
			List<Camera.Size> sizeList = new Vector<Camera.Size>();
			List<Camera.Size> tmpList = mCamera.getParameters().getSupportedPreviewSizes();
			
			Double aspectRatio = Double.valueOf(getWindowManager().getDefaultDisplay().getHeight()) / Double.valueOf(getWindowManager().getDefaultDisplay().getWidth());
			
			for(int i=0; i<tmpList.size(); i++) {
				Double tmpRatio = Double.valueOf(tmpList.get(i).height) / Double.valueOf(tmpList.get(i).width);
				if(Math.abs(aspectRatio-tmpRatio)<0.15) {
					sizeList.add(tmpList.get(i));
				}
			}
		} catch(Exception e) {
			msize = null;
		}
		return msize;
	}

    @Override
	public void onResume() {
		super.onResume();
		try {
			// Clears any solo or mute state left by a recording stop or start whose delayed unmute
			// did not run.
			unmuteStreams();
			
			// Runs before the surface callback is added, because surfaceCreated checks
			// startRecordAutomatically.
			readConfig();
			
			bindToCarDataService();
			
			// The callback is added only while no camera is open. surfaceDestroyed removes it and
			// releases the camera, so after a pause the next surfaceCreated reopens the camera and
			// may resume recording.
			if(mCamera==null) {
				surfaceHolder = surfaceView.getHolder();
			    surfaceHolder.addCallback(VideoActivity.this);
			    // PUSH_BUFFERS is the surface type that camera preview needs on old Android
			    // versions; newer versions set it on their own.
			    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
		    
			initNotificationFromPrefs();
			
		} catch(Exception e) {
			// Any failure in these steps is written to the log file and the remaining steps are
			// skipped.
			dsManager.logToFile("VideoActivity onResume", e);
		}
	}
    
    private void unbindCarDataService() {
    	// The extra is removed before unbinding, so a later bind with this intent carries no stale
    	// receiver.
    	if (mServiceIntent != null) mServiceIntent.removeExtra("video_activity_receiver");
    	if (mServiceConnection != null) {
    		mServiceConnection.onActivityUnbind();
    		unbindService(mServiceConnection);
    	}
    }
    
    
    /**
     * Returns the .mp4 in the video folder that follows currentmovie by modification time. It
     * gives the oldest file for null, null after the newest file or on any error, and the initial
     * empty string when no path contains currentmovie.
     */
    private String getNextMovieToPlay(String currentmovie) {
    	String mvname="";
    	try {
    		String root_dir;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				root_dir = getVideoDir();
				if(root_dir==null) root_dir = Environment.getExternalStorageDirectory().getPath() + "/izzydrivefree_files/";
			} else {
				root_dir = getFilesDir().getPath() + "/izzydrivefree_files/";
			}
			File fvid = new File(root_dir);
			File[] files = fvid.listFiles(new FilenameFilter() {
				   public boolean accept(File directory, String fileName) {
				       return fileName.endsWith(".mp4");
				   }
			}); 
			// oldest movie first
			Arrays.sort(files, new Comparator<File>() {
                public int compare(File o1, File o2) {
                    if (o1.lastModified() > o2.lastModified()) {
                        return 1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
			// With files A (mtime 10), B (20) and C (30): null gives A, B gives C, and C gives
			// null. An empty folder makes files[0] throw, and a missing folder makes listFiles
			// return null; both land in the outer catch and give null.
			if(currentmovie==null) {
				mvname = files[0].getName();
			} else {
				for(int i=0; i<files.length; i++) {
					try {
						// The match is a substring test on the canonical path, and the first
						// matching file in age order wins.
						if(files[i].getCanonicalPath().contains(currentmovie)) {
							if(i<files.length-1) {
								mvname = files[i+1].getName();
							} else {
								mvname = null;
							}
							break;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
    	} catch(Exception e) {
    		mvname = null;
    	}
		return mvname;
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	
    	try {
	    	recText.setVisibility(View.INVISIBLE);
	    	recBtn.setImageResource(R.drawable.rec);
			// Checked before stopRecording, which clears recording. The counter moves on so the
			// next session writes a new file instead of overwriting the stopped one.
			if(recording) {
				int currmvnr = getCurrentMovieNr();
				currmvnr++;
				saveCurrentMovieNr(currmvnr);
			}
			
			// Mutes around the stop and posts an unmute. recording_started is left as it is, so
			// surfaceCreated resumes recording when the screen returns.
			stopRecording(true);
    
			unbindCarDataService();
			
			// Restores the streams at once rather than waiting for the 400 ms unmute that
			// stopRecording posted.
			unmuteStreams();
			
    	} catch(Exception e) {
    		dsManager.logToFile("VideoActivity onPause", e);
    	}
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /** Create a File for saving an image */
    private static File getOutputMediaFile() {
        // Builds <Pictures>/<app folder>/IMG_<yyyyMMdd_HHmmss>.jpg from the current local time. It
        // returns null only when the folder is missing and mkdirs fails, and two calls within the
        // same second yield the same name.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ThrottleObd2App");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d("ThrottleObd2App", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
        
        return mediaFile;
    }
    
    /**
     * Writes the JPEG bytes handed over by the camera to a new timestamped file; a missing folder
     * or any write error ends the call without a file or a report.
     */
    Camera.PictureCallback mPicture = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            File pictureFile = getOutputMediaFile();
            if (pictureFile == null){
                return;
            } 

            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                fos.write(data);
                fos.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e){
            }  
        }
    };
	
	private void addActionButtonsListeners() {
		
		surfaceView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				// Check and set are two separate steps, but touch events all arrive on the main
				// thread, so two touches cannot interleave here.
				if(!_isAlertSaving.get()) {
					
					_isAlertSaving.set(true);
					
					SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
			    	
					try {
						// starting progress dialog
						progressDialog = ProgressDialog.show(VideoActivity.this, "", getResources().getString(R.string.saving_alert_movie));
						
						Handler hand = new Handler();
						// The save runs 2000 ms later on this same main thread through the
						// Handler, so the progress dialog is on screen by then.
						hand.postDelayed(mSaveAlertMovie, 2000);
						
					} catch (Exception e) {
						// Reached only when showing the dialog or posting fails; clearing the flag
						// lets the next touch try again.
						_isAlertSaving.set(false);
						e.printStackTrace();
					}	
					
				}
				
				// Returning false leaves the event unconsumed. The handler does not check the
				// action, so it reacts to whatever touch event reaches it.
				return false;
			}
		});
		
		// Same save path as the preview, but without the _isAlertSaving check: each delivered
		// event opens a dialog, overwrites progressDialog and queues one more save.
		videoPlay.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
		    	
				try {
					// starting progress dialog
					progressDialog = ProgressDialog.show(VideoActivity.this, "", getResources().getString(R.string.saving_alert_movie));
					
					Handler hand = new Handler();
					hand.postDelayed(mSaveAlertMovie, 2000);
					
				} catch (Exception e) {
					e.printStackTrace();
				}	
				
				return false;
			}
		});
		
		policjaBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
				// The active icon stays until the dialog's cancel or OK restores it on ACTION_UP.
				policjaBtn.setImageResource(R.drawable.policja_active);
				
				final ConfirmDialog confirmDialog = new ConfirmDialog(VideoActivity.this, getResources().getString(R.string.confirm_title_police));
				confirmDialog.show();
				confirmDialog.cancelButton.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						// Only ACTION_UP acts and consumes the event; other actions return false.
						if (action == MotionEvent.ACTION_UP) {
							SoundEffects.getInstance().playSound(SoundEffects.CANCEL_SOUND);
							confirmDialog.dismiss();
							policjaBtn.setImageResource(R.drawable.policja);
						}
						else {
							return false;
						}
						return true;
					}
				});
				confirmDialog.okButton.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_UP) {
							SoundEffects.getInstance().playSound(SoundEffects.OK_SOUND);
							// The event is built first because mSendEventToServer reads
							// currentEvent.
							currentEvent = makeRoadEvent(RoadEvent.EVENT_TYPE_POLICJA);
							try {
								// savePreview arms a one-frame capture. runOnUiThread, called from
								// the main thread, runs mSendEventToServer at once, and that
								// runnable commits the timestamp which the later frame callback
								// uses for the JPEG name.
								savePreview(RoadEvent.EVENT_TYPE_POLICJA);
								runOnUiThread(mSendEventToServer);
							} catch (Exception e) {
								e.printStackTrace();
							}
							policjaBtn.setImageResource(R.drawable.policja);
							confirmDialog.dismiss();
						}
						else {
							return false;
						}
						return true;
					}
				});
				
				return false;
			}
		});
		
	// Same flow as policjaBtn, filing EVENT_TYPE_KOREK with the confirm_title_traffic_jam prompt
	// and the trafficjam icons.
	inspekcjaBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
				inspekcjaBtn.setImageResource(R.drawable.trafficjam_active);
				
				final ConfirmDialog confirmDialog = new ConfirmDialog(VideoActivity.this, getResources().getString(R.string.confirm_title_traffic_jam));
				confirmDialog.show();
				confirmDialog.cancelButton.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_UP) {
							SoundEffects.getInstance().playSound(SoundEffects.CANCEL_SOUND);
							confirmDialog.dismiss();
							inspekcjaBtn.setImageResource(R.drawable.trafficjam);
						}
						else {
							return false;
						}
						return true;
					}
				});
				confirmDialog.okButton.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_UP) {
							SoundEffects.getInstance().playSound(SoundEffects.OK_SOUND);
							currentEvent = makeRoadEvent(RoadEvent.EVENT_TYPE_KOREK);
							try {
								savePreview(RoadEvent.EVENT_TYPE_KOREK);
								runOnUiThread(mSendEventToServer);
							} catch (Exception e) {
								e.printStackTrace();
							}
							inspekcjaBtn.setImageResource(R.drawable.trafficjam);
							confirmDialog.dismiss();
						}
						else {
							return false;
						}
						return true;
					}
				});
				
				return false;
			}
		});
		
		// Same flow as policjaBtn, filing EVENT_TYPE_WYPADEK with the confirm_title_crash prompt
		// and the wypadek icons.
		wypadekBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				wypadekBtn.setImageResource(R.drawable.wypadek_active);
				SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
				
				final ConfirmDialog confirmDialog = new ConfirmDialog(VideoActivity.this, getResources().getString(R.string.confirm_title_crash));
				confirmDialog.show();
				confirmDialog.cancelButton.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_UP) {
							SoundEffects.getInstance().playSound(SoundEffects.CANCEL_SOUND);
							confirmDialog.dismiss();
							wypadekBtn.setImageResource(R.drawable.wypadek);
						}
						else {
							return false;
						}
						return true;
					}
				});
				confirmDialog.okButton.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_UP) {
							SoundEffects.getInstance().playSound(SoundEffects.OK_SOUND);
							currentEvent = makeRoadEvent(RoadEvent.EVENT_TYPE_WYPADEK);
							try {
								savePreview(RoadEvent.EVENT_TYPE_WYPADEK);
								runOnUiThread(mSendEventToServer);
							} catch (Exception e) {
								e.printStackTrace();
							}
							wypadekBtn.setImageResource(R.drawable.wypadek);
							confirmDialog.dismiss();
						}
						else {
							return false;
						}
						return true;
					}
				});
				
				return false;
			}
		});
		
		// Same flow as policjaBtn, filing EVENT_TYPE_KAMERA with the confirm_title_camera prompt
		// and the redlightcamera icons.
		redLightBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				redLightBtn.setImageResource(R.drawable.redlightcamera_active);
				SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
				
				final ConfirmDialog confirmDialog = new ConfirmDialog(VideoActivity.this, getResources().getString(R.string.confirm_title_camera));
				confirmDialog.show();
				confirmDialog.cancelButton.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_UP) {
							SoundEffects.getInstance().playSound(SoundEffects.CANCEL_SOUND);
							confirmDialog.dismiss();
							redLightBtn.setImageResource(R.drawable.redlightcamera);
						}
						else {
							return false;
						}
						return true;
					}
				});
				confirmDialog.okButton.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_UP) {
							SoundEffects.getInstance().playSound(SoundEffects.OK_SOUND);
							currentEvent = makeRoadEvent(RoadEvent.EVENT_TYPE_KAMERA);
							try {
								savePreview(RoadEvent.EVENT_TYPE_KAMERA);
								runOnUiThread(mSendEventToServer);
							} catch (Exception e) {
								e.printStackTrace();
							}
							redLightBtn.setImageResource(R.drawable.redlightcamera);
							confirmDialog.dismiss();
						}
						else {
							return false;
						}
						return true;
					}
				});
				
				return false;
			}
		});
		
		// Same flow as policjaBtn, filing EVENT_TYPE_POGODA with the confirm_title_weather prompt
		// and the badweather icons.
		weatherBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				weatherBtn.setImageResource(R.drawable.badweather_active);
				SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
				
				final ConfirmDialog confirmDialog = new ConfirmDialog(VideoActivity.this, getResources().getString(R.string.confirm_title_weather));
				confirmDialog.show();
				confirmDialog.cancelButton.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_UP) {
							SoundEffects.getInstance().playSound(SoundEffects.CANCEL_SOUND);
							confirmDialog.dismiss();
							weatherBtn.setImageResource(R.drawable.badweather);
						}
						else {
							return false;
						}
						return true;
					}
				});
				confirmDialog.okButton.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_UP) {
							SoundEffects.getInstance().playSound(SoundEffects.OK_SOUND);
							currentEvent = makeRoadEvent(RoadEvent.EVENT_TYPE_POGODA);
							try {
								savePreview(RoadEvent.EVENT_TYPE_POGODA);
								runOnUiThread(mSendEventToServer);
							} catch (Exception e) {
								e.printStackTrace();
							}
							weatherBtn.setImageResource(R.drawable.badweather);
							confirmDialog.dismiss();
						}
						else {
							return false;
						}
						return true;
					}
				});
				
				return false;
			}
		});
		
		// Same flow as policjaBtn, filing EVENT_TYPE_FOTORADAR with the confirm_title_fotoradar
		// prompt and the fotoradar icons.
		fotoradarBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				fotoradarBtn.setImageResource(R.drawable.fotoradar_active);
				SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
				
				final ConfirmDialog confirmDialog = new ConfirmDialog(VideoActivity.this, getResources().getString(R.string.confirm_title_fotoradar));
				confirmDialog.show();
				confirmDialog.cancelButton.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_UP) {
							SoundEffects.getInstance().playSound(SoundEffects.CANCEL_SOUND);
							confirmDialog.dismiss();
							fotoradarBtn.setImageResource(R.drawable.fotoradar);
						}
						else {
							return false;
						}
						return true;
					}
				});
				confirmDialog.okButton.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_UP) {
							SoundEffects.getInstance().playSound(SoundEffects.OK_SOUND);
							currentEvent = makeRoadEvent(RoadEvent.EVENT_TYPE_FOTORADAR);
							try {
								savePreview(RoadEvent.EVENT_TYPE_FOTORADAR);
								runOnUiThread(mSendEventToServer);
							} catch (Exception e) {
								e.printStackTrace();
							}
							fotoradarBtn.setImageResource(R.drawable.fotoradar);
							confirmDialog.dismiss();
						}
						else {
							return false;
						}
						return true;
					}
				});
				
				return false;
			}
		});
		
	}
	
	// the next preview frame is stored as the event's photo (see onPreviewFrame)
	private void savePreview(int eventType) {
		
		// Skipped while a file is playing or when no camera is open. In that case no JPEG is
		// written, while mSendEventToServer still sets the event's photoname.
		if(currentVideoState!=VIDEO_STATE_PLAY && mCamera!=null) {
			// Kept in a field because onPreviewFrame builds the file name and receives no event
			// type.
			lastEventType = eventType;
			mCamera.setPreviewCallback(this);
		}
	}
	
	private RoadEvent makeRoadEvent(int type) {
		
		SharedPreferences prefs = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
		RoadEvent nevent = new RoadEvent();
		nevent.eventtype = type;
		// Stored degrees become integer micro-degrees: 52.2297 gives about 52229700, and float
		// rounding may move the last digits. A position that was never saved gives 0.
		nevent.lon = (int)(prefs.getFloat("___user_lon", 0) * 1000000f);
		nevent.lat = (int)(prefs.getFloat("___user_lat", 0) * 1000000f);
		
		return nevent;
	}
	
	/**
	 * distance in [m]
	 * @param lon1
	 * @param lat1
	 * @param lon2
	 * @param lat2
	 * @return
	 */
	private double distance(double lon1, double lat1, double lon2, double lat2) {

		// Flat-earth approximation around the mean latitude. 111.194926 km per degree matches a
		// 6371 km radius, and 0.0174532925 turns degrees into radians, so a longitude degree
		// shrinks by cos(latitude).
		double mlat = (lat1+lat2)/2;
		double deg_to_km_lon = 111.194926*Math.cos(mlat*0.0174532925);
		double deg_to_km_lat = 111.194926;
		
		// Example at latitude 52: differences of 0.001 deg in longitude and latitude give about
		// 68.5 m and 111.2 m, so sqrt(68.5^2 + 111.2^2) is about 130.6 m.
		return  Math.sqrt(Math.pow(Math.abs(lon1-lon2)*deg_to_km_lon,2) + Math.pow(Math.abs(lat1-lat2)*deg_to_km_lat,2))*1000; //return in [m]
	  }
	
	private int backupVideo(String videofile) {
		String root_dir;
		if (Environment.getExternalStorageState().equals(
		        Environment.MEDIA_MOUNTED)) { 
			root_dir = getVideoDir();
			if(root_dir==null) root_dir = Environment.getExternalStorageDirectory().getPath() + "/izzydrivefree_files/";
		} else {	
			root_dir = getFilesDir().getPath() + "/izzydrivefree_files/";
		}
		String filename = root_dir + videofile;
		int duration = 0;
		File fvid = new File(filename);
		
		if(fvid.exists()) {
			// Renames <root>videofile to <root>back_videofile when it exists; the returned
			// duration stays at its initial 0.
			fvid.renameTo(new File(root_dir + "back_" + videofile));
		}
		
		return duration;
	}
	
	private Runnable mSendEventToServer = new Runnable() {
	    
		// Linear scan over all saved events. The first one of the same type within
		// ObdConfig.DISTANCE_TO_SAME_EVENT metres gives its coordinates and photo name to the new
		// event, so repeated reports of one spot share a location.
		private RoadEvent modifyEventIfClose(RoadEvent event) {
			ArrayList<RoadEvent> events = dsManager.getAllRoadEvents();
			for(RoadEvent ev : events) {
				if(ev.eventtype == event.eventtype && 
					(distance(event.lon/1000000f,event.lat/1000000f,ev.lon/1000000f,ev.lat/1000000f)<ObdConfig.DISTANCE_TO_SAME_EVENT)) {
					event.lon = ev.lon;
					event.lat = ev.lat;
					event.photoname = ev.photoname;
					break;
				}
			}
			return event;
		}
	    
	    @Override
	    public void run() {
	    	
	        try {
	        	
	        	Long tsLong = System.currentTimeMillis()/1000;
	        	SharedPreferences prefs = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
	        	SharedPreferences.Editor edit = prefs.edit();
	        	// Committed first, so onPreviewFrame, which runs on a later frame, builds the JPEG
	        	// name from the same second.
	        	edit.putInt("__throttle_event_last_saved_time",tsLong.intValue());
	        	edit.commit();
	        	
	        	// Example: timestamp 1000 and type 2 give preview1000_2.jpg, which is the name
	        	// onPreviewFrame writes for that event.
	        	String savedPhotoName = "preview"+tsLong.intValue()+"_"+currentEvent.eventtype+".jpg";
	        	currentEvent.photoname = savedPhotoName;
	        	
	        	// When a close event exists, its photoname replaces the new one, so the event
	        	// refers to the earlier photo while the new frame is still saved under its own
	        	// name.
	        	currentEvent = modifyEventIfClose(currentEvent);
				currentEvent.nick = getFromPrefs("__throttle_nick");
				
				// The same event is saved as a text file, added to the local list and raised as an
				// alert signal, in that order.
				dsManager.saveSingleRoadEventTxt(currentEvent, tsLong.intValue());
				dsManager.addEventLocally(currentEvent);
				dsManager.addAlertSignal(currentEvent);
				
				if(roadEventsDataReceiver!=null) {
					Bundle b = new Bundle();
					// roadEventsDataReceiver comes from the parent class; when it is set, it gets
					// result code 201 with an empty Bundle.
					roadEventsDataReceiver.send(201, b);
				}
				
	        } catch(IOException e) {
	        	e.printStackTrace();
	        }
	    }
	};
	
	/**
	 * Read only by unmuteSound, which restores each of them only when it is not 0.
	 */
	int prev_ringer_mode = 0;
	int prevvol_ring = 0;
	int prevvol_system = 0;
	
	/**
	 * Posted with delays after muted stops and starts (400, 500 and 5000 ms) to lift the mute.
	 */
	private Runnable mUnmuteSound = new Runnable() {
	    
	    @Override
	    public void run() {
	    	unmuteStreams();
	    }
	};
	
	private Runnable mSaveAlertMovie = new Runnable() {
	    
	    @Override
	    public void run() {
	    	try {
		    	// Runs on the main thread; the flag is cleared on both success and failure, so
		    	// preview touches work again.
		    	saveAlertMovie("alert_movie");
		    	_isAlertSaving.set(false);
			} catch (Exception e) {
				_isAlertSaving.set(false);
			}
	    	// Dismisses whichever dialog the shared field holds when this runs.
	    	if(progressDialog.isShowing()) {
	    		progressDialog.dismiss();
	    	}
	    }
	};
	
	public void saveAlertMovie(String type) throws IOException {
		
		MovieManager mvman = new MovieManager();
		
		boolean wasrecording = recording;
		
		int currmovie = getCurrentMovieNr();
		
		// The running segment is finished first so its file is complete before the cut; the
		// counter then points past it.
		if(recording) {
			stopRecording(false);
			currmovie++;
			saveCurrentMovieNr(currmovie);
		}
		
		SharedPreferences prefs = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
		int curr_lon = (int)(prefs.getFloat("___user_lon", 0) * 1000000f);
		int curr_lat = (int)(prefs.getFloat("___user_lat", 0) * 1000000f);
		// Alert start time, 10 s before now, in epoch seconds; it becomes part of the output name.
		int start_record_time = (int)(System.currentTimeMillis() / 1000) - 10;
		
		try {
		if(currmovie>0) {
			
			// Counter minus one is the newest finished segment. Recording segment 3 gives counter
			// 4 after the stop, then 3, so movies holds rec_movie1..3. With counter 1 and nothing
			// recording, the array is empty.
			currmovie--;
			String[] movies = new String[currmovie];
			for(int i=0; i<currmovie;i++) {
				movies[i] = getRecMoviePath(i+1);
			}
			int curralertmovienr = getCurrentAlertMovieNr();
			// The output is <root><type><alertNr>_<start>_<lat>_<lon>.mp4, e.g.
			// alert_movie1_<start>_50000000_20000000.mp4. The alert counter moves only when
			// MovieManager reports success, so a failed cut reuses the number.
			if(mvman.getLastSecondsFromMovie(ObdConfig.ALERT_MOVIE_LENGTH, movies, getMainPath()+type+curralertmovienr+"_"+start_record_time+"_"+curr_lat+"_"+curr_lon+".mp4")) {
				curralertmovienr++;
				saveToPrefs("throttle_current_alert_movie", String.valueOf(curralertmovienr));
			}
		}
		} finally {
		// Recording goes on even when the cut fails.
		if(wasrecording) {
			runRecord();
		}
		}
		
	}
	
	/**
	 * Opens a pipe and starts a TransferThread that copies its read end into
	 * rec_movie<current>.mp4, then returns the write end's descriptor; bytes written there end up
	 * in that file.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private FileDescriptor getStreamFd() {
	    ParcelFileDescriptor[] pipe=null;
	    try {
	      pipe=ParcelFileDescriptor.createPipe();
	      new TransferThread(new ParcelFileDescriptor.AutoCloseInputStream(pipe[0]),
	        new FileOutputStream(getOutputFile("rec_movie" + getCurrentMovieNr() + ".mp4"))).start();
	    }
	    catch (IOException e) {
	      Log.e(getClass().getSimpleName(), "Exception opening pipe", e);
	    }
	    return(pipe[1].getFileDescriptor());
	  }

	  /**
	   * Copies one stream into one file on its own thread, in 8 KiB chunks, until read signals end
	   * of stream, which happens once the pipe's write end is closed.
	   */
	  static class TransferThread extends Thread {
	    InputStream in;
	    FileOutputStream out;
	    
	    TransferThread(InputStream in, FileOutputStream out) {
	      this.in=in;
	      this.out=out;
	    }
	    
		@Override
	    public void run() {
	      byte[] buf=new byte[8192];
	      int len;
	      
	      try {
	        while ((len=in.read(buf))>0) {
	          out.write(buf, 0, len);
	        }
	        
	        in.close();
	        out.flush();
	        // The file is flushed and sync() pushes the written bytes to the storage device before
	        // the stream is closed.
	        out.getFD().sync();
	        out.close();
	      }
	      catch (IOException e) {
	        Log.e(getClass().getSimpleName(), "Exception transferring file", e);
	      }
	    }
	  }
	  
	  /**
	   * Resolves the root in the same order as getMainPath: the picked storage, else the app
	   * folder on external storage, else a folder under the internal files dir when external
	   * storage is not mounted.
	   */
	  private File getOutputFile(String videofile) {
			
			String root_dir;
			if (Environment.getExternalStorageState().equals(
			        Environment.MEDIA_MOUNTED)) {
				root_dir = getVideoDir();
				if(root_dir==null) root_dir = Environment.getExternalStorageDirectory().getPath() + "/izzydrivefree_files/";
			} else {
				root_dir = getFilesDir().getPath() + "/izzydrivefree_files/";
			}
			
			return new File( root_dir + videofile);
		}
	  
	  private String getMainPath() {
			
			String root_dir;
			if (Environment.getExternalStorageState().equals(
			        Environment.MEDIA_MOUNTED)) {
				root_dir = getVideoDir();
				if(root_dir==null) root_dir = Environment.getExternalStorageDirectory().getPath() + "/izzydrivefree_files/";
			} else {
				root_dir = getFilesDir().getPath() + "/izzydrivefree_files/";
			}
			
			// The root ends with a slash, so callers append bare file names.
			return root_dir;
		}
	
	private String getRecMoviePath(int movie_nr) {
		
		// Example: 3 gives <root>rec_movie3.mp4, the same name startRecording writes for counter
		// 3.
		return getMainPath() + "rec_movie" + movie_nr + ".mp4";
	}
	
private int getVideoDuration(String videofile) {
		
		String root_dir;
		if (Environment.getExternalStorageState().equals(
		        Environment.MEDIA_MOUNTED)) {
			root_dir = getVideoDir();
			if(root_dir==null) root_dir = Environment.getExternalStorageDirectory().getPath() + "/izzydrivefree_files/";
		} else {
			root_dir = getFilesDir().getPath() + "/izzydrivefree_files/";
		}
		
		String filename = root_dir + videofile;
		int duration = 0;
		File fvid = new File(filename);
		
		// Duration in ms through a temporary MediaPlayer, or 0 when the file is missing. onInfo
		// adds this value for the finished segment to the loop total.
		if(fvid.exists()) {
			MediaPlayer mp =  MediaPlayer.create(this, Uri.parse("file://"+filename));
			duration = mp.getDuration();
			mp.release();
		}
		
		return duration;
	}
	
	private boolean startVideoPlay(String moviename) {
		
		boolean started;
		
		String root_dir;
		if (Environment.getExternalStorageState().equals(
		        Environment.MEDIA_MOUNTED)) {
			root_dir = getVideoDir();
			if(root_dir==null) root_dir = Environment.getExternalStorageDirectory().getPath() + "/izzydrivefree_files/";
		} else {
			root_dir = getFilesDir().getPath() + "/izzydrivefree_files/";
		}
		
		String s = root_dir + moviename;
		
		File fvid = new File(s);
		// When the file is missing, the view is left alone and false is returned, so callers keep
		// their state and icons.
		if(fvid.exists()) {
			videoPlay.setVideoURI(Uri.parse("file://"+s));
			try {
				// A null controller removes the on-screen playback controls; play, pause and stop
				// come from this screen's own buttons.
				videoPlay.setMediaController(null);
			} catch(Exception e) {}
			videoPlay.start();
			started = true;
		} else {
			started = false;
		}
		return started;
	}
	
	private boolean startVideoPlay(int nr) {
		
		String filename = "rec_movie" + nr + ".mp4";
		
		return startVideoPlay(filename);
	}
	
	private void addPlayRecListeners() {
		
		playBtn = (ImageView)findViewById(R.id.playButton);
		recBtn = (ImageView)findViewById(R.id.recButton);
		stopBtn = (ImageView)findViewById(R.id.stopButton);
		
		stopBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				// Consuming ACTION_DOWN is what lets the rest of the gesture reach this listener.
				// The pressed image appears while playing or paused.
				if (event.getAction() == MotionEvent.ACTION_DOWN && (currentVideoState==VIDEO_STATE_PLAY || currentVideoState==VIDEO_STATE_PAUSE)) {
					stopBtn.setImageResource(R.drawable.stop_on);
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
					
					if(currentVideoState == VIDEO_STATE_PAUSE || currentVideoState==VIDEO_STATE_PLAY) {
						videoPlay.stopPlayback();
						currentVideoState = VIDEO_STATE_STOP;
						playBtn.setImageResource(R.drawable.play);
						stopBtn.setImageResource(R.drawable.stop);
						playText.setVisibility(View.INVISIBLE);
						// The play position counter goes back to 1 whenever playback stops.
						saveCurrentPlayMovieNr(1);
						surfaceView.setVisibility(View.VISIBLE);
						videoPlay.setVisibility(View.INVISIBLE);
						// Playback released the camera (see playBtn), so it is opened again and
						// the preview restarts on the same holder.
						mCamera = Camera.open();
						try {
							mCamera.setPreviewDisplay(surfaceHolder);
						} catch (IOException e) {
							e.printStackTrace();
						}
						mCamera.startPreview();
					}
				}
				
				return false;
			}
		});
		
		playBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				// ACTION_DOWN is consumed so the matching ACTION_UP reaches this listener.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
					
					if(recording) {
						
						// Set to false so surfaceCreated does not resume recording on its own
						// later, unless auto-record is on.
						saveToPrefs("recording_started", "false");
						
						stopRecording(true);
						// The counter moves on after the stop, so the next recording starts a new
						// file.
						int currmovienr = getCurrentMovieNr();
						currmovienr++;
						saveCurrentMovieNr(currmovienr);
						
						recText.setVisibility(View.INVISIBLE);
						recBtn.setImageResource(R.drawable.rec);
					} 
						
					if(currentVideoState == VIDEO_STATE_STOP) {
						
						if(mCamera!=null) {
						// The camera is freed before playback. Failures of stopPreview and lock
						// are ignored, so release still runs and mCamera becomes null.
						try { mCamera.stopPreview(); } catch(Exception e) {}
						mCamera.setPreviewCallback(null);
						try {
							mCamera.lock();
						} catch (Exception e) {
							e.printStackTrace();
						}
						mCamera.release();
						mCamera = null;
						}
						
						// Playback starts from the oldest file. When none is found or it is
						// missing, the state stays STOP and the icons stay unchanged.
						String firstmovie = getNextMovieToPlay(null);
						if(firstmovie!=null && startVideoPlay(firstmovie)) {
							saveCurrentPlayMovie(firstmovie);
							stopBtn.setImageResource(R.drawable.stop);
							playText.setVisibility(View.VISIBLE);
							surfaceView.setVisibility(View.INVISIBLE);
							videoPlay.setVisibility(View.VISIBLE);
							playBtn.setImageResource(R.drawable.pause);
							currentVideoState = VIDEO_STATE_PLAY;
						}
						
					} else if(currentVideoState==VIDEO_STATE_PLAY) {
						playBtn.setImageResource(R.drawable.play);
						currentVideoState=VIDEO_STATE_PAUSE;
						videoPlay.pause();
					} else if(currentVideoState == VIDEO_STATE_PAUSE) {
						// pause2 is the icon shown while a resumed file plays.
						playBtn.setImageResource(R.drawable.pause2);
						currentVideoState=VIDEO_STATE_PLAY;
						videoPlay.start();
					}
				}
				
				return false;
			}
		});
		
		recBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
					
					// Any press first switches back to the preview and ends any playback before
					// toggling recording.
					surfaceView.setVisibility(View.VISIBLE);
					videoPlay.setVisibility(View.INVISIBLE);
					playText.setVisibility(View.INVISIBLE);
					try {
						videoPlay.stopPlayback();
						saveCurrentPlayMovieNr(1);
						playBtn.setImageResource(R.drawable.play);
						stopBtn.setImageResource(R.drawable.stop);
						currentVideoState = VIDEO_STATE_STOP;
					} catch(Exception e) {e.printStackTrace();}
					if(recording) {
						
						recText.setVisibility(View.INVISIBLE);
						
						saveToPrefs("recording_started", "false");
						
						stopRecording(true);
						
						recBtn.setImageResource(R.drawable.rec);
						int currmovienr = getCurrentMovieNr();
						currmovienr++;
						// As with play, the counter moves on after the stop so the next recording
						// starts a new file.
						saveCurrentMovieNr(currmovienr);
						
						try {
							// The recorder has let go of the camera, so the preview is restarted
							// on the same holder.
							mCamera.setPreviewDisplay(surfaceHolder);
							mCamera.startPreview();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							recText.setVisibility(View.VISIBLE);
							recBtn.setImageResource(R.drawable.rec_on);
							// After playback mCamera is null, and startRecording opens the camera
							// again.
							startRecording(true);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
				return false;
			}
		});
	}
	
	private int getCurrentRecordedMovieNr(String key) {
		
		// Counter read from a string preference; an empty value gives 1.
		int currmovienr=1;
		String smovienr = getFromPrefs(key);
		if(smovienr.length()>0) {
			currmovienr = Integer.valueOf(smovienr);
		}
		
		return currmovienr;
	}
	
	private int getCurrentMovieNr() {
		
		return getCurrentRecordedMovieNr("throttle_current_rec_movie");
	}
	
	private int getCurrentAlertMovieNr() {
		
		return getCurrentRecordedMovieNr("throttle_current_alert_movie");
	}
	
	private int getMaxDuration() {
		
		String stime = getFromPrefs("throttle_max_movie_duration");
		// Loop length in ms. Until readConfig saves minutes times 60000, it defaults to
		// VIDEO_MAX_DURATION, which is a single segment.
		int maxduration = VIDEO_MAX_DURATION;
		if(stime.length()>0) {
			maxduration = Integer.valueOf(stime);
		}
		
		return maxduration;
	}
	
	private void saveCurrentAllMovieDuration(int duration) {
		
		saveToPrefs("throttle_all_movie_duration", String.valueOf(duration));
	}
	
	private int getCurrentAllMovieDuration() {
		
		// Sum of the finished segment durations since the counter last wrapped to 1, in ms, 0 when
		// unset.
		String stime = getFromPrefs("throttle_all_movie_duration");
		int duration = 0;
		if(stime.length()>0) {
			duration = Integer.valueOf(stime);
		}
		
		return duration;
	}
	
	private void saveCurrentMovieNr(int nr) {
		
		saveToPrefs("throttle_current_rec_movie", String.valueOf(nr));
	}
	
	private void saveCurrentPlayMovieNr(int nr) {
		
		saveToPrefs("throttle_current_play_movie", String.valueOf(nr));
	}
	
	private void saveCurrentPlayMovie(String nmovie) {
		
		// Name of the file now playing; the completion listener looks up the next file from it.
		saveToPrefs("throttle_current_play_movie_name", nmovie);
	}
	
	private String getCurrentPlayMovie() {
		
		return getFromPrefs("throttle_current_play_movie_name");
	}
	
	private int getCurrentPlayMovieNr() {
		
		int currmovienr=1;
		String smovienr = getFromPrefs("throttle_current_play_movie");
		if(smovienr.length()>0) {
			currmovienr = Integer.valueOf(smovienr);
		}
		
		return currmovienr;
	}
	
	protected void startRecording(boolean mute) throws IOException {
		
		System.out.println("start recording "+ (int)(System.currentTimeMillis() / 1000));
		
		// Saved first; surfaceCreated reads it to resume recording when the surface comes back.
		saveToPrefs("recording_started", "true");
		
		// After playback the camera was released, so it is opened here.
		if(mCamera==null) {
			mCamera=Camera.open();
		}
		// The preview stops before the recorder takes the camera; setPreviewDisplay below keeps
		// frames on screen while recording.
		mCamera.stopPreview();
		
		String root_dir;
		if (Environment.getExternalStorageState().equals(
		        Environment.MEDIA_MOUNTED)) {
			root_dir = getVideoDir();
			if(root_dir==null) root_dir = Environment.getExternalStorageDirectory().getPath() + "/izzydrivefree_files/";
		} else {
			root_dir = this.getFilesDir().getPath() + "/izzydrivefree_files/";
		}
		
		// The file number comes from the shared counter, which onInfo, onPause and the buttons
		// advance. Starting again without advancing writes over the same file.
		String filename = "/rec_movie" + getCurrentMovieNr() + ".mp4";
		
		mrec = new MediaRecorder();
		// The camera must be unlocked before setCamera so MediaRecorder can use it; stopRecording
		// locks it again.
		mCamera.unlock();
		cameraLockedOnce = true;
		mrec.setCamera(mCamera);
		
		// Before Honeycomb, 480P is set up by hand as 720x480 at 30 fps with default encoders.
		// Otherwise the CamcorderProfile supplies the format, size and encoders.
		if(videoQuality==CamcorderProfile.QUALITY_480P && Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB) {
			mrec.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
			mrec.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			mrec.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mrec.setVideoSize(720, 480);
			mrec.setVideoFrameRate(30);
			mrec.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
			mrec.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		} else {
			mrec.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mrec.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			try {
				mrec.setProfile(CamcorderProfile.get(videoQuality)); 
			} catch(Exception e) {
				// If the chosen profile cannot be applied, QUALITY_HIGH is used instead.
				mrec.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
			}
		}
		
		// Every segment is capped at 60000 ms whatever minutesLength says; minutesLength only
		// bounds the total length of the loop in onInfo.
		mrec.setMaxDuration(VIDEO_MAX_DURATION);		
		mrec.setOutputFile(root_dir + filename);
		
		// Recording frames keep showing on the same surface as the preview.
		mrec.setPreviewDisplay(surfaceHolder.getSurface());
		
		mrec.setOnInfoListener( new MediaRecorder.OnInfoListener()
		{

		    @Override
		    public void onInfo(MediaRecorder mr, int what, int extra)
		    {
		        switch (what)
		            {
		                // a full segment is recorded: start the next one
		                case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
		                	// Fires when the 60000 ms cap ends a segment; it chains straight into
		                	// the next file while recording.
		                	if(recording) {
		                		
		                		final int maxduration = getMaxDuration();
		                        
		                		// The stop and the immediate restart run muted; the unmute is
		                		// posted 5 s after the new start.
		                		muteStreams();
		                        stopRecording(false);
		                        stopRecordCalled = true;
		            			// recording is set back to true right after stopRecording cleared
		            			// it.
		            			recording = true;
		            			
		                		int currmovienr = getCurrentMovieNr();
		                		// Duration of the segment that just ended, read from its file
		                		// before the counter moves.
		                		int savedmoviesduration = getVideoDuration("rec_movie" + currmovienr + ".mp4");
		            			currmovienr++;
		            			
		            			int currallmoviedur = getCurrentAllMovieDuration();
		            			// With 3 minutes (180000 ms) and full 60000 ms segments: after 1
		            			// the sum is 60000 and the counter goes to 2, after 2 it is 120000
		            			// and the counter goes to 3, after 3 it reaches 180000, so the sum
		            			// resets and numbering restarts at 1, overwriting the oldest file.
		            			if(currallmoviedur+savedmoviesduration >= maxduration) {
		            				saveCurrentAllMovieDuration(0);
		            				saveCurrentMovieNr(1);
		            			} else {
		            				saveCurrentMovieNr(currmovienr);
		            				saveCurrentAllMovieDuration(currallmoviedur+savedmoviesduration);
		            			}
		            			
		                        try {
									startRecording(false);
									final Handler hand = new Handler();
									
									hand.postDelayed(mUnmuteSound,5000);
								} catch (IOException e) {
									e.printStackTrace();
								}
		                	}
		                    break;

		                default:
		                    break;
		            }
		    }
		});
		
		// prepare and start run muted; the unmute is posted 500 ms after start.
		if(mute) muteStreams();
		
		mrec.prepare();
		mrec.start();
		
		if(mute) {
			final Handler hand = new Handler();
			hand.postDelayed(mUnmuteSound,500);
		}
		// Set only after start returns; if prepare or start throws, it keeps its previous value.
		recording = true;

	}
	
	private void unmuteSound() {
		AudioManager amanager = (AudioManager)getSystemService(AUDIO_SERVICE);
		
		// Each saved volume or mode is restored only when it is not 0.
		if(prevvol_ring!=0) amanager.setStreamVolume(AudioManager.STREAM_RING, prevvol_ring, 0);
		if(prevvol_system!=0) amanager.setStreamVolume(AudioManager.STREAM_SYSTEM, prevvol_system, 0);
		
		if(prev_ringer_mode!=0) amanager.setRingerMode(prev_ringer_mode); 
	}
	
	// -1 while nothing is muted, so unmuteStreams leaves the ringer as it is.
	int prevRingerMode = -1;
	
	private void muteStreams() {
		

		try {
			AudioManager mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
			int streamType = AudioManager.STREAM_SYSTEM;
			
			mgr.setStreamSolo(streamType, true);
			// Saved only on the first mute, so a second mute before an unmute does not store
			// SILENT as the mode to restore.
			if(prevRingerMode<0) prevRingerMode = mgr.getRingerMode();
			
			mgr.setStreamMute(streamType, true);
			
			streamType = AudioManager.STREAM_ALARM;
			
			mgr.setStreamSolo(streamType, true);
			
			mgr.setStreamMute(streamType, true);
			
			streamType = AudioManager.STREAM_DTMF;
			
			mgr.setStreamSolo(streamType, true);
			
			mgr.setStreamMute(streamType, true);
			
			// The ringer goes silent last, after the three streams are solo and muted.
			mgr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		
		} catch(Exception e) {}
	}
	
	private void unmuteStreams() {
		
		try {
		
		AudioManager mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
		int streamType = AudioManager.STREAM_SYSTEM;
		
		mgr.setStreamSolo(streamType, false);
		
		mgr.setStreamMute(streamType, false);
		
		streamType = AudioManager.STREAM_ALARM;
		
		mgr.setStreamSolo(streamType, false);
		
		mgr.setStreamMute(streamType, false);
		
		streamType = AudioManager.STREAM_DTMF;
		
		mgr.setStreamSolo(streamType, false);
		
		mgr.setStreamMute(streamType, false);
		
		// The saved mode is restored only when a mute stored one; resetting to -1 lets the next
		// mute record a fresh mode.
		if(prevRingerMode>=0) mgr.setRingerMode(prevRingerMode);
		prevRingerMode = -1;
	
		} catch(Exception e) {}
	}
	
	protected void stopRecording(boolean mute) {
		
		System.out.println("stop recording "+ (int)(System.currentTimeMillis() / 1000));
		
		// Does nothing unless a recording is running, so repeated calls from onPause and the
		// buttons are harmless.
		if(mrec!=null && recording) {
			
			
			if(mute) muteStreams();
			
			mrec.stop();
			mrec.reset();
			mrec.release();
			mrec.setPreviewDisplay(null);
			mrec.setOnInfoListener( null );
			recording = false;
			
			// Locks the camera back after MediaRecorder, so preview and release can use it again.
			mCamera.lock();

			if(mute) {
			
				final Handler hand = new Handler();
			
				// The unmute runs 400 ms after the stop.
				hand.postDelayed(mUnmuteSound,400);
			
			}
		}
	}
	
	private void releaseMediaRecorder() {
		if (mrec != null) {
			mrec.reset();
			mrec.release();
		}
	}
	
	private void releaseCamera() {
        if (mCamera != null){
            // The field is set to null so later null checks reopen the camera.
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }
	
	/**
	 * Event type of the pending frame capture; savePreview sets it and onPreviewFrame puts it in
	 * the JPEG name.
	 */
	private int lastEventType = 0;
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		
		Camera.Parameters params = camera.getParameters();
		
		int w = params.getPreviewSize().width;
		int h = params.getPreviewSize().height;
		int format = params.getPreviewFormat();
		// The frame is wrapped with the camera's own preview size and format so it can be
		// compressed to JPEG.
		YuvImage image = new YuvImage(data, format, w, h, null);
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		Rect area = new Rect(0, 0, w, h);
		OutputStream stream = null;
		try {
			
			String root_dir;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				root_dir = getVideoDir();
				if(root_dir==null) root_dir = Environment.getExternalStorageDirectory().getPath() + "/izzydrivefree_files/";
			} else {
				root_dir = getFilesDir().getPath() + "/izzydrivefree_files/";
			}
				
			SharedPreferences prefs = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
			// Uses the timestamp mSendEventToServer committed, or now if none is stored, so the
			// name matches the event's photoname preview<ts>_<type>.jpg.
			int ctime = prefs.getInt("__throttle_event_last_saved_time",(int)(System.currentTimeMillis() / 1000));
			
			stream = new FileOutputStream(root_dir + "preview" + ctime + "_" + lastEventType + ".jpg");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if(stream!=null) {
		// Compresses the whole frame at JPEG quality 80 straight into the file.
		image.compressToJpeg(area, 80, stream);
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		}
		
		// Clearing the callback limits this to one frame per savePreview call; it also runs when
		// the file could not be opened.
		mCamera.setPreviewCallback(null);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void muteShutterSound() {
		if(mCamera!=null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mCamera.enableShutterSound(false);
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		// Camera.open() returns null when the device has no back-facing camera, which leads to the
		// toast and finish below.
		mCamera = Camera.open();
		muteShutterSound();
		if(mCamera!=null) {
			try {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Resumes recording when auto-record is on, or when recording was running at the last
			// pause; the play and rec buttons write false when the user stops it.
			if(startRecordAutomatically || getFromPrefs("recording_started").length()>0 && getFromPrefs("recording_started").equals("true")) {
				runRecord();
			}
		} else {
			
			Toast.makeText(getApplicationContext(), "Camera not available!", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	private void runRecord() {
		
		// Resets the playback side to STOP and the preview first, so recording always starts from
		// the camera view.
		surfaceView.setVisibility(View.VISIBLE);
		videoPlay.setVisibility(View.INVISIBLE);
		saveCurrentPlayMovieNr(1);
		playBtn.setImageResource(R.drawable.play);
		stopBtn.setImageResource(R.drawable.stop);
		currentVideoState = VIDEO_STATE_STOP;
		
		try {
			playText.setVisibility(View.INVISIBLE);
			recText.setVisibility(View.VISIBLE);
			recBtn.setImageResource(R.drawable.rec_on);
			startRecording(true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		if(mCamera!=null) {
			try {
				// reconnect() regains the camera after MediaRecorder has used it; an IOException
				// is printed and the release still goes ahead.
				mCamera.reconnect();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			try {
				mCamera.lock();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCamera.release();
			mCamera = null;
		}
		// Removing the callback pairs with onResume, which adds it again because mCamera is null
		// after this.
		holder.removeCallback(VideoActivity.this);
	}
	
	static final int BLUETOOTH_DISABLED = 1;
	/**
	 * startService passes NO_BLUETOOTH_ID and BLUETOOTH_DISABLED to showDialog.
	 */
	static final int NO_BLUETOOTH_ID = 0;
	static final int NO_GPS_ID = 2;
	static final int START_LIVE_DATA = 3;
	static final int STOP_LIVE_DATA = 4;
	static final int SETTINGS = 5;
	static final int COMMAND_ACTIVITY = 6;
	static final int TABLE_ROW_MARGIN = 7;
	static final int NO_ORIENTATION_SENSOR = 8;	
	/**
	 * Shared by both alert-save touch listeners and dismissed by mSaveAlertMovie.
	 */
	ProgressDialog progressDialog;
}
