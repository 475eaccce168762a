/*
 * Declares begin and end callbacks and a query for whether work is running.
 */
package com.a.a.emf.parse;

public interface Listener {
    void onBegin();
    void onEnd();
    boolean isRunning();
}
