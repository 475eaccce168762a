/*
 * Holds a key/value pair kept by WordIndex and ordered by key; it counts as complete only when
 * both strings are set.
 */
package com.lanrobex.office.excel.chart.parse;

public class IndexEntry {
    String key = null;
    String value = null;

    public boolean isComplete() {
        return (this.key == null || this.value == null) ? false : true;
    }

    /**
     * Compares keys with String.compareTo, so a null key on either side throws
     * NullPointerException.
     */
    public int compareTo(IndexEntry other) {
        return this.key.compareTo(other.key);
    }

    public void setKey(String key) {
        this.key = null;
        if (key != null) {
            this.key = new String(key);
        }
    }

    public void setValue(String value) {
        this.value = null;
        if (value != null) {
            this.value = new String(value);
        }
    }

    public void free() {
        this.key = null;
        this.value = null;
    }
}
