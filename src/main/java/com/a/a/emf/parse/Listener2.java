/*
 * Callback interface with begin, end and index selection events.
 */
package com.a.a.emf.parse;

public abstract interface Listener2 {

    public abstract void onSelect(int index);

    public abstract void onBegin();

    public abstract void onEnd();
}
