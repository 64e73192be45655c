/*
 * Stores OBD driving data on the device and moves it to a remote HTTP service, acting both as a
 * plain helper and as an AsyncTask whose first parameter selects a job. The constructor fixes
 * root_dir (external storage when mounted, otherwise the app files directory) and obtains the
 * shared DataBaseHelper, to which most local queries simply delegate. Writers produce binary track
 * files and semicolon-separated stats, station, road-event and fuel-price files under root_dir,
 * rotating and zipping large track files; uploaders later list files by extension, send each as a
 * multipart POST and delete what the server accepted. Small form POSTs report events, prices,
 * location and nick, while JSON replies for road events and fuel stations are parsed into objects
 * and stored through the helper. State shared across calls lives in the "throttle_preferences"
 * SharedPreferences: last track file name, last position, logging and video-upload flags.
 */
package pl.galdeza.obd.readerfree.datasave;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.config.ObdConfig;
import pl.galdeza.obd.readerfree.util.CarInfo;
import pl.galdeza.obd.readerfree.util.DataBaseHelper;
import pl.galdeza.obd.readerfree.util.ICallbackFileProgress;
import pl.galdeza.obd.readerfree.util.ThrottleHttpClient;
import pl.galdeza.obd.readerfree.util.ThrottleSSLSocketFactory;

/**
 * Run as an AsyncTask, it takes params[0] as a decimal query type; the SAVE_FILE and
 * SEND_ROAD_EVENT jobs need setRecord or setRoadEvent to be called first, and the Double result is
 * always null.
 */
public class DataSaveManager extends AsyncTask<String, Integer, Double> {

    /**
     * Query types for doInBackground, passed as their decimal string, e.g. "1" for
     * QUERY_TYPE_SEND_FILE.
     */
    public static final int QUERY_TYPE_SEND_FILE=1;
    public static final int QUERY_TYPE_SAVE_FILE=2;
    public static final int QUERY_TYPE_SEND_ROAD_EVENT=3;
	/**
	 * Appended to a storage base path; the trailing slash lets callers build paths as root_dir
	 * plus a bare file name.
	 */
	public static final String PARENT_DIR="/izzydrivefree_files/";
    
    /**
     * Every endpoint below appends a path to this base; only the video upload address is built
     * separately.
     */
    public static final String BaseUrl="https://www.vendor.example/app_mobile_prod/";
    
    public static final String UploadUrl=BaseUrl+"read_file1";
    
    public static final String UploadCarProfileUrl=BaseUrl+"read_file_car_profile";
    
    public static final String GetEventsUrl=BaseUrl+"getRoadEvents";
    
    public static final String SendEventUrl=BaseUrl+"addRoadEvent";
    
    public static final String SendFuelPriceUrl=BaseUrl+"updateFuelPrice";
    
    public static final String SendUpdateStationDataUrl=BaseUrl+"updateStation";
    
    public static final String UploadNewStationUrl=BaseUrl+"read_file_new_station";
    
    public static final String GetFuelStationsUrl=BaseUrl+"getFuelStations";
    
    public static final String AuthenticateUserUrl=BaseUrl+"user_authenticate_mobile";
    
    public static final String SetNickUrl=BaseUrl+"setNick";
    
    public static final String GetPinUrl=BaseUrl+"generate_pin";
    
    public static final String UploadFuelPriceUrl=BaseUrl+"read_file_fuel_price";

    public static final String UpdateCurrLocUrl=BaseUrl+"updateCurrLoc";
    
    public static final String UploadRoadEventUrl=BaseUrl+"read_file_road_event";
    
    public static final String UploadEventImageUrl=BaseUrl+"read_file_event_image";
    
    public static final String GetEventPhotoUrl=BaseUrl+"loadEventPhoto";
    
    public static final String UploadLogUrl=BaseUrl+"read_log_file";
    
    public static final String UploadCarRouteUrl=BaseUrl+"read_file_route";

    public static final String UploadVideoUrl="https://www.vendor.example/videoupload/read_file_video";
    
	/**
	 * Static 4 KiB chunk buffer for streaming uploads in sendFileToServer, the same size as the
	 * chunk length set on the connection; being static, one buffer serves every instance.
	 */
	private static byte[] bbuffer=new byte[1024*4];
	/**
	 * Static 1 MiB buffer filled by makeFilePart; a single read into it bounds the size of each
	 * video part.
	 */
	private static byte[] fileBuffer=new byte[1024*1024];
    private String _lastFuelSavedFileName;
    /**
     * Replaced by each zip operation, so it only ever holds the most recent compressor.
     */
    private ZipCompress compresor;
    /**
     * Opened on "throttle_preferences" in the constructor and reopened from mContext by
     * saveSingleRecord.
     */
    private SharedPreferences prefs;
    private Context mContext=null;
    
    private DataBaseHelper dbHelper;
    
    /**
     * Cached copy of the "__lastSavedFileName" preference, naming the track file currently being
     * appended to.
     */
    private String _lastSavedFileName;
    private AfterHttpResponse afterRespObject;
    private String android_id="";
    String root_dir="";
    /**
     * Inputs for the doInBackground jobs, set through setRecord and setRoadEvent before execute.
     */
    SaveRecord record;
    RoadEvent roadevent;
    /**
     * Only stopSendingMovies sets this and nothing resets it, so once set, this instance skips
     * every remaining video file and part.
     */
    private boolean stopSendingMovies=false;
    /**
     * Kept so stopSendingMovies can abort the request started by sendVideoToServer.
     */
    HttpPost videoPostRequest;
    /**
     * Pieces of the hand-written multipart body in sendFileToServer: each part starts with two
     * hyphens, the boundary and CRLF, and the body ends with the boundary followed by two more
     * hyphens.
     */
    final String end = "\r\n";
    final String twoHyphens = "--";
    final String boundary =  "*****++++++************++++++++++++";
	
	/**
	 * Resolves root_dir once; mkdir creates only the last directory, so the base storage path must
	 * already exist. If DataBaseHelper.getInstance throws, the error is only printed and dbHelper
	 * stays null, and every call that uses dbHelper then throws NullPointerException.
	 */
	public DataSaveManager(Context nContext,String nandroid_id){
		mContext=nContext;
		android_id=nandroid_id;
		prefs = mContext.getSharedPreferences("throttle_preferences", Context.MODE_PRIVATE);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
        	
			root_dir=Environment.getExternalStorageDirectory().getPath()+DataSaveManager.PARENT_DIR;
        }else{
        	
        	root_dir=nContext.getFilesDir().getPath()+DataSaveManager.PARENT_DIR;
        }
        File file=new File(root_dir);
        if(!file.exists()){
        	file.mkdir();
        }
        if(dbHelper==null){
            try {
				dbHelper =DataBaseHelper.getInstance(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
        
        }
        
	}
	/**
	 * This and the following small methods delegate directly to the shared DataBaseHelper without
	 * extra logic.
	 */
	public void addEventLocally(RoadEvent nevent){
		dbHelper.addRoadEvent(nevent);
	}
	
	public void clearStats(){
		dbHelper.clearStats();
	}
	public CarStats getLastCarStats(){
		return dbHelper.getLastCarStats();
	}
	
	public void addNewStats(CarStats cs){
		dbHelper.addCarStats(cs);
	}
	
	
	public ArrayList<RoadEvent> getAllRoadEvents(){
		return dbHelper.getAllRoadEvents();
	}

	public long getFirstTrackRecordTime(){
		return dbHelper.getFirstTrackRecordTime();
	}
	
	public SaveRecord getLastTrackRecord(){
		return dbHelper.getLastTrackRecord();
	}
	
	public long getLastTrackRecordTime(){
		return dbHelper.getLastTrackRecordTime();
	}
	
	/**
	 * Summarises a list of track records in one pass. Start time and position come from the first
	 * record, the end time is the largest timestamp seen, the end position comes from the last
	 * record, and maxima are tracked on the way. An empty list returns a CarStats with default
	 * fields, since every division is guarded.
	 */
	public CarStats calculateAvgValues(ArrayList<SaveRecord> records){
		CarStats cs=new CarStats();
		int cnt=0;
		int cntFuel=0;
		int sumFuel=0;
		int sumLoad=0;
		int sumRPM=0;
		int sumSpeed=0;
		SaveRecord prevsv=null;
		// Smallest engine load in the stored track, used as the idle reference for the fuel filter
		// below.
		int minEngineLoad=dbHelper.getMinLoadFromTrack();
		for(SaveRecord sv:records){
			if(cnt==0){
				cs.startTime=sv.timestamp;
				cs.startLon=sv.lon;
				cs.startLat=sv.lat;
			}
			if(cs.endTime<=sv.timestamp){
				cs.endTime=sv.timestamp;
			}
			// Samples with zero load, or idle samples below 1.2 times the minimum load at under
			// 1000 rpm, are left out of the fuel average. With a minimum load of 20 the cutoff is
			// 24, so load 22 at 800 rpm is skipped but load 22 at 1500 rpm counts. Speed, load and
			// rpm averages still use every record.
			if(!(sv.engine_load==0 || (sv.engine_load<(minEngineLoad+0.2*minEngineLoad)&&sv.rpm<1000))){
				cntFuel++;
				sumFuel+=sv.fuel_consumption;
			}
			sumSpeed+=sv.speed;
			sumLoad+=sv.engine_load;
			sumRPM+=sv.rpm;
			cnt++;
			
			if(cs.maxSpeed<sv.speed)
				cs.maxSpeed=sv.speed;
			if(cs.maxRpm<sv.rpm)
				cs.maxRpm=sv.rpm;
			if(cs.maxLoad<sv.engine_load)
				cs.maxLoad=sv.engine_load;
			if(prevsv!=null){
				// Coordinates are stored as microdegrees, so dividing by 1e6 gives degrees;
				// distance returns kilometres, and the factor 1000 turns each segment into whole
				// metres, truncated per segment.
				cs.distance+=(int) (1000.0f*distance((sv.lon/1000000.0f), (sv.lat/1000000.0f),(prevsv.lon/1000000.0f),(prevsv.lat/1000000.0f)));
			}
			prevsv=sv;
		}
		if(prevsv!=null){
			cs.endLon=prevsv.lon;
			cs.endLat=prevsv.lat;
		}
		// sumFuel is in hundredths, so 1500 over 3 counted samples gives 15.0/3 = 5.0. When
		// sumFuel is zero the average keeps its default, which also avoids dividing by a zero
		// cntFuel.
		if(sumFuel!=0)
			cs.avgFuelConsumption=(sumFuel/100.0f)/cntFuel;
		// Integer division truncates, e.g. an rpm sum of 2501 over 2 records gives 1250.
		if(cnt!=0){
			cs.avgRpm=sumRPM/cnt;
			cs.avgEngineLoad=sumLoad/cnt;
			cs.avgSpeed=sumSpeed/cnt;
		}
		return cs;
	}
	
	/**
	 * Executes a request on a fresh ThrottleHttpClient and returns the whole body, with each line
	 * followed by the platform line separator, including the last. An empty body, a missing entity
	 * or a caught I/O or protocol error yields an empty string; those exceptions are printed, not
	 * rethrown. The connection manager is shut down after the response stream has been closed.
	 */
	private String executeRequest(HttpRequestBase requestBase){
		   HttpResponse response;
		   String responseString = "";
		   InputStream responseStream=null;
		   HttpClient httpclient =new ThrottleHttpClient(mContext);
		   try {

		        response=httpclient.execute(requestBase);
		        if (response != null) {
		            HttpEntity entity = response.getEntity();
		            if (entity != null) {
		            	
		                responseStream=entity.getContent();
		                if(responseStream!=null){
		                	BufferedReader br=new BufferedReader(new InputStreamReader(responseStream));
		            		String responseLine = br.readLine();
		            		String tempResponseString = "";
		            		while (responseLine != null) {
		            			tempResponseString = tempResponseString
		            					+ responseLine
		            					+ System.getProperty("line.separator");
		            			responseLine = br.readLine();
		            		}
		            		br.close();
		            		if (tempResponseString.length() > 0) {
		            			responseString = tempResponseString;
		            		}
		                }
		            }
		        }
		        

		    } catch (UnsupportedEncodingException e) {
		        e.printStackTrace();
		    } catch (ClientProtocolException e) {
		        e.printStackTrace();
		    } catch (IllegalStateException e) {
		        e.printStackTrace();
		    } catch (IOException e) {
		        e.printStackTrace();
		    } finally {
		        if (responseStream != null) {
		            try {
						responseStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		        }
		    }
			httpclient.getConnectionManager().shutdown();
		    return responseString;
	}
	
	
	/**
	 * Uploads a whole file as a multipart entity whose ProgressMultipartEntity reports progress to
	 * listener relative to totalSize and alreadySent. The request is stored in videoPostRequest
	 * first so that stopSendingMovies can abort it. Returns the entity's totalSent count, or -1
	 * when the reply contains "error" in any letter case or when building or sending throws.
	 */
	public long sendVideoToServer(String urlString,File file,String fileName,String android_id,long totalSize,long alreadySent,ICallbackFileProgress listener, int uid){

		videoPostRequest = new HttpPost(urlString);
		ProgressMultipartEntity multiPartEntity;
		try {
				multiPartEntity = new ProgressMultipartEntity(
						listener,totalSize,alreadySent,
						HttpMultipartMode.BROWSER_COMPATIBLE);  

                // A null token is sent as an empty field rather than failing.
                multiPartEntity.addPart("tokenid", new StringBody(android_id==null?"":android_id));
                multiPartEntity.addPart("filename",new StringBody(makeMovieName(fileName, uid)));
                FileBody fileBody = new FileBody(file);
                multiPartEntity.addPart("attachment", fileBody);
            	videoPostRequest.setEntity(multiPartEntity);
                String retstr=executeRequest(videoPostRequest);
                if(retstr.toLowerCase().contains("error"))
                	return -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		
		
		return multiPartEntity.totalSent;
	}
	
	
/**
 * Inserts "_" plus uid before the first dot: "clip.mp4" with uid 1700 becomes "clip_1700.mp4", and
 * "a.b.mp4" becomes "a_1700.b.mp4". The name must contain a dot, otherwise indexOf returns -1 and
 * substring throws.
 */
private String makeMovieName(String filename,int uid){
	String ext=filename.substring(filename.indexOf("."));
	String outname=filename.substring(0,filename.indexOf("."));
	outname+="_"+uid+ext;
	return outname;
}
	
	/**
	 * Appends a line "[time] [android_id] message" to a log file in root_dir only when the
	 * "throttle_save_logs" preference equals "true" in any letter case; packLogFile turns that
	 * preference off while it zips the log. When an exception is given, its stack trace follows
	 * through a second appending writer. The method also recomputes the shared root_dir field.
	 * Write failures are only printed.
	 */
	public void logToFile(String message,Exception e){
		String logornot=prefs.getString("throttle_save_logs", "false");
		if(logornot.toLowerCase().equals("true")){
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
	        	
				root_dir=Environment.getExternalStorageDirectory().getPath()+DataSaveManager.PARENT_DIR;
	        }else{
	        	
	        	root_dir=mContext.getFilesDir().getPath()+DataSaveManager.PARENT_DIR;
	        }
	        File file=new File(root_dir);
	        if(!file.exists()){
	        	file.mkdir();
	        }
			File logfile=new File(root_dir+"/"+"izzydrive_logs.log");
			try {
				BufferedWriter buf=new BufferedWriter(new FileWriter(logfile,true));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",Locale.ENGLISH);
				String currentDateandTime = sdf.format(new Date());
				buf.append("["+currentDateandTime+"] ["+android_id+"] "+message);
				buf.newLine();
				buf.close();
				if(e!=null){
					BufferedWriter buf1=new BufferedWriter(new FileWriter(logfile,true));
					PrintWriter pw = new PrintWriter(buf1, true);  
					e.printStackTrace(pw);  
					pw.flush();  
					pw.close();
					buf1.close();
				}
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Like logToFile but unconditional and without timestamp or device prefix: appends the raw
	 * message and optional stack trace to a separate params log file in root_dir.
	 */
	public void logParamsToFile(String message,Exception e){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
        	
			root_dir=Environment.getExternalStorageDirectory().getPath()+DataSaveManager.PARENT_DIR;
        }else{
        	
        	root_dir=mContext.getFilesDir().getPath()+DataSaveManager.PARENT_DIR;
        }
        File file=new File(root_dir);
        if(!file.exists()){
        	file.mkdir();
        }
		File logfile=new File(root_dir+"/"+"params_throttle_logs.txt");
		try {
			BufferedWriter buf=new BufferedWriter(new FileWriter(logfile,true));
			buf.append(message);
			buf.newLine();
			buf.close();
			if(e!=null){
				BufferedWriter buf1=new BufferedWriter(new FileWriter(logfile,true));
				PrintWriter pw = new PrintWriter(buf1, true);  
				e.printStackTrace(pw);  
				pw.flush();  
				pw.close();
				buf1.close();
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Only mContext changes; prefs still refers to the preferences opened with the earlier context
	 * until saveSingleRecord reopens them.
	 */
	public void setContext(Context nContext){
		mContext=nContext;
	}
	
	public void setRecord(SaveRecord nrecord){
		this.record=nrecord;
	}
	
	public void setRoadEvent(RoadEvent nevent){
		roadevent=nevent;
	}
	
	public void setAfterHttpRespObject(AfterHttpResponse nafterHttpRespObj){
		this.afterRespObject=nafterHttpRespObj;
		
	}
	
	public void updateStationPrices(FuelStation station){
		dbHelper.updateStation(station);
	}
	
	/**
	 * Marks the local station cancelled at the current time in whole seconds since the epoch,
	 * truncated to int.
	 */
	public void cancelFuelPrice(int station_id){
		int ctime=(int) (System.currentTimeMillis()/1000l);
		dbHelper.updateStationCancelTime(ctime, station_id);
	}
	
	public void addAlertSignal(RoadEvent ev){
		
		dbHelper.addAlertSignal(ev);
	}
	
	public int getFuelCancelTime(int server_id){
		return dbHelper.getCancelTime(server_id);
	}
	
	/**
	 * Builds a station stored only locally, with empty address and phone and updateTime 0; the
	 * country code comes from the default locale.
	 */
	public void addNewStation(float lon,float lat,int type,String nick){
		FuelStation st=new FuelStation();
		st.lon=lon;
		st.lat=lat;
		st.type=type;
		st.address="";
		st.phone="";
		st.updateTime=0;
		st.senderNick=nick;
		
		dbHelper.addFuelStation(st,Locale.getDefault().getCountry());
	}
	
	/**
	 * Copies the last position and heading stored under the "___user_*" keys to the
	 * "___engine_off_*" keys and marks the engine off. The heading is cast to int before being
	 * stored as a float, dropping its fraction: 123.7 becomes 123.0. commit writes synchronously.
	 */
	public void saveEngineOffLocation(){
		//get last location
		float lon=prefs.getFloat("___user_lon", 52f);
		float lat=prefs.getFloat("___user_lat", 20f);
		int direction=(int) prefs.getFloat("___user_direction", 0f);
		Editor edit = prefs.edit(); 
		edit.putFloat("___engine_off_lon", lon);
		edit.putFloat("___engine_off_lat", lat);
		edit.putFloat("___engine_off_dir", direction);
		//engine off state 1- engine off , 2 -engine on
		edit.putInt("___engine_off_state", ObdConfig.ENGINE_STATE_OFF);
		edit.commit();
	}
	
	/**
	 * Changes only the state key; the stored engine-off position is kept.
	 */
	public void saveEngineOnState(){
		Editor edit = prefs.edit();
		edit.putInt("___engine_off_state", ObdConfig.ENGINE_STATE_ON);
		edit.commit();
	}
	
	public void addTrackRecord(SaveRecord sv){
		dbHelper.addTrackRecord(sv);
	}
	
	public RoadEvent getRoadEvent(int id){
		return dbHelper.getRoadEvent(id);
	}
	
	public void clearTrack(){
		dbHelper.clearTrack();
	}
	
	public ArrayList<SaveRecord> getTrackRecords(){
		return dbHelper.getTrackRecords();
	}
	
	public ArrayList<FuelStation> getFuelStationsLocally(){
		return dbHelper.getFuelStations();
	}
	
	/**
	 * Lists entries directly in root_dir whose absolute path ends with ext. Matching is a plain
	 * suffix test, so ".zip" also picks "route_data1.d.zip". listFiles returns null when root_dir
	 * is missing or unreadable, and callers must handle that.
	 */
	private File[] getFilesToSend(final String ext){
		
		File file=new File(root_dir);
	    class Filterr implements FileFilter{

			@Override
			public boolean accept(File pathname) {
				if(pathname.getAbsolutePath().endsWith(ext))
					return true;
				return false;
			}
	    	
	    }
	    return file.listFiles(new Filterr());
	}
	
	/**
	 * Convenience overload that deletes each file the server accepted.
	 */
	public int sendFilesToServer(String UploadUrl,String ext) {
		return  sendFilesToServer(UploadUrl,ext,true);
	}
	
	/**
	 * Applies antigeocodeStatsFile to every file with the given extension; a null listing does
	 * nothing.
	 */
	public void antigeocodeStatsFiles(String ext){
		File[] files=getFilesToSend(ext);
		if(files!=null){
			for(int i=0;i<files.length;i++){
				antigeocodeStatsFile(files[i]);
				
			}
		}
	}
	
	/**
	 * Reverse-geocodes the start and end points of one stats file and rewrites it. Only the first
	 * line is read, and fields 11 to 14 must be integer microdegrees. Each lookup builds "locality
	 * thoroughfare feature", where a missing part appears as the text null, and a failed or empty
	 * lookup leaves that address empty. Geocoder calls block on network I/O, so this belongs off
	 * the main thread. Any error, such as a short line or a bad number, is swallowed; if it
	 * happens before the writer opens, the file stays as it was.
	 */
	public void antigeocodeStatsFile(File stats_file){
		BufferedReader reader;
		try {
			Geocoder geocoder=new Geocoder(mContext);
			reader = new BufferedReader(new FileReader(stats_file));
			/* toking:[;]
			 * token[0]:startTime 
			 * token[1]:endTime
			 * token[2]:avgEngineLoad 
			 * token[3]:avgFuelConsumption
			 * token[4]:avgRpm 
			 * token[5]:avgSpeed 
			 * token[6]:distance 
			 * token[7]:maxLoad 
			 * token[8]:maxRpm 
			 * token[9]:maxSpeed 
			 * token[10]:file_name
			 * token[11]:start lon
			 * token[12]:start lat
			 * token[13]:end lon
			 * token[14]:end lat
			 * token[15]:start_address
			 * token[16]:end_address
			 * */
			String ln=reader.readLine();
			reader.close();
			// split drops trailing empty strings, so a line ending with two empty address fields
			// yields 15 tokens; only indices up to 14 are read, so such a line still works.
			String[] spl=ln.split(";");
			int startlon=Integer.parseInt(spl[11]);
			int startlat=Integer.parseInt(spl[12]);
			int endlon=Integer.parseInt(spl[13]);
			int endlat=Integer.parseInt(spl[14]);
			List<Address> addresses=null;
			String saddress="";
			String eaddress="";
			try {
				// Geocoder takes latitude first; 52229675 microdegrees becomes 52.229675 degrees.
				addresses=geocoder.getFromLocation(startlat/1000000.0f, startlon/1000000.0f, 1);
			} catch (Exception e1) {
				
			}
			if(addresses!=null && addresses.size()>0){
				saddress=addresses.get(0).getLocality()+" "+addresses.get(0).getThoroughfare()+" "+addresses.get(0).getFeatureName();
			}
			try {
				addresses=geocoder.getFromLocation(endlat/1000000.0f, endlon/1000000.0f, 1);
			} catch (Exception e1) {
				
			}
			if(addresses!=null && addresses.size()>0){
				eaddress=addresses.get(0).getLocality()+" "+addresses.get(0).getThoroughfare()+" "+addresses.get(0).getFeatureName();	
			}
			// Overwrites the file with fields 0 to 14 as read, followed by the two new addresses,
			// which replace any earlier ones.
			BufferedWriter writer=new BufferedWriter(new FileWriter(stats_file,false));
			writer.write(spl[0]+";"+
					spl[1]+";"+
					spl[2]+";"+
					spl[3]+";"+
					spl[4]+";"+
					spl[5]+";"+
					spl[6]+";"+
					spl[7]+";"+
					spl[8]+";"+
					spl[9]+";"+
					spl[10]+";"+
					spl[11]+";"+
					spl[12]+";"+
					spl[13]+";"+
					spl[14]+";"+
					saddress+";"+eaddress);
			writer.flush();
			writer.close();
		} catch (Exception e) {
		}


	}
	
	/**
	 * Uploads every file in root_dir ending with ext, one request each, and returns how many the
	 * server accepted. Rejected files stay on disk for the next call; accepted ones are deleted
	 * only when deleteAfter is true.
	 */
	public int sendFilesToServer(String UploadUrl,String ext,boolean deleteAfter) {
		int sentFiles=0;
		File[] files=getFilesToSend(ext);
		if(files!=null){
			for(int i=0;i<files.length;i++){
				
				if(sendFileToServer(files[i].getAbsolutePath(),android_id,UploadUrl)){
					if(deleteAfter)
						files[i].delete();
					
					sentFiles++;
				}
				
			}
			
		}
		return sentFiles;
	}
	

	/**
	 * Zips the main log into an archive beside it and returns the result of zip. Logging is
	 * switched off through the preference during zipping, so logToFile cannot append at the same
	 * time, and the previous value is written back afterwards.
	 */
	public boolean packLogFile(){
		String prevval = prefs.getString("throttle_save_logs", "false");
		Editor ed = prefs.edit();
		ed.putString("throttle_save_logs", "false");
		ed.commit();
		boolean outb=false;
	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
        	
			root_dir=Environment.getExternalStorageDirectory().getPath()+DataSaveManager.PARENT_DIR;
        }else{
        	
        	root_dir=mContext.getFilesDir().getPath()+DataSaveManager.PARENT_DIR;
        }
		
		File logfile=new File(root_dir+"/"+"izzydrive_logs.log");
		String[] file_names={logfile.getAbsolutePath()};	
		compresor=new ZipCompress(file_names,root_dir+"/"+"izzydrive_logs.z");
		outb=compresor.zip();
		ed = prefs.edit();
		ed.putString("throttle_save_logs", prevval);
		ed.commit();
		return outb;
	}
	
	/**
	 * Zips every ".d" file at least MAX_FILE_SIZE long into its name plus ".zip" beside it,
	 * keeping the original, then uploads all ".zip" files in root_dir and deletes those accepted.
	 * Returns true when at least one upload succeeded. root_dir must exist, because a null listing
	 * is iterated directly.
	 */
	public boolean sendDataFilesToServer(String Url){
		boolean outb=false;
		File[] files=getFilesToSend(".d");
		for(File f:files){
			if(f.length()>=ObdConfig.MAX_FILE_SIZE){
				String[] file_names={f.getAbsolutePath()};	
				compresor=new ZipCompress(file_names,root_dir+f.getName()+".zip");
				compresor.zip();
			}
		}
		if(sendFilesToServer(Url, ".zip")>0)
			outb= true;
			
		return outb;
	}
	
	/**
	 * For each file with the given extension, reads the first line and takes fields 1 and 2 as
	 * longitude and latitude, matching the layout written by saveNewStationFile. Each file starts
	 * its own background lookup in getAddressFromLocation, which reports the address and then
	 * deletes the file, so this method returns before any of that finishes.
	 */
	public void reverseGeocodeFiles(String ext) throws IOException{
		File[] files=getFilesToSend(ext);
		for(File f:files){
			BufferedReader br=new BufferedReader(new FileReader(f));
			String ln=br.readLine();
			String[] spl=ln.split(";");
			br.close();
			this.getAddressFromLocation(Float.valueOf(spl[1]), Float.valueOf(spl[2]),f.getName(),mContext);
		}
	}

	
	/**
	 * Flat-earth approximation returning kilometres: 111.194926 km per degree of latitude, with
	 * longitude differences scaled by the cosine of the mean latitude (0.0174532925 converts
	 * degrees to radians). For example, 0.01 degree of latitude gives about 1.112 km, and 0.01
	 * degree of longitude at latitude 52 gives about 0.685 km.
	 */
	private double distance(double lon1,double lat1,double lon2,double lat2){
		return Math.sqrt((Math.pow(Math.abs(lon1-lon2)*111.194926*Math.cos((lat2+lat1)/2*	0.0174532925),2))+Math.pow(Math.abs(lat1-lat2)*111.194926,2));
	}

	/**
	 * Posts an event as form fields; eventtime is the current time in seconds, not the event's own
	 * eventtime. The result comes from postData, so true only means the request completed.
	 */
	public boolean sendRoadEventToServer(RoadEvent event){
		Long tsLong = System.currentTimeMillis()/1000;
		List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(6);
		nameValuePairs.add(new BasicNameValuePair("lon",""+event.lon));
		nameValuePairs.add(new BasicNameValuePair("lat",""+event.lat));
		nameValuePairs.add(new BasicNameValuePair("photoname",event.photoname));
		nameValuePairs.add(new BasicNameValuePair("eventtype",""+event.eventtype));
		nameValuePairs.add(new BasicNameValuePair("eventtime",""+tsLong.intValue()));
		nameValuePairs.add(new BasicNameValuePair("tokenid",android_id));
		return postData(SendEventUrl, nameValuePairs);
	}
	
	/**
	 * Posts a reverse-geocoded address and locality for a position; called from the background
	 * geocoding thread and from GeocoderHandler.
	 */
	public boolean sendUpdateStationDataToServer(String address,String locality,float lon,float lat){
		List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(6);
		nameValuePairs.add(new BasicNameValuePair("lon",""+lon));
		nameValuePairs.add(new BasicNameValuePair("lat",""+lat));
		nameValuePairs.add(new BasicNameValuePair("address",address));
		nameValuePairs.add(new BasicNameValuePair("locality",locality));
		nameValuePairs.add(new BasicNameValuePair("tokenid",android_id));
		return postData(SendUpdateStationDataUrl, nameValuePairs);
	}

	
	/**
	 * Posts all four prices as decimal strings together with the current time in seconds; success
	 * only means the request completed.
	 */
	public boolean sendFuelPriceToServer(FuelStation station){
		Long tsLong = System.currentTimeMillis()/1000;
		List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(6);
		nameValuePairs.add(new BasicNameValuePair("stationid",""+station.id));
		nameValuePairs.add(new BasicNameValuePair("price95",""+station.price95));
		nameValuePairs.add(new BasicNameValuePair("price98",""+station.price98));
		nameValuePairs.add(new BasicNameValuePair("priceON",""+station.priceON));
		nameValuePairs.add(new BasicNameValuePair("priceGAS",""+station.priceGAS));
		nameValuePairs.add(new BasicNameValuePair("updatetime",""+tsLong.intValue()));
		nameValuePairs.add(new BasicNameValuePair("tokenid",android_id));
		return postData(SendFuelPriceUrl, nameValuePairs);
	}
	
	/**
	 * Posts the current position, altitude and speed, each in Float.toString form.
	 */
	public boolean sendCurrentLocationToServer(float lon,float lat,float speed,float alt){
		List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(6);
		nameValuePairs.add(new BasicNameValuePair("lon",""+lon));
		nameValuePairs.add(new BasicNameValuePair("lat",""+lat));
		nameValuePairs.add(new BasicNameValuePair("alt",""+alt));
		nameValuePairs.add(new BasicNameValuePair("speed",""+speed));
		nameValuePairs.add(new BasicNameValuePair("tokenid",android_id));
		return postData(UpdateCurrLocUrl, nameValuePairs);
	}
	
	/**
	 * Requests nearby road events. Before Honeycomb a plain DefaultHttpClient is used, otherwise
	 * ThrottleHttpClient. Only an HTTP 200 reply is processed: it is parsed as a JSON object of
	 * events and stored through the helper. Other status codes and I/O errors leave the database
	 * unchanged, and errors are only printed.
	 */
	public void queryRoadEvents(float lon,float lat,String deviceid) {
		HttpClient httpclient=null;
		HttpPost httppost=null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	httpclient= new ThrottleHttpClient(mContext);
        	httppost = new HttpPost(GetEventsUrl);
        } else {
    		httpclient = new DefaultHttpClient(); 
    		httppost = new HttpPost(GetEventsUrl);
        }
	    Long tsLong = System.currentTimeMillis()/1000;

	    // Request parameters and other properties.
	    try {
		    List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(2);
		    nameValuePairs.add(new BasicNameValuePair("lon",""+lon));
		    nameValuePairs.add(new BasicNameValuePair("lat",""+lat));
		    nameValuePairs.add(new BasicNameValuePair("tokenid",deviceid));
		    nameValuePairs.add(new BasicNameValuePair("usertime",""+tsLong.intValue()));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        httppost.addHeader("Cache-Control", "no-cache");
	        //Execute and get the response.
	        HttpResponse response=httpclient.execute(httppost);
	        int responseCode=response.getStatusLine().getStatusCode();
	        switch(responseCode){
	        case 200:
	        	HttpEntity entity = response.getEntity();
	        	String respstr="";
	        	if(entity != null) {
	        		respstr=EntityUtils.toString(entity);
	        		// The first three characters of the reply are dropped before parsing; a
	        		// non-empty reply shorter than three characters makes substring throw.
	        		if(respstr!=null &&respstr.length()>0)
	        			respstr=respstr.substring(3);
	        		dbHelper.addRoadEvents(makeRoadEventsList(respstr));
	        	}
	        	break;
	        	
	        }
	        

        } catch (ClientProtocolException e) {
            System.out.println(e.getMessage());
        } catch (IOException e) {
            System.out.println(e.getMessage());
        } 

	}
	
	/**
	 * Requests a PIN and returns the reply minus its first three characters. Returns an empty
	 * string on a non-200 status, a missing entity or an I/O error. A reply shorter than three
	 * characters makes substring throw, and that exception is not caught.
	 */
	public String queryForPin() {
		HttpClient httpclient=null;
		HttpPost httppost=null;
    	httpclient= new ThrottleHttpClient(mContext);
    	httppost = new HttpPost(GetPinUrl);
        
	    Long tsLong = System.currentTimeMillis()/1000;

	    // Request parameters and other properties.
	    try {
		    List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(2);
		    nameValuePairs.add(new BasicNameValuePair("tokenid",android_id));
		    nameValuePairs.add(new BasicNameValuePair("usertime",""+tsLong.intValue()));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        httppost.addHeader("Cache-Control", "no-cache");
	        //Execute and get the response.
	        HttpResponse response=httpclient.execute(httppost);
	        int responseCode=response.getStatusLine().getStatusCode();
	        switch(responseCode){
	        case 200:
	        	HttpEntity entity = response.getEntity();
	        	String respstr="";
	        	if(entity != null) {
	        		respstr=EntityUtils.toString(entity);
	        		return respstr.substring(3);
	        	}
	        	break;
	        	
	        }
	        

        } catch (ClientProtocolException e) {
            System.out.println(e.getMessage());
        } catch (IOException e) {
            System.out.println(e.getMessage());
        } 
        return "";
	}
	
	/**
	 * Sets the nick and maps the reply after dropping its first three characters. Exactly "OK"
	 * gives NICK_OK, text containing "nick exists" in any letter case gives NICK_EXISTS, and
	 * everything else, including non-200 replies and I/O errors, ends as NICK_SET_ERROR. Because
	 * the comparison is exact, "OK" with trailing whitespace does not count as success.
	 */
	public int setNickOnServer(String newNick){
		HttpClient httpclient=null;
		HttpPost httppost=null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	httpclient= new ThrottleHttpClient(mContext);
        	httppost = new HttpPost(SetNickUrl);
        } else {
    		httpclient = new DefaultHttpClient(); 
    		httppost = new HttpPost(SetNickUrl);
        }

	    // Request parameters and other properties.
	    try {
		    List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(2);
		    nameValuePairs.add(new BasicNameValuePair("tokenid",android_id));
		    nameValuePairs.add(new BasicNameValuePair("nick",newNick));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        httppost.addHeader("Cache-Control", "no-cache");
	        //Execute and get the response.
	        HttpResponse response=httpclient.execute(httppost);
	        int responseCode=response.getStatusLine().getStatusCode();
	        switch(responseCode){
	        case 200:
	        	HttpEntity entity = response.getEntity();
	        	String respstr="";
	        	if(entity != null) {
	        		respstr=EntityUtils.toString(entity);
	        		respstr=respstr.substring(3);
	        		if(respstr.equals("OK"))
	        			return ObdConfig.NICK_OK;
	        		else if(respstr.toLowerCase().contains("nick exists"))
	        			return ObdConfig.NICK_EXISTS;
	        		else if(respstr.toLowerCase().contains("error"))
	        			return ObdConfig.NICK_SET_ERROR;
	        	}
	        	break;
	        	
	        }
	        

        } catch (ClientProtocolException e) {
            System.out.println(e.getMessage());
        } catch (IOException e) {
        } 
        return ObdConfig.NICK_SET_ERROR;
	}

	
	/**
	 * Geocodes one position on a new thread using the default locale and posts the first address
	 * line and the locality through sendUpdateStationDataToServer. The finally block runs whether
	 * or not the lookup failed, so the named file in root_dir is deleted in every case and is not
	 * processed again. A null filename skips the deletion.
	 */
	public void getAddressFromLocation(final float lon,final float lat, final String filename,final Context context) {
	    Thread thread = new Thread() {
	        @Override public void run() {
	            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
	            String adr="";
	            String local="";
	            try {
	                List<Address> list = geocoder.getFromLocation(lat, lon, 1);
	                if (list != null && list.size() > 0) {
	                    Address address = list.get(0);
	                    adr = address.getAddressLine(0);
	                    local = address.getLocality();
	                }
	            } catch (IOException e) {
	            	e.printStackTrace();
	            } finally {
	                // && binds tighter than ||, so the post happens when either the address or the
	                // locality is non-empty.
	                if(adr!=null&&adr.length()>0||local!=null&&local.length()>0)
	                	sendUpdateStationDataToServer(adr, local,lon,lat);
	            	if(filename!=null){
                		File f= new File(root_dir+filename);
                		f.delete();
                	}
	            }
	        }
	    };
	    thread.start();
	}
	
	
	/**
	 * Requests nearby fuel stations; on HTTP 200 the reply minus its first three characters is
	 * parsed, stored locally and also returned. Returns null for other status codes, a missing
	 * entity or an I/O error, and an empty list when the JSON holds no stations or fails to parse
	 * at its first entry.
	 */
	public ArrayList<FuelStation> queryFuelStations(float lon,float lat,String deviceid) {
		ArrayList<FuelStation> retarr=null;
		HttpClient httpclient=null;
		HttpPost httppost=null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	httpclient= new ThrottleHttpClient(mContext);
        	httppost = new HttpPost(GetFuelStationsUrl);
        } else {
    		httpclient = new DefaultHttpClient(); 
    		httppost = new HttpPost(GetFuelStationsUrl);
        }
	    Long tsLong = System.currentTimeMillis()/1000;

	    // Request parameters and other properties.
	    try {
		    List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(2);
		    nameValuePairs.add(new BasicNameValuePair("lon",""+lon));
		    nameValuePairs.add(new BasicNameValuePair("lat",""+lat));
		    nameValuePairs.add(new BasicNameValuePair("tokenid",deviceid));
		    nameValuePairs.add(new BasicNameValuePair("usertime",""+tsLong.intValue()));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        httppost.addHeader("Cache-Control", "no-cache");
	        //Execute and get the response.
	        HttpResponse response=httpclient.execute(httppost);
	        int responseCode=response.getStatusLine().getStatusCode();
	        switch(responseCode){
	        case 200:
	        	HttpEntity entity = response.getEntity();
	        	String respstr="";
	        	if(entity != null) {
	        		respstr=EntityUtils.toString(entity);
	        		if(respstr!=null &&respstr.length()>0)
	        			respstr=respstr.substring(3);
	        		retarr=makeFuelStationsList(respstr);
	        		dbHelper.addFuelStations(retarr);
	        	}
	        	break;
	        	
	        }
	        

        } catch (ClientProtocolException e) {
            System.out.println(e.getMessage());
        } catch (IOException e) {
            System.out.println(e.getMessage());
        } 
        
        return retarr;
	}
	
	/**
	 * Sends login, password and device token. Returns null on a non-200 status or an I/O error;
	 * otherwise returns the AuthObject parsed from the reply minus its first three characters.
	 */
	public AuthObject autenticateUser(String login,String password) {
		AuthObject retobj=null;
		HttpClient httpclient=null;
		HttpPost httppost=null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	httpclient= new ThrottleHttpClient(mContext);
        	httppost = new HttpPost(AuthenticateUserUrl);
        } else {
    		httpclient = new DefaultHttpClient(); 
    		httppost = new HttpPost(AuthenticateUserUrl);
        }
	    Long tsLong = System.currentTimeMillis()/1000;

	    // Request parameters and other properties.
	    try {
		    List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(2);
		    nameValuePairs.add(new BasicNameValuePair("login",login));
		    nameValuePairs.add(new BasicNameValuePair("passwd",password));
		    nameValuePairs.add(new BasicNameValuePair("tokenid",android_id));
		    nameValuePairs.add(new BasicNameValuePair("usertime",""+tsLong.intValue()));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        httppost.addHeader("Cache-Control", "no-cache");
	        //Execute and get the response.
	        HttpResponse response=httpclient.execute(httppost);
	        int responseCode=response.getStatusLine().getStatusCode();
	        switch(responseCode){
	        case 200:
	        	HttpEntity entity = response.getEntity();
	        	String respstr="";
	        	if(entity != null) {
	        		respstr=EntityUtils.toString(entity);
	        		if(respstr!=null && respstr.length()>0)
	        			respstr=respstr.substring(3);
	        		retobj=makeAuthObject(respstr);
	        	}
	        	break;
	        	
	        }
	        
        } catch (ClientProtocolException e) {
            System.out.println(e.getMessage());
        } catch (IOException e) {
            System.out.println(e.getMessage());
        } 
        
        return retobj;
	}
	/**
	 * Builds an HttpClient on a thread-safe connection manager with HTTP/1.1 and UTF-8, using
	 * plain sockets for http on port 80 and a ThrottleSSLSocketFactory with strict hostname checks
	 * for https on port 443. load(null, null) creates the key store empty before it is handed to
	 * the factory. Any exception falls back to a default DefaultHttpClient.
	 */
	private HttpClient getNewHttpClient() {
	    try {
	        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
	        trustStore.load(null, null);

	        SSLSocketFactory sf = new ThrottleSSLSocketFactory(trustStore);
	        sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

	        HttpParams params = new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, "UTF-8");

	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", sf, 443));

	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

	        return new DefaultHttpClient(ccm, params);
	    } catch (Exception e) {
	        return new DefaultHttpClient();
	    }
	}

	/**
	 * Writes the car profile to "car.prof" in root_dir, one value per line, overwriting any
	 * earlier file; nothing is sent here. A horsepower of zero or less is written with an "n.d."
	 * suffix, so 0 becomes "0n.d.", and the last line has no line break. I/O errors reach the
	 * caller.
	 */
	public void saveProfileToServer(String carMark,String carModel,String engineType,int engineDispl,int engineHorsepower,int engineTorque) throws IOException{
		String filename=root_dir+"car.prof";
		BufferedWriter buf=new BufferedWriter(new FileWriter(filename,false));
		buf.write(carMark);
		buf.newLine();
		buf.write(carModel);
		buf.newLine();
		buf.write(engineType);
		buf.newLine();
		buf.write(engineDispl+" cm3");
		buf.newLine();
		if(engineHorsepower>0)
			buf.write(engineHorsepower+"");
		else
			buf.write(engineHorsepower+"n.d.");
		buf.newLine();
		buf.write(engineTorque+" Nm");
		buf.flush();
		buf.close();
	}
	
	/**
	 * Dumps the stored route to a fresh ".d" file and writes a one-line ".stats" summary that
	 * names it. It then zips the route file and deletes the uncompressed copy, so only
	 * data_filename plus ".zip" remains. The two files are named from separate clock reads, so
	 * their numbers can differ. Null addresses are written as the text null. Failures go to
	 * logToFile, which records nothing unless logging is enabled.
	 */
	public void saveCarStatsFile(CarStats stats) {
		try{
			String data_filename = "route_data"+System.currentTimeMillis()+".d";
			dbHelper.saveRouteToFile(root_dir+data_filename);
	        String filename=root_dir+"car_stats_"+System.currentTimeMillis()+".stats";
	        /* toking:[;]
	         * token[0]:startTime 
	         * token[1]:endTime
	         * token[2]:avgEngineLoad 
	         * token[3]:avgFuelConsumption
	         * token[4]:avgRpm 
	         * token[5]:avgSpeed 
	         * token[6]:distance 
	         * token[7]:maxLoad 
	         * token[8]:maxRpm 
	         * token[9]:maxSpeed 
	         * token[10]:file_name
	         * token[11]:start lon
	         * token[12]:start lat
	         * token[13]:end lon
	         * token[14]:end lat
	         * token[15]:start_address
	         * token[16]:end_address
	         * */
	        BufferedWriter buf=new BufferedWriter(new FileWriter(filename,false));
	        buf.write(stats.startTime+";"+stats.endTime+";"+
	        		stats.avgEngineLoad+";"+stats.avgFuelConsumption+";"+
	        		stats.avgRpm+";"+stats.avgSpeed+";"+stats.distance+";"+
	        		stats.maxLoad+";"+stats.maxRpm+";"+stats.maxSpeed+";"+
	        		data_filename+";"+stats.startLon+";"+stats.startLat+";"+stats.endLon+";"+stats.endLat+";"+stats.startAddress+";"+stats.endAddress);
	        buf.flush();
	        buf.close();
	        zipFile(data_filename);
	        File f=new File(root_dir+data_filename);
	        f.delete();
		}
		catch(Exception e){
			this.logToFile(e.getMessage(), e);
		}
	}
	
	/**
	 * Writes one semicolon line holding device id, longitude, latitude, type and the
	 * default-locale country; reverseGeocodeFiles later reads fields 1 and 2. The name is unique
	 * per millisecond, so append mode normally creates a new file.
	 */
	public void saveNewStationFile(float lon,float lat,int type) throws IOException{
		String filename=root_dir+"new_station"+System.currentTimeMillis()+".station";
	/*sent data:[;]
        * token[0]:android_id
        * token[1]:lon
        * token[2]:lat
        * token[3]:type
        * token[4]:country
        */
		BufferedWriter buf=new BufferedWriter(new FileWriter(filename,true));
		buf.write(android_id+";"+lon+";"+lat+";"+type+";"+Locale.getDefault().getCountry());
		buf.flush();
		buf.close();
		
	}

	
	/**
	 * Reads state and, when the user is authenticated, id, nick and logged_state. The loop ignores
	 * the key it gets and reads the same fields on each pass, so the result equals a single pass.
	 * An empty object leaves every field at its default, and a JSONException keeps whatever was
	 * set before it.
	 */
	private AuthObject makeAuthObject(String jsonresp){
		AuthObject auth=new AuthObject();
		try {
			JSONObject jObject = new JSONObject(jsonresp);
			Iterator<?> it=jObject.keys();
			while(it.hasNext()){
				it.next();
				auth.state=Integer.parseInt(jObject.getString("state"));
				if(auth.state==ObdConfig.USER_AUTH_AUTHENTICATED){
					auth.logged_id=Integer.parseInt(jObject.getString("user_id"));
					auth.logged_nick=jObject.getString("nick");
					auth.logged_state=Integer.parseInt(jObject.getString("logged_state"));
				}
			}
	        
		} catch (JSONException e) {
		}
		return auth;
	}
	/**
	 * Parses a JSON object whose keys are station ids and whose values are station objects, each
	 * read through getString and parsed again. Keys such as "5" and "05" map to the same id, and
	 * the doubles set keeps only the first of them. A JSONException stops parsing but returns the
	 * stations already read; a non-numeric key throws NumberFormatException, which is not caught
	 * here.
	 */
	private ArrayList<FuelStation> makeFuelStationsList(String jsonresp){
		ArrayList<FuelStation> retarr=new ArrayList<FuelStation>();
		JSONObject jObject;
		try {
			jObject = new JSONObject(jsonresp);
			HashSet<String> doubles=new HashSet<String>();
			Iterator<?> it=jObject.keys();
			while(it.hasNext()){
				String key=(String)it.next();
				JSONObject jEventObj=new JSONObject(jObject.getString(key));
				FuelStation st=new FuelStation();
				st.id=Integer.valueOf(key);
				if(!doubles.contains(""+st.id)){
					st.type=Integer.parseInt(jEventObj.getString("type"));
					st.distance=Integer.parseInt(jEventObj.getString("dist"));
					st.lon=Float.parseFloat(jEventObj.getString("lon"));
					st.lat=Float.parseFloat(jEventObj.getString("lat"));
					st.name=jEventObj.getString("name");
					st.address=jEventObj.getString("address");
					
					st.price95=Float.parseFloat(jEventObj.getString("price95"));
					st.price98=Float.parseFloat(jEventObj.getString("price98"));
					st.priceON=Float.parseFloat(jEventObj.getString("priceON"));
					st.priceGAS=Float.parseFloat(jEventObj.getString("priceGAS"));
					// org.json returns the text "null" for a JSON null, so that text is checked
					// explicitly, and updateTime then keeps its default.
					if(jEventObj.getString("updatetime")!=null&&!jEventObj.getString("updatetime").equals("null"))
						st.updateTime=Integer.parseInt(jEventObj.getString("updatetime"));
					st.senderId=jEventObj.getString("sender_id");
					st.senderNick=jEventObj.getString("sender_nick");
					retarr.add(st);
					doubles.add(""+st.id);
				}else{
					System.out.println("dubel !");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return retarr;
	}
	
	/**
	 * Parses a JSON object of road events in the same way. eventtime and userid may be JSON null
	 * and then keep their defaults, while every other field is required. On a JSONException the
	 * events read so far are returned.
	 */
	private ArrayList<RoadEvent> makeRoadEventsList(String jsonresp){
		ArrayList<RoadEvent> retarr=new ArrayList<RoadEvent>();
		try {
			JSONObject jObject = new JSONObject(jsonresp);
			Iterator<?> it=jObject.keys();
			while(it.hasNext()){
				String key=(String)it.next();
				JSONObject jEventObj=new JSONObject(jObject.getString(key));
				RoadEvent event=new RoadEvent();
				event.eventtype=Integer.parseInt(jEventObj.getString("eventtype"));
				if(jEventObj.getString("eventtime")!=null&&!jEventObj.getString("eventtime").equals("null"))
					event.eventtime=Integer.parseInt(jEventObj.getString("eventtime"));
				event.distance=Integer.parseInt(jEventObj.getString("dist"));
				event.lon=Integer.parseInt(jEventObj.getString("lon"));
				event.lat=Integer.parseInt(jEventObj.getString("lat"));
				event.photoname=jEventObj.getString("photoname");
				event.nick=jEventObj.getString("nick");
				if(jEventObj.getString("userid")!=null&&!jEventObj.getString("userid").equals("null"))
					event.userid=Integer.parseInt(jEventObj.getString("userid"));
				retarr.add(event);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return retarr;
	}
	
	/**
	 * Sends form fields as a POST, choosing the client by SDK level like the other request
	 * methods. Returns true whenever execute returned, whatever the HTTP status, and false on a
	 * protocol or I/O error. The response body is not read.
	 */
	public boolean postData(String posturl,List<NameValuePair> nameValuePairs) {

		boolean ret=false;
		HttpClient httpclient=null;
        HttpPost httppost=null;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	httpclient= new ThrottleHttpClient(mContext);
        	httppost = new HttpPost(posturl);
        } else {
    		httpclient = new DefaultHttpClient(); 
    		httppost = new HttpPost(posturl);
        }
	    try {
	        // Add your data
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	        // Execute HTTP Post Request
	        httpclient.execute(httppost);
	        ret=true;
	    } catch (ClientProtocolException e) {

	    } catch (IOException e) {

	    }
		return ret;
	}
	
	/**
	 * Sets the stop flag that sendVideosToServer checks before each file and each part, and aborts
	 * a pending sendVideoToServer request. A part already being sent by sendFileToServer is not
	 * interrupted; the flag takes effect at the next part.
	 */
	public void stopSendingMovies(){
		stopSendingMovies=true;
		if(videoPostRequest!=null && !videoPostRequest.isAborted())
			videoPostRequest.abort();
	}
	
	/**
	 * Sums the sizes of files whose names start with videotype, in the same directory
	 * sendVideosToServer would use. The local root_dir shadows the field, which stays unchanged.
	 * The directory must exist, because a null listing is iterated directly.
	 */
	public long getVideoFilesSize(final String videotype){
		String root_dir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
        	
        	root_dir=getVideoDir();
        	if(root_dir==null)
        		root_dir=Environment.getExternalStorageDirectory().getPath()+DataSaveManager.PARENT_DIR;
        }else{
        	
        	root_dir=mContext.getFilesDir().getPath()+DataSaveManager.PARENT_DIR;
        }
		
		File fvid=new File(root_dir);
		long outv=0;
	    File[] files=fvid.listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File directory, String fileName) {
				return fileName.startsWith(videotype);
			}
		});
	    for(File f:files){
	    	outv+=f.length();
	    }
		return outv;
	}
	
	/**
	 * When the "throttle_picked_storage" preference is "1" and at least two storages are found,
	 * returns the second entry of getStorageDirectories plus PARENT_DIR, creating the folder if
	 * needed. Otherwise returns null, and callers fall back to the primary storage. The array
	 * comes from a HashSet, so which path is second follows the set's iteration order.
	 */
	private String getVideoDir(){
		String outdir=null;
		String picked_storage=prefs.getString("throttle_picked_storage", "");
        if(picked_storage!=null&&picked_storage.length()>0 && picked_storage.equals("1")){
        	String[] stores=getStorageDirectories();
        	if(stores!=null && stores.length>1){
        		outdir=stores[1]+DataSaveManager.PARENT_DIR;
        		File f=new File(outdir);
        		if(!f.exists())
        			f.mkdir();
        	}
        }
        return outdir;
	}
	/**
	 * Uploads every file whose name starts with videotype in the video directory, oldest first, in
	 * parts of at most SIZE_OF_PART_FILE bytes; leftovers with that prefix that are not ".mp4" are
	 * deleted first. Each file is renamed with a "__" prefix and then cut into parts, which
	 * sendFileToServer sends one by one with overall progress; each part file is deleted after its
	 * attempt. Returns false once a part is rejected, and true otherwise, including when the stop
	 * flag or the Wi-Fi rule skipped files.
	 */
	public boolean sendVideosToServer(String tokenid,final String videotype,ICallbackFileProgress fpcallback){
		String root_dir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
        	
        	root_dir=getVideoDir();
        	if(root_dir==null)
        		root_dir=Environment.getExternalStorageDirectory().getPath()+DataSaveManager.PARENT_DIR;
        }else{
        	
        	root_dir=mContext.getFilesDir().getPath()+DataSaveManager.PARENT_DIR;
        }
		
		File fvid=new File(root_dir);
	    File[] files=fvid.listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File directory, String fileName) {
				return fileName.startsWith(videotype);
			}
		});
	    // These files are deleted here but stay in the files array; they then have length 0, add
	    // nothing to alllength and produce zero parts.
	    File[] delfiles=fvid.listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File directory, String fileName) {
				return fileName.startsWith(videotype) && !fileName.endsWith(".mp4");
			}
		});
	    for(int i=0;i<delfiles.length;i++){
	    	delfiles[i].delete();
	    }
	    // Sorted by ascending lastModified, so the oldest recording is sent first.
	    Arrays.sort(files,new Comparator<File>(){
			@Override
			public int compare(File o1, File o2) {
				return o1.lastModified()>o2.lastModified()? 1:
					o1.lastModified()<o2.lastModified()?-1:0;
			}
	    });
	    long alllength=0;
	    for(File file:files){
	    	alllength+=file.length();
	    }
	    long alreadysent=0;
	    int sendstate=-1;
	    // One uid in seconds tags every part of this batch, keeping part names apart from earlier
	    // batches.
	    int uid=(int) (System.currentTimeMillis()/1000);
	    int currpart=0;
	    long laststart=0;
	    for(File f:files){
	    	if(stopSendingMovies){
	    		continue;
	    	}
	    	if(!checkIfCanSendVideo()){
	    		continue;
	    	}
	    	// After the "__" prefix, the name no longer starts with videotype unless videotype
	    	// itself begins with "__", so a later call does not list the file again.
	    	f.renameTo(new File(f.getParent()+"/"+"__"+f.getName()));
	    	File f1=new File(f.getParent()+"/"+"__"+f.getName());

			// For example, a 2.5 MB file with a 1 MB part size needs 3 parts.
			int allparts=(int) Math.ceil((float)f1.length()/ObdConfig.SIZE_OF_PART_FILE);
			while(checkIfCanSendVideo()&&currpart<allparts&&!stopSendingMovies){
				// Part names come from the renamed file: "__clip.mp4" with uid 1700 and 3 parts
				// becomes "__clip_1700.3_0" for the first part; replace changes every "mp4" in the
				// name.
				String outname=root_dir+makeMovieName(f1.getName(),uid).replace("mp4", allparts+"_"+currpart);
				try{
					// laststart advances by the bytes actually read, so the next part starts where
					// this one ended.
					laststart+=makeFilePart(root_dir+f1.getName(), outname, laststart, ObdConfig.SIZE_OF_PART_FILE);
					sendstate=sendFileToServer(outname, (int)alllength,(int)alreadysent,tokenid,UploadVideoUrl, fpcallback);
					new File(outname).delete();
					// A negative result marks the whole call as failed; the file loop then returns
					// false after this file.
					if(sendstate<0){
						alreadysent=-1;
						break;
					}
					currpart++;
					alreadysent+=sendstate;
				}catch (Exception e) {
					sendstate=-1;
				}

			}
			currpart=0;
			laststart=0;
			// After a file has been fully sent, only alert recordings are removed; other uploaded
			// files stay on disk under their "__" name.
			if(sendstate>0){
				if(f1.getName().contains("__alert_movie")&&f1.getName().endsWith(".mp4"))
					f1.delete();
				sendstate=-1;
			}
			if(alreadysent<0)
				return false;
	    }
	    return true;
	}
	
	/**
	 * Returns false only when the "throttle_send_videos_wifi" preference is "true" and Wi-Fi is
	 * not connected. An unset or empty preference always allows sending, and any other text parses
	 * as false.
	 */
	private boolean checkIfCanSendVideo(){
		boolean out=true;
		if(prefs.getString("throttle_send_videos_wifi", "").length()>0){
			boolean sendonlywifi=Boolean.parseBoolean(prefs.getString("throttle_send_videos_wifi", "false"));
	    	ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    	NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    	out=(!mWifi.isConnected())&&(sendonlywifi)?false:true;
		}
		return out;
	}

	
	/**
	 * Builds an SSL socket factory that trusts only the certificates in the BKS store bundled as a
	 * raw resource. A failure while loading the store is only printed, and the stream is closed in
	 * every case.
	 */
	private javax.net.ssl.SSLSocketFactory getSSLSocketFactory() 
       throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException, IOException { 
 
       KeyStore trusted = KeyStore.getInstance("BKS"); 
       InputStream in =mContext.getResources().openRawResource(R.raw.izzydrive); 
       try { 
           trusted.load(in, "KEYSTORE_PASSWORD".toCharArray()); 
       } catch(Exception e){
        	e.printStackTrace();
       } finally { 
           in.close(); 
       } 
 
       String alg = TrustManagerFactory.getDefaultAlgorithm(); 
       TrustManagerFactory tmf = TrustManagerFactory.getInstance(alg); 
       tmf.init(trusted); 
 
       SSLContext context = SSLContext.getInstance("SSL"); 
       context.init(null, tmf.getTrustManagers(), null); 
 
       return context.getSocketFactory(); 
   } 
	
	/**
	 * Downloads and decodes an image; any failure returns null. Before Honeycomb the string is
	 * rewritten to http, but url was built from the original text, so the rewrite only decides
	 * whether the bundled trust store is installed on the connection.
	 */
	public  Bitmap readImageFromServer(String img_url){

		Bitmap bmp=null;
	      try
	      {

		        URL url = new URL(img_url);
		        HttpURLConnection conn=null;
		    	int version = android.os.Build.VERSION.SDK_INT;
		    	if(version<Build.VERSION_CODES.HONEYCOMB){
		    		img_url=img_url.replace("https", "http");
		    	}
		        if(img_url.startsWith("https")){
		        	conn = (HttpsURLConnection) url.openConnection();
		        	((HttpsURLConnection)conn).setSSLSocketFactory(getSSLSocketFactory());
		        }else{
		        	conn= (HttpURLConnection) url.openConnection();
		        }
		        
		        bmp=BitmapFactory.decodeStream(conn.getInputStream());

	      }
	      catch (Exception e)
	      {
	      }
	      return bmp;
	}
	
	/**
	 * Posts one file as a hand-built multipart body: a tokenid field, then the file under
	 * "uploadedfile" with the full given path as its file name. The file is streamed in 4 KiB
	 * chunks with chunked transfer, and after each chunk fpcallback gets allsize and alreadysent
	 * plus the bytes sent so far. Returns the bytes sent when the status is 200 and the reply
	 * contains neither "error" nor "warning" in any letter case; otherwise, or on any exception,
	 * returns -1. HTTPS is handled as in readImageFromServer.
	 */
	public int sendFileToServer(String filename,int allsize,int alreadysent,String tokenid,String uploadUrl,ICallbackFileProgress fpcallback) {
		try {
			int currsend=0;
			URL url = new URL(uploadUrl);
			HttpURLConnection conn=null;
	    	int version = android.os.Build.VERSION.SDK_INT;
	    	if(version<Build.VERSION_CODES.HONEYCOMB){
	    		uploadUrl=uploadUrl.replace("https", "http");
	    	}
	        if(uploadUrl.startsWith("https")){
	        	conn = (HttpsURLConnection) url.openConnection();
	        	((HttpsURLConnection)conn).setSSLSocketFactory(getSSLSocketFactory());
	        }else{
	        	conn= (HttpURLConnection) url.openConnection();
	        }
			// Allow Inputs & Outputs
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Enable POST method
			conn.setRequestMethod("POST");
		    conn.setRequestProperty("Connection", "Keep-Alive");
		    conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type","multipart/form-data;boundary="+boundary);
			conn.setChunkedStreamingMode(1024 * 4);
			DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
			ds.writeBytes(twoHyphens+boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"tokenid\"" + end+end+tokenid+end);
			ds.writeBytes(twoHyphens+boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + filename+ "\""  + end);
			ds.writeBytes(end);
			FileInputStream fStream = new FileInputStream(filename);
			int length=-1;
			// For example, a 10000-byte file is read as 4096, 4096 and 1808 bytes, reporting
			// alreadysent plus 4096, 8192 and 10000.
			while((length = fStream.read(bbuffer)) != -1) {
			  ds.write(bbuffer, 0, length);
			  currsend+=length;
			  if(fpcallback!=null){
				  fpcallback.fileSendProgress(allsize, alreadysent+currsend);
			  }
			}
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens+boundary+twoHyphens + end);
			fStream.close();
			ds.flush();
			ds.close();
		    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
		        // Responses from the server (code and message)
		        StringBuffer b=new StringBuffer();
		        InputStream is = conn.getInputStream();

		        byte[] data = new byte[1024];
		        int leng = 0;
		        while((leng=is.read(data))!=-1) {

		            b.append(new String(data, 0, leng));
		        }
		        is.close();
		        String result = b.toString();
		        if(result.toLowerCase().contains("error")||result.toLowerCase().contains("warning")){
		        	return -1;
		        }
		    } else {
		    	return -1;
		    }
		    return currsend;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	} 
	
	/**
	 * Copies one slice of filename into outfilename: skips start bytes, then writes what a single
	 * read into fileBuffer returns, at most 1 MiB, and returns that count. start must be below the
	 * file length; at end of file read returns -1 and the write then throws.
	 */
	private long makeFilePart(String filename,String outfilename,long start,int partsize) throws IOException{
		FileOutputStream outStream;
		FileInputStream fStream;
		outStream = new FileOutputStream(outfilename);
		fStream = new FileInputStream(filename);
		fStream.skip(start);
		int length=fStream.read(fileBuffer);
		outStream.write(fileBuffer, 0, length);
		fStream.close();
		outStream.flush();
		outStream.close();
		return length;
	}
	/**
	 * All values are stored as strings and parsed here, so a non-numeric stored value throws
	 * NumberFormatException. Missing keys give 0 or empty text, except the fuel constant, which
	 * defaults to 1.
	 */
	public CarInfo readCarInfoFromPrefs(){
		CarInfo retinfo=new CarInfo();
		retinfo.engineType=prefs.getString("throttle_picked_engine", "");
		retinfo.engineDispl=Float.parseFloat(prefs.getString("throttle_picked_engine_displacement", "0"));
		retinfo.fuelType=Integer.parseInt(prefs.getString("throttle_picked_fuel_type", "0"));
		retinfo.mark=prefs.getString("throttle_picked_mark", "");
		retinfo.model=prefs.getString("throttle_picked_model", "");
		retinfo.maxTorque=Integer.parseInt(prefs.getString("throttle_picked_torque", "0"));
		retinfo.fuel_constant=Float.parseFloat(prefs.getString("throttle_picked_fuel_constant", "1"));
		return retinfo;
	}

	
	/**
	 * Treats only a positive byte count as success, so an empty file counts as rejected and
	 * sendFilesToServer keeps it.
	 */
	public boolean sendFileToServer(String filename,String tokenid,String uploadUrl) {
	return sendFileToServer(filename, 0,0, tokenid, uploadUrl,null)>0;
		
	}
	
	/**
	 * Saves the record set through setRecord, if there is one; I/O errors are only printed.
	 */
	public void saveSingleRecord(){
		if(record!=null){
			try {
				saveSingleRecord(record);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Joins the non-zero codes with a trailing comma, e.g. 301, 0 and 420 give "301,420,", and
	 * stores them with writeUTF as a two-byte length followed by modified UTF-8. An empty or
	 * all-zero list writes only a zero length. I/O errors reach the caller.
	 */
	public void saveTroubleCodes(ArrayList<Integer> codes) throws IOException{
		String saveCodes="";
		for(Integer tcode:codes){
			if(tcode!=0)
				saveCodes+=tcode+","; 
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS",Locale.ENGLISH);
		String currentDateandTime = sdf.format(new Date());
		String filename="trouble_codes_"+currentDateandTime+".c";
		File file=new File(root_dir+filename);
		FileOutputStream aFileOutStream=new FileOutputStream(file,true);
		DataOutputStream aDataOutputStream=new DataOutputStream(aFileOutStream);
		aDataOutputStream.writeUTF(saveCodes);
		aDataOutputStream.flush();
		aDataOutputStream.close();
		aFileOutStream.close();
		
	}
	
	/**
	 * Zips root_dir plus filename to the same path with ".zip" added; the original is kept for the
	 * caller to delete.
	 */
	private void zipFile(String filename){
		String[] files={root_dir+filename};
		compresor=new ZipCompress(files,root_dir+filename+".zip");
		compresor.zip();
	}
	
	/**
	 * Appends one 32-byte big-endian record to the current track file, rotating first when needed.
	 * The file is replaced when no name is stored, when the file is missing or when it has reached
	 * MAX_FILE_SIZE. A full file is renamed with a seconds suffix, zipped, and its uncompressed
	 * copy deleted; then a new "log_file_<seconds>.d" name is saved in the preferences.
	 */
	public void saveSingleRecord(SaveRecord record) throws IOException{
		prefs = mContext.getSharedPreferences("throttle_preferences", Context.MODE_PRIVATE);
		String currentDateandTime;
		_lastSavedFileName=prefs.getString("__lastSavedFileName", null);
		/* get the distance from last pos */
		double lastLon=prefs.getFloat("_last_lon", -999.0f);
		double lastLat=prefs.getFloat("_last_lat", -999.0f);
		double distance=0;
		// -999 marks "no previous position". The stored values are degrees, so the record's
		// microdegrees are divided by 1e6 before comparing. The distance is in metres: 0.001
		// degree of latitude gives about 111 m.
		if(lastLon!=-999.0&&(lastLon!=record.lon/1000000.0f||lastLat!=record.lat/1000000.0f)){
			distance=1000.0*distance(lastLon,lastLat,record.lon/1000000.0f,record.lat/1000000.0f);
		}
		File file=new File(root_dir+_lastSavedFileName);
		if(_lastSavedFileName==null||(!file.exists())||file.length()>=ObdConfig.MAX_FILE_SIZE){
			currentDateandTime = (int)(System.currentTimeMillis()/1000)+"";
			if(file.length()>=ObdConfig.MAX_FILE_SIZE){
				String[] files=new String[1];
				File ff=new File(root_dir+_lastSavedFileName);
				// For example, "log_file_1700.d" becomes "log_file_1700_1800.d" when rotated at
				// second 1800.
				String newfilepath=_lastSavedFileName.substring(0,_lastSavedFileName.indexOf("."))+"_"+(int)(System.currentTimeMillis()/1000)+".d";
				ff.renameTo(new File(root_dir+newfilepath));
				files[0]=root_dir+newfilepath;
				compresor=new ZipCompress(files,root_dir+newfilepath+".zip");
				compresor.zip();
				new File(files[0]).delete();
			}
				
			_lastSavedFileName="log_file_"+currentDateandTime+".d";
			Editor editor = prefs.edit();
			editor.putString("__lastSavedFileName", _lastSavedFileName);
			editor.commit();
			file=new File(root_dir+_lastSavedFileName);
			file.createNewFile();
		}
		FileOutputStream aFileOutStream=new FileOutputStream(file,true);
		DataOutputStream aDataOutputStream=new DataOutputStream(aFileOutStream);
		// Layout: rpm, speed and coolant temperature as shorts; engine load and throttle as bytes;
		// both fuel values as shorts; lon and lat as ints; GPS speed, altitude, direction and
		// distance as shorts; then the current time in seconds as an int, 32 bytes in all.
		try {
			aDataOutputStream.writeShort(record.rpm);
			// Out-of-range values are replaced by 0 on the caller's record itself, so the clamped
			// values remain visible after the call.
			if(record.speed>500)
				record.speed=0;
			aDataOutputStream.writeShort(record.speed);
			aDataOutputStream.writeShort(record.coolant_temp);
			if(record.engine_load>100)
				record.engine_load=0;
			if(record.throttle>100)
				record.throttle=0;
			aDataOutputStream.writeByte(record.engine_load);
			aDataOutputStream.writeByte(record.throttle);
			aDataOutputStream.writeShort(record.fuel_consumption);
			aDataOutputStream.writeShort(record.fuel_consumption_h);
			aDataOutputStream.writeInt(record.lon);
			aDataOutputStream.writeInt(record.lat);
			aDataOutputStream.writeShort(record.gps_speed);
			aDataOutputStream.writeShort(record.gps_alt);
			aDataOutputStream.writeShort(record.gps_dir);
			// The short cast keeps only the low 16 bits, so a jump above 32767 m wraps around.
			aDataOutputStream.writeShort((short)distance);
			Long tsLong = System.currentTimeMillis()/1000;
			aDataOutputStream.writeInt(tsLong.intValue());
			aDataOutputStream.flush();
			aDataOutputStream.close();
			aFileOutStream.close();
			// The last position is updated only after the record was written, so a failed write
			// leaves the distance reference unchanged.
			Editor editor = prefs.edit(); 
			editor.putFloat("_last_lon", record.lon/1000000.0f); 
			editor.putFloat("_last_lat", record.lat/1000000.0f);
			editor.commit();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Text form of a road event: type, lon, lat, the caller's sendTime and the photo name,
	 * separated by semicolons, under the same ".re" extension as the binary form.
	 */
	public void saveSingleRoadEventTxt(RoadEvent event,int sendTime) throws IOException{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS",Locale.ENGLISH);
		String currentDateandTime = sdf.format(new Date());
		String filename=root_dir+"road_event"+currentDateandTime+".re";
		String record=event.eventtype+";"+event.lon+";"+event.lat+";"+sendTime+";"+event.photoname;
		BufferedWriter buf=new BufferedWriter(new FileWriter(filename,true));
		buf.write(record);
		buf.flush();
		buf.close();
		
	}
/**
 * Writes a 16-byte binary road event: type, lon, lat and the current time in seconds, each as a
 * big-endian int. Write errors are only printed; only file creation errors reach the caller.
 */
public void saveSingleRoadEvent(RoadEvent event) throws IOException{
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS",Locale.ENGLISH);
		String currentDateandTime = sdf.format(new Date());
		File file=new File(root_dir+"road_event"+currentDateandTime+".re");
		file.createNewFile();
		FileOutputStream aFileOutStream=new FileOutputStream(file,true);
		DataOutputStream aDataOutputStream=new DataOutputStream(aFileOutStream);
		try {
			aDataOutputStream.writeInt(event.eventtype);
			aDataOutputStream.writeInt(event.lon);
			aDataOutputStream.writeInt(event.lat);
			Long tsLong = System.currentTimeMillis()/1000;
			aDataOutputStream.writeInt(tsLong.intValue());
			aDataOutputStream.flush();
			aDataOutputStream.close();
			aFileOutStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Writes a 24-byte binary price record: station id as an int, four prices in hundredths as
	 * shorts, the current time in seconds, then lon and lat in microdegrees as ints. A price of
	 * 6.25 becomes 625; the short cast wraps any price above 327.67.
	 */
	public void saveSingleFuelPrice(FuelStation station) throws IOException{
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS",Locale.ENGLISH);
		String currentDateandTime = sdf.format(new Date());
		File file=new File(root_dir+"fuel_price"+currentDateandTime+".flu");
		file.createNewFile();
		FileOutputStream aFileOutStream=new FileOutputStream(file,true);
		DataOutputStream aDataOutputStream=new DataOutputStream(aFileOutStream);
		try {
			aDataOutputStream.writeInt(station.id);
			aDataOutputStream.writeShort((short) (station.price95*100.0f));
			aDataOutputStream.writeShort((short) (station.price98*100.0f));
			aDataOutputStream.writeShort((short) (station.priceON*100.0f));
			aDataOutputStream.writeShort((short) (station.priceGAS*100.0f));
			Long tsLong = System.currentTimeMillis()/1000;
			aDataOutputStream.writeInt(tsLong.intValue());
			aDataOutputStream.writeInt((int) (station.lon*1000000.0f));
			aDataOutputStream.writeInt((int) (station.lat*1000000.0f));
			aDataOutputStream.flush();
			aDataOutputStream.close();
			aFileOutStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Dispatches on params[0]; an unknown type does nothing, and a missing or non-numeric first
	 * parameter throws. SEND_FILE uploads all ".zip" files and deletes the accepted ones.
	 */
	@Override
	protected Double doInBackground(String... params) {
		int queryType=Integer.parseInt(params[0]);
		switch(queryType){
			case QUERY_TYPE_SEND_FILE:
				sendFilesToServer(UploadUrl,".zip");
				break;
			case QUERY_TYPE_SAVE_FILE:
				this.saveSingleRecord();
				break;
			case QUERY_TYPE_SEND_ROAD_EVENT:
				if(roadevent!=null)
					this.sendRoadEventToServer(roadevent);
				break;
		}
		return null;
		
	}
	
	@Override 
	protected void onPostExecute(Double result){  
	}
	   
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	/** Handler that receives messages from the thread */
	public class GeocoderHandler extends Handler {
		String address;
		String locality;
		float lon;
		float lat;
		String filename;
	    @Override
	    public void handleMessage(Message message) {
	        switch (message.what) {
	            case 1:
	                Bundle bundle = message.getData();
	                address = bundle.getString("address");
	                locality= bundle.getString("locality");
	                filename=bundle.getString("filename");
	                lon=bundle.getFloat("lon");
	                lat=bundle.getFloat("lat");
	                break;
	            default:
	                address = null;
	                break;
	        }
	        if(address!=null||locality!=null)
            	sendUpdateStationDataToServer(address, locality,lon,lat);
        	if(filename!=null){
        		File f= new File(root_dir+filename);
        		f.delete();
        	}
	        
	    }
	}
	
	/**
	 * Collects candidate storage roots from environment variables. Without an emulated-storage
	 * target, EXTERNAL_STORAGE is used, or a fixed fallback path when it is empty. With such a
	 * target, from Jelly Bean MR1 on, a numeric last segment of the primary external path, such as
	 * "0" in "/storage/emulated/0", is appended as a user folder. SECONDARY_STORAGE entries, split
	 * on the path separator, are added last. A HashSet removes duplicates, so the returned array
	 * has no defined order.
	 */
	public static String[] getStorageDirectories()
	{
	    Set<String> rv = new HashSet<String>();

	    String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
	    String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");
	    String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");
	    if(TextUtils.isEmpty(rawEmulatedStorageTarget))
	    {
	        // Device has their actual SDCard...
	        if(TextUtils.isEmpty(rawExternalStorage))
	            rv.add("/storage/sdcard0");
	        else
	            rv.add(rawExternalStorage);
	    }
	    else
	    {
	        // Device has emulated storage; external storage paths should have the user id burned into them.
	        String rawUserId;
	        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	            rawUserId = "";
	        } else {
	            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	            String[] folders = DataSaveManager.DIR_SEPORATOR.split(path);
	            String lastFolder = folders[folders.length-1];
	            boolean isDigit = false;
	            try {
	                Integer.valueOf(lastFolder);
	                isDigit = true;
	            } catch(NumberFormatException ignored) {}
	            rawUserId = isDigit ? lastFolder : "";
	        }
	        // /storage/emulated/0[1,2,...]
	        if(TextUtils.isEmpty(rawUserId))
	            rv.add(rawEmulatedStorageTarget);
	        else
	            rv.add(rawEmulatedStorageTarget + File.separator + rawUserId);
	    }

	    // Add all secondary storages
	    if(!TextUtils.isEmpty(rawSecondaryStoragesStr))
	    {
	        // All Secondary SD-CARDs split into array
	        String[] rawSecondaryStorages = rawSecondaryStoragesStr.split(File.pathSeparator);
	        Collections.addAll(rv, rawSecondaryStorages);
	    }
	    return rv.toArray(new String[rv.size()]);
	} 
	/**
	 * Static pattern for "/", initialised during class initialisation, before
	 * getStorageDirectories can first run.
	 */
	private static final Pattern DIR_SEPORATOR = Pattern.compile("/");
	/**
	 * Returns the number of free blocks, not bytes; multiply by the block size to get a byte
	 * count.
	 */
	public static long getStorageAvailable(String path)
	{
        StatFs stat = new StatFs(path);
        return stat.getAvailableBlocks();
	} 
}
