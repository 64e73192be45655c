/*
 * Keeps one shared SQLite database for the app and wraps the reads and writes of its tables. The
 * database starts as a copy of a prebuilt file shipped in the assets. The constructor looks for
 * that file in the app's databases folder, copies it from the assets if it is absent, and opens it
 * read-write into myDataBase. Every table method then goes through that handle. getInstance keeps
 * the instance in a static field until closeDatabase closes it and clears the field. Most readers
 * map cursor columns by position, so the column order of the prebuilt tables must stay as the code
 * expects.
 */
package pl.galdeza.obd.readerfree.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import pl.galdeza.obd.readerfree.datasave.CarStats;
import pl.galdeza.obd.readerfree.datasave.FuelStation;
import pl.galdeza.obd.readerfree.datasave.RoadEvent;
import pl.galdeza.obd.readerfree.datasave.SaveRecord;

public class DataBaseHelper extends SQLiteOpenHelper{
	/**
	 * Name of the asset that is copied and of the file that is opened; it is also passed to
	 * SQLiteOpenHelper.
	 */
	private static String DB_NAME = "cars_data.sqlite";
	/**
	 * Set by the constructor before checkdatabase or copydatabase run, since both build their path
	 * from it.
	 */
	private String DB_PATH = "";
	/**
	 * Read-write handle set by opendatabase, used by every query and update below.
	 */
	public SQLiteDatabase myDataBase; 
	private Context mycontext;
	/**
	 * The shared instance, assigned on construction and cleared by closeDatabase.
	 */
	private static DataBaseHelper singleHelper;
	/**
	 * Device id from preferences, written as sender_id by updateStation.
	 */
	private String android_id;
	
	
	/**
	 * Private so instances come through getInstance. The order matters: a missing file must be
	 * copied before opendatabase opens it read-write, and a failed open surfaces as SQLException.
	 */
	private DataBaseHelper(Context context) throws IOException
	{
		super(context,DB_NAME,null,1);
		mycontext=context;
		DB_PATH="/data/data/"+mycontext.getApplicationContext().getPackageName()+"/databases/";
		boolean dbexist = checkdatabase();
		if(dbexist)
		{
			opendatabase();
		}
		else
		{
			System.out.println("Database doesn't exist");
			createdatabase();
			opendatabase();
		}
		// "12345" is used when no id has been saved under this key.
		SharedPreferences preferences = context.getSharedPreferences("throttle_preferences", Context.MODE_PRIVATE);
		android_id = preferences.getString("throttle_android_id", "12345");
		singleHelper = this;
	}
	
	/**
	 * Created lazily on the first call; later calls return the same instance whatever context they
	 * pass, until closeDatabase clears it.
	 */
	public static DataBaseHelper getInstance(Context context) throws IOException
	{
		if(singleHelper==null)
		{
			singleHelper = new DataBaseHelper(context);
		}
		return singleHelper;
	}
	
	
	/**
	 * Copies only when the file is missing. getReadableDatabase first lets SQLiteOpenHelper create
	 * the databases folder and a file, with no tables since onCreate is empty, which copydatabase
	 * then overwrites. A failed copy is rethrown as an Error.
	 */
	public void createdatabase() throws IOException
	{
		boolean dbexist = checkdatabase();
		if(!dbexist)
		{
			this.getReadableDatabase();
			try 
			{
				copydatabase();
			}
			catch(IOException e)
			{
				throw new Error("Error copying database");
			}
		}
	}
	
	/**
	 * Only tests whether the file exists at DB_PATH + DB_NAME; it does not open it.
	 */
	private boolean checkdatabase()
	{
		boolean checkdb = false;
		try
		{
			String myPath = DB_PATH + DB_NAME;
			File dbfile = new File(myPath);
			checkdb = dbfile.exists();
		}
		catch(SQLiteException e)
		{
			System.out.println("Database doesn't exist");
		}
		return checkdb;
		
	}
	
	
	// Copies the prebuilt database from the assets into the app's databases folder
	private void copydatabase() throws IOException
	{
		// Both streams are closed by try-with-resources even if a read or write throws; the output
		// replaces any file at that path.
		try (InputStream myinput = mycontext.getAssets().open(DB_NAME);
				OutputStream myoutput = new FileOutputStream(DB_PATH+DB_NAME))
		{
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, so the loop copies up to 1024 bytes per pass until the
		// asset is exhausted.
		while((length=myinput.read(buffer))>0)
		{
			myoutput.write(buffer,0,length);
		}
		myoutput.flush();
		}
			
	}
	
	public void opendatabase() throws SQLException
	{
		String mypath = DB_PATH+DB_NAME;
		myDataBase = SQLiteDatabase.openDatabase(mypath,null,SQLiteDatabase.OPEN_READWRITE);
	}
	
	/**
	 * Requires an existing instance, since it calls close on singleHelper directly.
	 */
	public static void closeDatabase()
	{
		singleHelper.close();
		// The next getInstance opens the database again.
		singleHelper = null;
	}
	
	@Override
	public synchronized void close()
	{
		if(myDataBase!=null)
		{
			myDataBase.close();
		}
		super.close();
	}
	
	/**
	 * Left empty because the schema comes from the copied asset at version 1.
	 */
	@Override 
	public void onCreate(SQLiteDatabase db) {}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	/**
	 * Marks come back upper-cased; getModels and getCars lower-case them again before matching.
	 */
	public ArrayList<String> getAllMarks()
	{
		ArrayList<String> retArr = new ArrayList<String>();
		String query = "select distinct(mark) from cars_list";
		Cursor c = myDataBase.rawQuery(query, null);
		c.moveToFirst();		
		do {
			retArr.add(c.getString(0).toUpperCase());
		} while (c.moveToNext());		
		c.close();
		return retArr;
	}
	
	/**
	 * Returns an empty list when the mark has no rows.
	 */
	public ArrayList<String> getModels(String mark)
	{
		String smallmark = mark.toLowerCase();
		ArrayList<String> retArr = new ArrayList<String>();
		String query = "select distinct(model) from cars_list where mark=?";
		Cursor c = myDataBase.rawQuery(query, new String[] { smallmark });
		if(c.moveToFirst())
		{
			do {
				retArr.add(c.getString(0).toUpperCase());
			} while (c.moveToNext());
		}
		c.close();
		return retArr;
	}
	

	/**
	 * Each pid is written by its own update, matched by its id.
	 */
	public void updatePidStates(ArrayList<PidInfo> pids) { 
		for (PidInfo pid : pids) {
			updatePidInfo(pid);
		}
	}
	
	private void updatePidInfo(PidInfo pid) {
		ContentValues args = new ContentValues();
		args.put("state", pid.state);
		myDataBase.update("pids", args, "id="+pid.id, null);
	}
	
	/**
	 * Changes only gui_state for the row with this id.
	 */
	public void updatePidGuiState(int pidId, int newState) {
		ContentValues args = new ContentValues();
		args.put("gui_state", newState);
		myDataBase.update("pids", args, "id="+pidId, null);
	}
	
	/**
	 * Events match when lon, lat and eventtype are equal; id, time and sender are ignored.
	 */
	private boolean isInEvents(RoadEvent event, ArrayList<RoadEvent> events)
	{
		boolean found = false;
		for(RoadEvent ev: events)
		{
			if(ev.lon==event.lon && ev.lat==event.lat && ev.eventtype==event.eventtype)
			{
				found = true;
				break;
			}
		}
		return found;		
	}
	
	// Keeps locally created events (userid 0) that are not in the new list
	public void addRoadEvents(ArrayList<RoadEvent> nevents) {
		// Read before the delete below, so local events can be carried over. For example, a local
		// event at the same point and type as a new one is dropped, and any other local event is
		// appended to nevents, which changes the caller's list.
		ArrayList<RoadEvent> oldevents = getAllRoadEvents();
		for(RoadEvent ev:oldevents)
		{
			if(ev.userid==0 && !isInEvents(ev,nevents))
			{
				nevents.add(ev);
			}
		}
		// Clears the whole table, then inserts the merged list; row ids are given afresh on
		// insert.
		myDataBase.delete("road_events", null, null);
		for (RoadEvent ev : nevents) {			
			addRoadEvent(ev);
		}
	}
	
	public void clearTrack() {
		myDataBase.delete("track", null, null);
	}
	
	public void clearStats() {
		myDataBase.delete("car_stats", null, null);
	}
	
	/**
	 * An eventtime of 0 is replaced with the current time in seconds and written back to the
	 * passed event; userid is stored as senderid.
	 */
	public void addRoadEvent(RoadEvent nevent) {
		ContentValues insertValues = new ContentValues();
		insertValues.put("lon", nevent.lon);
		insertValues.put("lat", nevent.lat);
		insertValues.put("eventtype", nevent.eventtype);
		if (nevent.eventtime == 0) nevent.eventtime = (int) (System.currentTimeMillis()/1000L);
		insertValues.put("eventtime", nevent.eventtime);
		insertValues.put("photoname", nevent.photoname);
		insertValues.put("senderid", nevent.userid);
		insertValues.put("nick", nevent.nick);
		
		myDataBase.insert("road_events", null, insertValues);
	}
	
	/**
	 * Replaces every station. The prices are kept as given, since the one-argument addFuelStation
	 * passes no country code.
	 */
	public void addFuelStations(ArrayList<FuelStation> stations) {
		myDataBase.delete("fuel_stations", null, null);
		for (FuelStation st: stations) {
			addFuelStation(st);
		}
	}
	
	/**
	 * Matches on server_id, the station id from the server, not on the row id.
	 */
	public void updateStationCancelTime(int ntime, int station_id) {
		ContentValues args = new ContentValues();
		args.put("canceltime", ntime);
		myDataBase.update("fuel_stations", args, "server_id="+station_id, null);
	}
	
	/**
	 * Returns 0 when no station has this server_id.
	 */
	public int getCancelTime(int server_id) {
		String where = "where server_id="+server_id;
		int outv = 0;
		String query = "select canceltime from fuel_stations "+where;
		Cursor c = myDataBase.rawQuery(query, null);
		if (c.moveToFirst()) {
			outv = c.getInt(0);
		}
		c.close();
		return outv;
	}
	
	/**
	 * Writes the four prices, stamps the row with this device's id and the current time in
	 * seconds, and matches it by server_id.
	 */
	public void updateStation(FuelStation station) {
		Long tsLong = System.currentTimeMillis() / 1000;
		ContentValues args = new ContentValues();
		args.put("price95", station.price95);
		args.put("price98", station.price98);
		args.put("priceON", station.priceON);
		args.put("priceGAS", station.priceGAS);
		args.put("sender_id", android_id);
		args.put("updatetime", tsLong.intValue());
		args.put("sender_nick", station.senderNick);
		myDataBase.update("fuel_stations", args, "server_id="+station.id, null);
	}
	
	
	/**
	 * With a country code, the station's own four prices are overwritten in the passed object by
	 * that country's defaults before the insert. With null they are kept as given.
	 */
	public void addFuelStation(FuelStation station, String country_code) {
		
		
		if (country_code!=null) {
			// Order is 95, 98, diesel (ON), gas; the 98 price is derived from the 95 price.
			float prices[] = getDefaultFuelPrices(country_code);
			station.price95 = prices[0];
			station.price98 = prices[1];
			station.priceON = prices[2];
			station.priceGAS = prices[3];		
		}
		
		ContentValues insertValues = new ContentValues();
		insertValues.put("lon", station.lon);
		insertValues.put("lat", station.lat);
		insertValues.put("name", station.name);
		insertValues.put("address", station.address);
		insertValues.put("type", station.type);
		insertValues.put("phone", station.phone);
		insertValues.put("price95", station.price95);
		insertValues.put("price98", station.price98);
		insertValues.put("priceON", station.priceON);
		insertValues.put("priceGAS", station.priceGAS);
		insertValues.put("server_id", station.id);
		insertValues.put("sender_id", station.senderId);
		insertValues.put("updatetime", station.updateTime);
		insertValues.put("sender_nick", station.senderNick);
		myDataBase.insert("fuel_stations", null, insertValues);
	}
	
	/**
	 * Takes the row with the highest id and converts its seconds to milliseconds, so a stored 120
	 * gives 120000. With an empty track it returns the current time in milliseconds.
	 */
	public long getLastTrackRecordTime() {
		String query = "select time from track order by id DESC limit 1";
		long outval = 0;
		Cursor c = myDataBase.rawQuery(query, null);
		if (c.moveToFirst()) {
			outval = c.getInt(0)*1000L;
		} else {
			outval = System.currentTimeMillis();
		}
		c.close();
		return outval;
	}
	
	/**
	 * Returns null when the track is empty; otherwise only time and position are filled.
	 */
	public SaveRecord getLastTrackRecord() {
		String query = "select time,gps_lon,gps_lat from track order by id DESC limit 1";
		SaveRecord outval = new SaveRecord();
		Cursor c = myDataBase.rawQuery(query, null);
		if (c.moveToFirst()) {
			outval.timestamp = c.getInt(0);
			outval.lon = c.getInt(1);
			outval.lat = c.getInt(2);
		} else {
			outval = null;
		}
		c.close();
		return outval;
	}
	
	/**
	 * Same as getLastTrackRecordTime but for the row with the lowest id.
	 */
	public long getFirstTrackRecordTime() {
		String query = "select time from track order by id ASC limit 1";
		long outval = 0;
		Cursor c = myDataBase.rawQuery(query, null);
		if (c.moveToFirst()) {
			outval = c.getInt(0)*1000L;
		} else {
			outval = System.currentTimeMillis();
		}
		c.close();
		return outval;
	}
	
	
	public void addCarStats(CarStats stats) {
		ContentValues insertValues = new ContentValues();
		insertValues.put("avg_load", stats.avgEngineLoad);
		insertValues.put("avg_fuel", stats.avgFuelConsumption);
		insertValues.put("avg_rpm", stats.avgRpm);
		insertValues.put("avg_speed", stats.avgSpeed);
		insertValues.put("distance", stats.distance);
		insertValues.put("end_time", stats.endTime);
		insertValues.put("max_load", stats.maxLoad);
		insertValues.put("max_rpm", stats.maxRpm);
		insertValues.put("max_speed", stats.maxSpeed);
		insertValues.put("start_time", stats.startTime);
		myDataBase.insert("car_stats", null, insertValues);
	}
	
	/**
	 * The time column holds the record's timestamp as given; the time readers treat it as seconds.
	 */
	public void addTrackRecord(SaveRecord sv) {
		ContentValues insertValues = new ContentValues();
		insertValues.put("engine_load", sv.engine_load);
		insertValues.put("throttle", sv.throttle);
		insertValues.put("fuel_consumption", sv.fuel_consumption);
		insertValues.put("rpm", sv.rpm);
		insertValues.put("speed", sv.speed);
		insertValues.put("gps_alt", sv.gps_alt);
		insertValues.put("gps_lon", sv.lon);
		insertValues.put("gps_lat", sv.lat);
		insertValues.put("gps_dir", sv.gps_dir);
		insertValues.put("gps_speed", sv.gps_speed);
		insertValues.put("dist_last", sv.dist_last);
		insertValues.put("time", sv.timestamp);
		myDataBase.insert("track", null, insertValues);
	}
	
	/**
	 * Stamps the signal with the current time in seconds; isSignalAdded and clearUnusedSignals
	 * read it back.
	 */
	public void addAlertSignal(RoadEvent ev) {
		ContentValues insertValues = new ContentValues();
		insertValues.put("lon", ev.lon);
		insertValues.put("lat", ev.lat);
		insertValues.put("time", (int)(System.currentTimeMillis()/1000L));
		myDataBase.insert("alert_signals", null, insertValues);
	}
	
	/**
	 * The model is not used: the first row for the lower-cased mark is taken. A missing row or a
	 * constant of zero or below gives 1.0.
	 */
	public float getFuelConstant(String mark, String model) {
		float outv = 1.0f;
		Cursor c = myDataBase.rawQuery("select fuel_constant from cars_list where mark=?", new String[] { mark.toLowerCase() });
		if (c.moveToFirst() && c.getFloat(0)>0.0f) {
			outv = c.getFloat(0);
		} else {
			outv = 1.0f;
		}
		c.close();
		return outv;
	}
	
	// A signal counts as added if it is less than an hour old or has time -1
	public boolean isSignalAdded(int lon, int lat, int time) {
		// Needs an exact lon and lat match. With time 10000, a stored time of 7000 (age 3000)
		// counts, while 6000 (age 4000) does not.
		Cursor c = myDataBase.rawQuery("select count(*) from alert_signals where lon="+lon+" and lat="+lat+" and (("+time+"-time)<3600 or time=-1)", null);
		boolean outv = false;
		if (c.moveToFirst() && c.getInt(0)>0) {
			outv = true;
		}
		c.close();
		return outv;
	}
	
	public void clearUnusedSignals(int time) {
		// Deletes signals whose age relative to the given time is over 43200 seconds (12 hours).
		myDataBase.delete("alert_signals", "("+time+"-time)>12*3600", null);
	}
	
	public void clearOldRoadEvents(int time) {		
		// Deletes events more than 3600 seconds older than the given time.
		myDataBase.delete("road_events", "("+time+"-eventtime)>3600", null);
	}
	
	public int getMinLoadFromTrack() {
		int minload = 0;
		Cursor c = myDataBase.rawQuery("select min(engine_load) from track", null);
		if (c.moveToFirst()) {
			minload = c.getInt(0);
		}
		c.close();
		return minload;
	}
	
	/**
	 * Column 0 (id) is skipped, and columns 1 to 12 follow addTrackRecord's order. Narrowing casts
	 * keep only the low bits, so an engine_load of 300 read as a byte becomes 44.
	 */
	public ArrayList<SaveRecord> getTrackRecords() {
		ArrayList<SaveRecord> outtr = new ArrayList<SaveRecord>();
		Cursor c = myDataBase.rawQuery("select * from track", null);
		if (c.moveToFirst()) {
			do {
				SaveRecord sv = new SaveRecord();
				sv.engine_load = (byte)c.getInt(1);
				sv.throttle = (byte)c.getInt(2);
				sv.fuel_consumption = (short)c.getInt(3);
				sv.rpm = (short)c.getInt(4);
				sv.speed = (short)c.getInt(5);
				sv.gps_alt = (short)c.getInt(6);
				sv.lon = c.getInt(7);
				sv.lat = c.getInt(8);
				sv.gps_dir = (short)c.getInt(9);
				sv.gps_speed = (short)c.getInt(10);
				sv.dist_last = c.getInt(11);
				sv.timestamp = c.getInt(12);
				outtr.add(sv);
			} while (c.moveToNext());
		}
		c.close();
		return outtr;
	}
	
	// Appends the track records to the file in binary form, clamping out-of-range values to 0
	public void saveRouteToFile(String route_file) throws IOException {
		Cursor c;
		c = myDataBase.rawQuery("select * from track", null);
		// With an empty track no file is created and nothing is written.
		if (c.moveToFirst()) {
			File f = new File(route_file);
			f.createNewFile();
			FileOutputStream aFileOutStream =
				new FileOutputStream(f,true);
				DataOutputStream aDataOutputStream = new DataOutputStream(aFileOutStream);
					// Each record is 32 big-endian bytes. In order: rpm, speed, a zero short, load
					// and throttle bytes, fuel, a zero short, lon and lat ints, then gps speed,
					// altitude, direction, distance shorts and a time int.
					do {
						aDataOutputStream.writeShort((short)c.getInt(4));
						short speed = (short)c.getInt(5);
						// A speed of 600 is written as 0, while 450 is written as is.
						if (speed>500) speed = 0;
						aDataOutputStream.writeShort(speed);
						aDataOutputStream.writeShort(0);
						byte engine_load = (byte)c.getInt(1);
						if (engine_load>100) engine_load = 0;
							byte throttle = (byte)c.getInt(2);
							if (throttle>100) throttle = 0;
								aDataOutputStream.writeByte(engine_load);
								aDataOutputStream.writeByte(throttle);
								aDataOutputStream.writeShort((short)c.getInt(3));
								aDataOutputStream.writeShort(0);
								aDataOutputStream.writeInt(c.getInt(7));
								aDataOutputStream.writeInt(c.getInt(8));
								aDataOutputStream.writeShort((short)c.getInt(10));
								aDataOutputStream.writeShort((short)c.getInt(6));
								aDataOutputStream.writeShort((short)c.getInt(9));
								// dist_last is narrowed to a short here, though it is stored as an
								// int.
								aDataOutputStream.writeShort((short)c.getInt(11));
								aDataOutputStream.writeInt(c.getInt(12));
					} while (c.moveToNext());
					// The streams are closed only after the loop finishes, and the cursor after
					// that.
					aDataOutputStream.flush();
					aDataOutputStream.close();
					aFileOutStream.close();
		}				
		c.close();
	}
	
	/**
	 * Every row overwrites the same object, so the last row the query returns wins; an empty table
	 * gives a default CarStats.
	 */
	public CarStats getLastCarStats() {
		String query = "select * from car_stats";
		CarStats cs = new CarStats();
		Cursor c = myDataBase.rawQuery(query, null);
		if (c.moveToFirst())  {
			do {
				cs.avgFuelConsumption = c.getFloat(1);
				cs.avgRpm = c.getInt(2);
				cs.avgEngineLoad = c.getInt(3);
				cs.avgSpeed = c.getInt(4);
				cs.distance = c.getInt(5);
				cs.maxSpeed = c.getInt(6);
				cs.maxRpm = c.getInt(7);
				cs.maxLoad = c.getInt(8);
				cs.startTime = c.getInt(9);
				cs.endTime = c.getInt(10);
			} while (c.moveToNext());
		}
		c.close();
		return cs;
	}
	
	/**
	 * Inserts the station with its own prices.
	 */
	public void addFuelStation(FuelStation station) {
		addFuelStation(station, null);
	}
	
	// States 1 and 2 filter the pids, any other value returns all of them
	public ArrayList<PidInfo> getPids(int state)
	{
		ArrayList<PidInfo> retArr = new ArrayList<PidInfo>();
		String where = "";
		// Only the two known constants reach the where clause; any other state lists every pid.
		if (state==PidInfo.STATE_SUPPORTED || state==PidInfo.STATE_NOT_SUPPORTED) {
			where = "where state="+state;
		}
		Cursor c = myDataBase.rawQuery("select * from pids "+where, null);
		if(c.moveToFirst())
		{
			do {
				PidInfo ni = new PidInfo();
				ni.id = c.getInt(0);
				ni.name = c.getString(1);
				ni.code = c.getString(2);
				ni.className = c.getString(3);
				ni.unit = c.getString(4);
				ni.state = c.getInt(5);
				ni.unitImperial = c.getString(6);
				ni.gui_state = c.getInt(7);
				retArr.add(ni);
			} while (c.moveToNext());
		}
		c.close();
		return retArr;
	}
	
	// The 98 price is estimated from the 95 price
	public float[] getDefaultFuelPrices(String country_code) {
		// Stays all zeros when the country has no row; with several rows the last one wins.
		float outvals[] = new float[4];
		String where = " where country_code1=?";
		Cursor c = myDataBase.rawQuery("select * from fuel_prices_eu"+where, new String[] { country_code });
		if (c.moveToFirst()) {
			do {
				outvals[0] = c.getFloat(1);
				// With a 95 price of 5.00, the 98 price is 5.00 × 1.035 = 5.175.
				outvals[1] = (float) (outvals[0] * 1.035);
				outvals[2] = c.getFloat(2);
				outvals[3] = c.getFloat(3);
			} while (c.moveToNext());
		}
		c.close();
		return outvals;
	}
	
	/**
	 * Every stored event, regardless of age.
	 */
	public ArrayList<RoadEvent> getAllRoadEvents(){
		return getRoadEvents(true);
	}
	
	/**
	 * Only events from the last hour or without a time.
	 */
	public ArrayList<RoadEvent> getRoadEvents() {
		return getRoadEvents(false);
	}
	
	public ArrayList<RoadEvent> getRoadEvents(boolean allevents) {
		ArrayList<RoadEvent> retArr = new ArrayList<RoadEvent>();
		int currtime = (int) (System.currentTimeMillis() / 1000L);
		// With currtime 10000, an eventtime of 7000 is kept (3000 < 3600). Rows with eventtime 0
		// or below are always kept.
		String where = " where ("+currtime+"-eventtime<3600) or eventtime<=0";
		if (allevents) where = "";
		Cursor c = myDataBase.rawQuery("select * from road_events"+where, null);
		if (c.moveToFirst()) {
			do {
				RoadEvent ev = new RoadEvent();
				ev.id = c.getInt(0);
				ev.lon = c.getInt(1);
				ev.lat = c.getInt(2);
				ev.eventtype = c.getInt(3);
				ev.eventtime = c.getInt(4);
				ev.photoname = c.getString(5);
				ev.userid = c.getInt(6);
				ev.nick = c.getString(7);
				retArr.add(ev);
			} while (c.moveToNext());
		}
		c.close();
		return retArr;
	}
	
	/**
	 * Returns null when no row has this id.
	 */
	public RoadEvent getRoadEvent(int id) {
		RoadEvent outr = null;
		String where = " where id="+id;
		Cursor c = myDataBase.rawQuery("select * from road_events"+where, null);
		if (c.moveToFirst()) {			
			outr = new RoadEvent();
			outr.id = c.getInt(0);
			outr.lon = c.getInt(1);
			outr.lat = c.getInt(2);
			outr.eventtype = c.getInt(3);
			outr.eventtime = c.getInt(4);
			outr.photoname = c.getString(5);
			outr.userid = c.getInt(6);
			outr.nick = c.getString(7);			
		}
		c.close();
		return outr;
	}
	
	public ArrayList<FuelStation> getFuelStations() {
		ArrayList<FuelStation> retArr = new ArrayList<FuelStation>();
		Cursor c = myDataBase.rawQuery("select * from fuel_stations" , null);
		if (c.moveToFirst()) {
			do {
				FuelStation st = new FuelStation();
				// The server id is in column 11; the row id in column 0 is not read.
				st.id = c.getInt(11);
				st.type = c.getInt(1);
				st.name = c.getString(2);
				st.address = c.getString(3);
				st.phone = c.getString(4);
				st.lon = c.getFloat(5);
				st.lat = c.getFloat(6);
				st.price95 = c.getFloat(7);
				st.price98 = c.getFloat(8);
				st.priceON = c.getFloat(9);
				st.priceGAS = c.getFloat(10);		
				st.senderId = c.getString(12);
				st.updateTime = c.getInt(13);
				st.senderNick = c.getString(14);
				st.cancelTime = c.getInt(15);
				retArr.add(st);
			} while (c.moveToNext());
		}
		c.close();
		return retArr;
	}
	
	/**
	 * Returns the new row id, or -1 if the insert fails. engineType is stored as engineDispl
	 * truncated to an int, and version and body are left empty.
	 */
	public long addNewCar(CarInfo car)
	{
		ContentValues insertValues = new ContentValues();
		insertValues.put("mark",car.mark);
		insertValues.put("model",car.model);
		insertValues.put("version","");
		insertValues.put("body","");
		insertValues.put("engineDispl",car.engineDispl);
		insertValues.put("engineType", (int)car.engineDispl);
		insertValues.put("fuelType", car.fuelType);
		insertValues.put("horsepower",car.horsepower);
		insertValues.put("maxTorque", car.maxTorque);
		return myDataBase.insert("cars_list",null,insertValues);
	}
	
	/**
	 * Only Id and the upper-cased engineType are filled in each result.
	 */
	public ArrayList<CarInfo> getCars(String mark, String model)
	{
		String smallmark = mark.toLowerCase();
		String smallmodel = model.toLowerCase();
		ArrayList<CarInfo> retArr = new ArrayList<CarInfo>();
		String query = "select Id,engineType from cars_list where mark=? and model=?";
		Cursor c = myDataBase.rawQuery(query, new String[] { smallmark, smallmodel });
		if(c.moveToFirst())
		{
			do {
				CarInfo ni = new CarInfo();
				ni.Id = c.getInt(0);
				ni.engineType=c.getString(1).toUpperCase();
				retArr.add(ni);
			} while (c.moveToNext());
		}
		c.close();
		return retArr;
	}
	
	/**
	 * Returns an empty CarInfo when the id is not found. Unlike getCars, engineType is not
	 * upper-cased here.
	 */
	public CarInfo getCarData(int idcar) {
		CarInfo ni = new CarInfo();
		Cursor c = myDataBase.rawQuery("select Id,engineDispl,fuelType,maxTorque,engineType from cars_list where id="+idcar, null);
		if(c.moveToFirst())
		{
			do {				
				ni.Id = c.getInt(0);
				ni.engineDispl = c.getFloat(1);
				ni.fuelType = c.getInt(2);
				ni.maxTorque = c.getInt(3);
				ni.engineType=c.getString(4);				
			} while (c.moveToNext());
		}
		c.close();
		return ni;
	}
	

}
