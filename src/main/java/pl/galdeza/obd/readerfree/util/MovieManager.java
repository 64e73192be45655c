/*
 * Cuts the most recent stretch of recorded video out of up to the last two MP4 files given and
 * writes it as a new MP4. getLastSecondsFromMovie loads the files with MovieCreator and measures
 * the last one's video length in milliseconds. It then either copies a single short file whole,
 * crops the tail of the last file, or joins the tail of the previous file to the whole of the
 * last. getPartOfMovie returns one CroppedTrack per source track. saveNewMovie joins those tracks
 * per audio and video handler, adds a caption track, and writes the result with DefaultMp4Builder.
 */
package pl.galdeza.obd.readerfree.util;

import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MovieManager {

	/*obtain part of movie from the latest n seconds */
	public boolean getLastSecondsFromMovie(int miliseconds,
			String[] moviesin,
			String movieout) throws IOException {
		// Only the last two paths are loaded; with five paths, st becomes 3 and indices 3 and 4
		// fill the two slots, so the newest file is always the last element.
		Movie[] in_movies = null;
		if (moviesin.length>2){
			in_movies = new Movie[2];
		} else in_movies = new Movie[moviesin.length];
		
		int st = 0;
		
		if (moviesin.length>2){
			st = moviesin.length-2;
		}
		
		int cnt = 0;
		for (int i=st; i<moviesin.length; i++){
			in_movies[cnt] = MovieCreator.build(moviesin[i]);
			cnt++;
		}
		// Video tracks only, in milliseconds; this is the length the requested window is compared
		// against.
		int lastmoviemseconds = (int) getMovieDuration(in_movies[in_movies.length-1]);
	
			
		// A single file already shorter than the window is copied byte for byte, so it gets no
		// caption track.
		if ((moviesin.length==1) && (lastmoviemseconds < miliseconds)){
			copyFile(new File(moviesin[0]), new File(movieout));
		} else if (moviesin.length>0 && lastmoviemseconds > miliseconds){
			// Example: a 60000 ms last file and a 20000 ms window give the span 40000 to 60000.
			saveNewMovie(movieout, getPartOfMovie(lastmoviemseconds-miliseconds, lastmoviemseconds, in_movies[in_movies.length-1]));
		} else if ((moviesin.length>1) && (lastmoviemseconds < miliseconds)){
			// Example: a 30000 ms window, a 10000 ms last file and a 50000 ms previous file give
			// restms 20000; the previous file is cropped to 30000 to 50000 and the last file is
			// kept whole.
			int prevmoviemseconds = (int) getMovieDuration(in_movies[in_movies.length-2]);
			int restms = miliseconds-lastmoviemseconds;
			ArrayList<Track> lasttracks = getPartOfMovie(0, lastmoviemseconds, in_movies[in_movies.length-1]);
			ArrayList<Track> prevtracks = getPartOfMovie(prevmoviemseconds-restms, prevmoviemseconds, in_movies[in_movies.length-2]);
			// The previous file's tracks go first, so saveNewMovie appends its samples ahead of
			// the last file's within each handler group.
			prevtracks.addAll(lasttracks);
			saveNewMovie(movieout, prevtracks);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Adds an English text track sized 640 by 480 that shows the given text from 1 s to 5 s of the
	 * output.
	 */
	private void addTextToMovie(String text, Movie m){
		TextTrackImpl subTitleEng = new TextTrackImpl();
		subTitleEng.getTrackMetaData().setLanguage("eng");
		subTitleEng.setEnabled(true);
		subTitleEng.setInMovie(true);
		subTitleEng.getTrackMetaData().setWidth(640);
		subTitleEng.getTrackMetaData().setHeight(480);
		subTitleEng.getSubs().add(new TextTrackImpl.Line(1*1000L, 5*1000L,
				text));
		m.addTrack(subTitleEng);
	}
	
	
	private void saveNewMovie(String outmovie, ArrayList<Track> tracks) throws IOException {
		Movie result = new Movie();
		addTextToMovie("recorded in Izzy Drive", result);
		
		List<Track> video_tracks = new LinkedList<Track>();
		List<Track> audio_tracks = new LinkedList<Track>();
		for (Track t : tracks) {
			// Tracks whose handler is neither "soun" nor "vide" are dropped; the caption track was
			// added directly to result, not through this list.
			if (t.getHandler().equals("soun")) {
				audio_tracks.add(t);
			}
			if (t.getHandler().equals("vide")) {
				video_tracks.add(t);
			}
		}

		// AppendTrack concatenates the tracks in list order, so the order of the tracks argument
		// decides playback order.
		if (audio_tracks.size() > 0) {
			result.addTrack(new AppendTrack(audio_tracks
					.toArray(new Track[audio_tracks
							.size()])));
		}
		if (video_tracks.size() > 0) {
			result.addTrack(new AppendTrack(video_tracks
					.toArray(new Track[video_tracks
							.size()])));
		}

		// The whole box tree is built in memory before anything touches the output file.
		Container out = new DefaultMp4Builder().build(result);

		RandomAccessFile ra = new RandomAccessFile(
				outmovie,
				"rw");
		// An earlier, longer file at this path must not leave its tail behind.
		ra.setLength(0);
		FileChannel fc = ra.getChannel();
		try {
			out.writeContainer(fc);
		} finally {
			fc.close();
			ra.close();
		}
	}
	
	
	
	/**
	 * For each track, walks the decoding-time entries and turns each sample's start into
	 * milliseconds as delta*1000/timescale. startSample1 ends as the last sample starting at or
	 * before the start time, endSample1 as the last starting at or before the end time. With delta
	 * 40 at timescale 1000, samples start at 0, 40, 80, 120; a start of 100 picks sample 2. Each
	 * track is cut on its own sample grid, so audio and video cut points can differ slightly.
	 */
	private ArrayList<Track> getPartOfMovie(int startMiliSeconds,  int endMiliSeconds, Movie m) {
		ArrayList<Track> outtracks = new ArrayList<Track>();
		for (Track track : m.getTracks()) {
			long currentSample = 0;
			double currentTime = 0;
			double lastTime = 0;
			
			long startSample1 = -1;
			long endSample1 = -1;

			for (int i = 0; i < track.getDecodingTimeEntries().size(); i++) {
				TimeToSampleBox.Entry entry = track
						.getDecodingTimeEntries().get(i);
				for (int j = 0; j < entry.getCount(); j++) {
					// entry.getDelta() is the amount of time the current sample covers.

					if (currentTime > lastTime && currentTime <= startMiliSeconds) {
						// current sample is still before the new starttime
						startSample1 = currentSample;
					}
					if (currentTime > lastTime && currentTime <= endMiliSeconds) {
						// current sample is after the new start time and still before the new endtime
						endSample1 = currentSample;
					}
					lastTime = currentTime;
					currentTime += (double) entry.getDelta()*1000 
							/ (double) track.getTrackMetaData().getTimescale();
					currentSample++;
				}
			}
			// Falls back to the first sample when no later sample starts at or before the start
			// time.
			if (startSample1<0){
				startSample1=0;
			}
			
			outtracks.add(new CroppedTrack(track, startSample1,endSample1));
		}
		
		return outtracks;
	}
	
	/**
	 * Copies in 1024-byte chunks; FileOutputStream truncates any existing dst, and
	 * try-with-resources closes both streams even when a read or write fails.
	 */
	private void copyFile(File src, File dst) throws IOException {
		try (InputStream in = new FileInputStream(src);
				OutputStream out = new FileOutputStream(dst)) {
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		}
	}
	
	public long getMovieDuration(String moviefile) throws IOException{
		return getMovieDuration(MovieCreator.build(moviefile));
	}
	
	/**
	 * Sums the durations of all video tracks; a movie with no video track gives 0.
	 */
	protected long getMovieDuration(Movie m) {
		long outtime =0;
		for (Track t:m.getTracks()){
			if (t.getHandler().equals("vide")){
				outtime+=(getTrackDuration(t));
			}
		}
		return outtime;
	}
	
	/**
	 * Adds count*delta over all entries in timescale units, then converts to milliseconds.
	 * Example: 750 samples of delta 1000 at timescale 25000 give 750000/25000 = 30 s, so 30000.
	 */
	protected long getTrackDuration(Track track) {
		long duration = 0;
		for (TimeToSampleBox.Entry entry : track.getDecodingTimeEntries()) {
			duration += entry.getCount() * entry.getDelta();
		}
		return (long)(1000f*((float)duration / track.getTrackMetaData().getTimescale()));
	}
	
	private double correctTimeToSyncSample(Track track, double cutHere,
			boolean next) {
		double[] timeOfSyncSamples = new double[track.getSyncSamples().length];
		long currentSample = 0;
		double currentTime = 0;
		for (int i = 0; i < track.getDecodingTimeEntries().size(); i++) {
			TimeToSampleBox.Entry entry = track.getDecodingTimeEntries().get(i);
			for (int j = 0; j < entry.getCount(); j++) {
				if (Arrays.binarySearch(track.getSyncSamples(), currentSample + 1) >= 0) {
					// samples always start with 1 but we start with zero therefore +1
					timeOfSyncSamples[Arrays.binarySearch(track.getSyncSamples(), currentSample + 1)] = currentTime;
				}
				currentTime += (double) entry.getDelta()
						/ (double) track.getTrackMetaData().getTimescale();
				currentSample++;

			}
		}
		double previous = 0;
		for (double timeOfSyncSample : timeOfSyncSamples) {
			if (timeOfSyncSample > cutHere) {
				if (next) {
					return timeOfSyncSample;
				} else {
					return previous;
				}
			}
			previous = timeOfSyncSample;
		}
		return timeOfSyncSamples[timeOfSyncSamples.length - 1];
	}
}
