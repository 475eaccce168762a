/*
 * Holds a metafile's records and plays them onto a canvas painter. The constructor wraps the
 * stream in a DataReader and starts an EmfLoader, to which this object and the reader are passed.
 * drawEmf plays records in order, checking under the monitor whether loading is still on and
 * waiting up to a second before playing any newly present ones. The loading flag, logs and record
 * access are synchronized because the loader and the drawing thread share this object.
 */
package com.a.a.emf.parse;

import android.graphics.Bitmap;
import android.util.Log;

import com.example.drawing.Bounds;
import com.example.drawing.CanvasPainter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EmfObject {
	private int bufferWidth = 0;
	private int bufferHeight = 0;
	public static final String SIZE_LOADED = "sizeLoaded", HAS_LOADED="hasLoaded", LOAD_FINISHED="loadFinished";
	private boolean hasLoaded;
	private Bounds bounds;
	private int refWidth;
	private int scaleX;
	private int scaleY;
	private boolean loading;
	/**
	 * Raw list; getRecord casts each element to Command, so any other element type fails at play
	 * time.
	 */
	private List records;
	private StringBuffer sizeLog, infoLog, loadLog, finishLog;
	public CanvasPainter canvasTarget;
	public DrawState renderState;
	DataReader reader;


	public EmfObject(InputStream input, CanvasPainter painter, DrawState state) {
		this(input, true, painter, state);
	}



	public EmfObject(InputStream input, boolean loadAll, CanvasPainter painter, DrawState state) {
		canvasTarget = painter;
		renderState = state;
		sizeLog = new StringBuffer("");
		infoLog = new StringBuffer("");
		loadLog = new StringBuffer("");
		finishLog = new StringBuffer("");
		reader = new DataReader(input);
		records = new ArrayList();
		startReader(250, loadAll);
	}

	public synchronized void setBufferSize(int width, int height){
		bufferWidth = width;
		bufferHeight = height;
	}


	/**
	 * Plays records from index 0; lastRecord is not read. listener.onBegin runs only once loading
	 * has ended and every record has been played, and any exception is logged and swallowed, which
	 * also skips onBegin.
	 */
	public void drawEmf(CanvasPainter canvas, DrawState state, Listener listener, int lastRecord){
		try{
			boolean loading = true;
			// i survives across passes, so records already played are not drawn again after a
			// wait.
			for(int i = 0; loading; ){
				// The size is reread each pass, so records present after a wait are played on the
				// next pass.
				int total = records.size();
				for(; i < total; i++){
					getRecord(i).draw(canvas, state);
				}
				//while the loader is still reading, wait and then play the newly added records
				synchronized(this){
					loading = isLoading();
					if(loading){
						try {
							//wait n milliseconds before recheck
							this.wait(1000);
						} catch (InterruptedException e) {
						}
					}else{
						break;
					}
				}
			}
			listener.onBegin();
		}catch(Exception e){
			e.printStackTrace();
			Log.d("EMFObject->drawEMF(): ", String.valueOf(e.getMessage()));
		}

	}

	/**
	 * refWidth must be nonzero before scaleBounds runs, since it is a divisor there.
	 */
	public void setBounds(Bounds bounds, int refWidth){
		this.bounds = bounds;
		//reference width used by scaleBounds
		this.refWidth = refWidth;
	}

	/**
	 * Executes a record on the target canvas.
	 * @param record
	 */

	public synchronized void playRecord(Command record){
		// Synchronized so playback on the shared target painter and state does not overlap other
		// synchronized members of this object.
		record.draw(canvasTarget, renderState);
	}

	public synchronized void setHasLoaded(boolean n){
		hasLoaded = n;
	}

	public synchronized void appendFinishLog(String string) {
		finishLog.append(string).append("\n");
	}


	public synchronized void appendInfoLog(String string) {
		infoLog.append(string).append("\n");
	}

	public synchronized void appendLoadLog(String string) {
		loadLog.append(string).append("\n");
	}

	public void setScaleX(int scale){
		scaleX = scale;
	}

	public void setScaleY(int scale){
		scaleY = scale;
	}

	public synchronized Command getRecord(int i) {
		return (Command) records.get(i);
	}

	/**
	 * Multiplies before the integer division, e.g. x 50, width 200, refWidth 400 gives 25; returns
	 * null until setBounds has run.
	 */
	public Bounds scaleBounds(int width){
		if(bounds != null)
			return new Bounds(bounds.x * width / refWidth, bounds.y * width/refWidth, bounds.width * width/refWidth, bounds.height * width/refWidth);
		else
			return null;
	}


	public Bitmap getBitmap(){
		return canvasTarget.getBitmap();
	}

	/**
	 * getHeight and getWidth need setBounds first, since bounds starts null.
	 */
	public int getHeight(){
		return bounds.height;
	}

	public synchronized String getInfo() {
		return infoLog.toString();
	}

	public int getWidth(){
		return bounds.width;
	}
	protected void startReader(int bufferSize, boolean loadAll){
		// The flag is set before the loader starts, so drawEmf called right after construction
		// waits rather than finishing early.
		setLoading(true);
		if(loadAll){
			//start EmfLoader with flags to completly load
			new EmfLoader(this, reader, bufferSize, true, true, true);
		}else{
			//start EmfLoader with flags to instantly draw to buffer
			new EmfLoader(this, reader, bufferSize, false, false, false);
		}



	}

	public synchronized void setLoading(boolean b){
		loading = b;
	}

	public int getBufferHeight(){
		return bufferHeight;
	}

	public synchronized boolean isLoading() {
		return loading;
	}

	public boolean hasLoadedFlag() {
		return hasLoaded;
	}

	public Bounds getBounds(){
		return bounds;
	}

	public int getBufferWidth(){
		return bufferWidth;
	}

	public synchronized String getFinishLog() {
		return finishLog.toString();
	}



	public synchronized String getLoadLog() {
		return loadLog.toString();
	}

}
