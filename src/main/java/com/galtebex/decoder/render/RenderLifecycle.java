package com.galtebex.decoder.render;

/**
 * 
 * Notifications of the beginning and end of rendering
 * 
 */
public interface RenderLifecycle {

    /**
     * Called when a render has been started.
     */
    public abstract void onStart();

    /**
     * Called when render has ended
     */
    public abstract void onStop();

    /**
     * True if we are not running on the render thread.
     */
    public abstract boolean isOffThread();

}
