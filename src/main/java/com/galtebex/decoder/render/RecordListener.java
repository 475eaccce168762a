package com.galtebex.decoder.render;

/**
 * 
 * Observer for file related events
 * 
 */
public interface RecordListener {

    /**
     * The file has started parsing
     */
    public abstract void onBegin();

    /**
     * The file has finished parsing
     */
    public abstract void onEnd();

    /**
     * Parsing a new opcode
     */
    public abstract void onOpcode(int opcode);

}
