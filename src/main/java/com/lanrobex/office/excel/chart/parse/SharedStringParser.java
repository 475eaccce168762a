/*
 * Collects the strings of a shared-strings part into a list indexed by their order, using tag as a
 * small state machine: plain (1), inside a run (2) and inside phonetic text (3). Start and end
 * events are routed to the handler for the current state, and text reading is switched on and off
 * around each t element. The end of each si appends the buffered text and resets the state, and
 * getString then serves entries by position.
 */
package com.lanrobex.office.excel.chart.parse;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class SharedStringParser extends BaseSaxHandler {
    private static final int STATE_PHONETIC = 3;
    private static final int STATE_PLAIN = 1;
    private static final int STATE_RUN = 2;
    private int tag;
    private String partPath;
    private ArrayList strings;

    public SharedStringParser(String path) {
        this.partPath = path;
        this.strings = new ArrayList();
    }

    /**
     * With tag at 0, the first element seen, such as the root or the next si, only switches to the
     * plain state and is not handled itself.
     */
    @Override
    protected boolean checkStartElement(String uri, String loc_name, Attributes atts) {
        if (this.tag == 1) {
            onPlainStart(uri, loc_name, atts);
        } else if (this.tag == 2) {
            onRunStart(uri, loc_name, atts);
        } else if (this.tag == 3) {
            onPhoneticStart(uri, loc_name, atts);
        } else {
            this.tag = 1;
        }
        return true;
    }

    @Override
    protected boolean checkEndElement(String uri, String loc_name) {
        if (this.tag == 1) {
            onPlainEnd(uri, loc_name);
        } else if (this.tag == 2) {
            onRunEnd(uri, loc_name);
        } else if (this.tag == 3) {
            onPhoneticEnd(uri, loc_name);
        }
        return true;
    }

    @Override
    protected boolean canParse() {
        return this.source != null && this.partPath != null && this.source.openEntry(this.partPath);
    }

    private void onPlainStart(String uri, String loc_name, Attributes atts) {
        if ("t".equals(loc_name)) {
            this.readingText = true;
        } else if ("r".equals(loc_name)) {
            this.tag = 2;
        } else if ("rPh".equals(loc_name)) {
            // Phonetic text is not collected; the end of rPh returns to the plain state.
            this.tag = 3;
        }
    }

    private void onRunStart(String uri, String loc_name, Attributes atts) {
        if ("t".equals(loc_name)) {
            this.readingText = true;
        }
    }

    private void onPhoneticStart(String uri, String loc_name, Attributes atts) {
    }

    private void onPlainEnd(String uri, String loc_name) {
        // Only the end of si stores a string, so the text of all runs is stored as a single entry.
        if (!"si".equals(loc_name)) {
            if ("t".equals(loc_name)) {
                this.readingText = false;
                return;
            }
            return;
        }
        // Returning to state 0 makes the next start element re-enter the plain state. clearText
        // then drops the buffer so the next string starts empty.
        this.tag = 0;
        addString(this.textBuffer);
        clearText();
    }

    private void onRunEnd(String uri, String loc_name) {
        if (!"r".equals(loc_name)) {
            if ("t".equals(loc_name)) {
                this.readingText = false;
                return;
            }
            return;
        }
        // Leaving the run returns to the plain state, where the closing si stores the accumulated
        // text.
        this.tag = 1;
    }

    private void onPhoneticEnd(String uri, String loc_name) {
        if ("rPh".equals(loc_name)) {
            this.tag = 1;
        }
    }

    private void addString(String str) {
        if (this.strings == null) {
            this.strings = new ArrayList();
        }
        this.strings.add(str);
    }

    /**
     * Out-of-range indexes, including negatives, return an empty string instead of throwing.
     */
    public String getString(int n) {
        if (this.strings != null) {
            if (n < this.strings.size() && n >= 0) {
                return (String) this.strings.get(n);
            }
            return "";
        }
        return "";
    }

    @Override
    protected void clearText() {
        this.textBuffer = null;
    }
}
