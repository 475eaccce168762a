package com.galtebex.decoder.render;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.galtebex.decoder.device.Bounds;
import com.example.drawing.CanvasPainter;

/**
 * Holds the ops produced by a background load and replays them onto a canvas; the worker list and
 * loading flag are guarded by this object's monitor.
 */
public class PageLoader {
	private int pageWidth;
	private int pageHeight;
	private boolean loading;
	private boolean fitToPage;
	private Bounds region;
	private int sampleSize;
	private StringBuffer debugBuffer = new StringBuffer("");
	private StringBuffer infoBuffer = new StringBuffer("");
	private StringBuffer warningBuffer = new StringBuffer("");
	private StringBuffer errorBuffer = new StringBuffer("");
	DataReader reader;
	private int paddingX;
	private int paddingY;

	public static final String SIZE_LOADED_KEY = "sizeLoaded";

	public static final String HAS_LOADED_KEY = "hasLoaded";

	public static final String LOAD_FINISHED_KEY = "loadFinished";
	private List workers;

	public PageLoader(InputStream inputStream) {
		this(inputStream, true);
	}

	public PageLoader(InputStream inputStream, boolean memoryOnly) {
		reader = new DataReader(inputStream);
		workers = new ArrayList();
		// Starting width handed to the loader task before the real page size is known.
		int tentativeWidth = 250;

		load(tentativeWidth, memoryOnly);
	}

	public synchronized void setPageSize(int width, int height) {
		this.pageWidth = width;
		this.pageHeight = height;
	}

	public synchronized void addWorker(DrawOp worker) {
		workers.add(worker);
	}

	public void setRegion(Bounds region, int _sampleSize) {
		this.region = region;
		this.sampleSize = _sampleSize;
	}

	/**
	 * Applies every op in order, then waits up to one second at a time while loading is still
	 * true, so ops added later are also applied; onStart runs only once loading is false and all
	 * ops have been applied. An op that throws ends the replay (the error is logged) and onStart
	 * is not called.
	 */
	public void runWorkers(CanvasPainter gdi, RenderContext context,
			RenderLifecycle onloadFinished, int scaleNow) {
		// apply the ops added so far, then wait while loading adds more
		boolean running = true;
		int i = 0;
		while (running) {
			// The size is read on each pass because the loader may add ops between passes; the
			// index is never reset, so no op is applied twice.
			try {
				while (i < workers.size()) {
					DrawOp op = getWorker(i);
					op.apply(gdi, context);
					i++;
				}
			} catch (RuntimeException e) {
				// a damaged record ends the replay; what was drawn so far stays
				appendError(String.valueOf(e));
				return;
			}
			synchronized (this) {
				if (isLoading())
					try {
						// The timed wait lets the loop check again even if no notify arrives; an
						// interrupt is ignored and the loop continues.
						wait(1000L);
					} catch (InterruptedException ie) {
					}
				else
					running = false;
			}
		}
		onloadFinished.onStart();
	}

	public synchronized void setFitToPage(boolean value) {
		this.fitToPage = value;
	}

	public synchronized void appendError(String message) {
		errorBuffer.append(message).append("\n");
	}

	public synchronized void appendInfo(String info) {
		infoBuffer.append(info).append("\n");
	}

	public synchronized void appendWarning(String message) {
		warningBuffer.append(message).append("\n");
	}

	public void setPaddingX(int paddingX) {
		this.paddingX = paddingX;
	}

	public void setPaddingY(int paddingY) {
		this.paddingY = paddingY;
	}

	public synchronized DrawOp getWorker(int i) {
		return (DrawOp) workers.get(i);
	}

	/**
	 * Rescales the stored region from sampleSize to sampleSize2, e.g. x=100 at sample 2 becomes
	 * 100*4/2=200 at sample 4; integer division truncates. Returns null when no region is set, and
	 * throws if sampleSize is still zero.
	 */
	public Bounds getScaledRegion(int sampleSize2) {
		if (region != null) {
			return new Bounds(region.x * sampleSize2 / sampleSize, region.y
					* sampleSize2 / sampleSize, region.width * sampleSize2
					/ sampleSize, region.height * sampleSize2 / sampleSize);
		} else {
			return null;
		}
	}

	/**
	 * Throws if setRegion has not been called with a region.
	 */
	public int getHeight() {
		return region.height;
	}

	public synchronized String getInfo() {
		return infoBuffer.toString();
	}

	public int getWidth() {
		return region.width;
	}

	/**
	 * Sets loading before the task starts, so runWorkers keeps waiting until the task clears it.
	 */
	protected void load(int tentativeWidth, boolean memoryOnly) {
		setLoading(true);
		if (memoryOnly)
			new LoaderTask(this, this.reader, tentativeWidth, true, true, true);
		else
			new LoaderTask(this, this.reader, tentativeWidth, false, false, false);
	}

	public synchronized void setLoading(boolean value) {
		this.loading = value;
	}

	public int getPageHeight() {
		return pageHeight;
	}

	public synchronized boolean isLoading() {
		return loading;
	}

	public boolean isFitToPage() {
		return fitToPage;
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public synchronized String getError() {
		return errorBuffer.toString();
	}

	public synchronized String getWarning() {
		return warningBuffer.toString();
	}
}
