/*
 * Replays one Command against a CanvasPainter and DrawState, either at once when setRecord is
 * called or on a worker thread started by start. start runs run on a new thread and blocks on
 * readyFlag, which run opens in its finally block, so start returns only after drawing ends or an
 * OutOfMemoryError is logged. The Listener callbacks do nothing, and isRunning returns false.
 */
package com.a.a.emf.parse;

import android.graphics.Bitmap;
import android.os.ConditionVariable;
import android.util.Log;

import com.example.drawing.CanvasPainter;

public class AsyncRenderer implements Listener, Runnable{

    /**
     * Starts closed so that block in start waits. run opens it once drawing finishes or fails.
     */
    private ConditionVariable readyFlag = new ConditionVariable(false);
    private Thread thread;
    private Command record;
    public DrawState state;
    public CanvasPainter canvas;

    public AsyncRenderer(CanvasPainter canvas, DrawState state) {
        this.canvas = canvas;
        this.state  = state;
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onEnd() {
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    public Command getRecord() {
        return record;
    }

    /**
     * Draws nothing while no record has been set.
     */
    protected void runRecord()
    {
        if (record != null) {
            this.record.draw(canvas, state);
        }
    }

    /**
     * Draws the new record straight away on the calling thread. run draws it again if start is
     * called later.
     */
    public void setRecord(Command record) {
        this.record = record;
        this.record.draw(canvas, state);
    }

    public Bitmap getBitmap() {
        return canvas.getBitmap();
    }

    /**
     * OutOfMemoryError is logged and dropped, and the flag still opens, so the thread waiting in
     * start is released.
     */
    @Override
    public void run() {
        try {
            runRecord();
        } catch (OutOfMemoryError e) {
            Log.d("EMFDrawer->run(): ", e.getMessage());
        } finally {
            readyFlag.open();
        }
    }

    /**
     * Blocks the caller until run has opened readyFlag.
     */
    protected void start() {
        thread = new Thread(this);
        thread.start();
        readyFlag.block();
    }
}
