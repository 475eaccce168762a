/*
 * Keeps IndexEntry pairs sorted by key so they can be looked up by key. Pairs can be added whole
 * through insert or built in two steps, setKey then commitValue, which share pendingEntry between
 * calls.
 */
package com.lanrobex.office.excel.chart.parse;

import java.util.ArrayList;

public class WordIndex {
    protected ArrayList entries;
    protected IndexEntry pendingEntry;

    /**
     * A linear scan places the entry after every entry whose key is less than or equal to its own,
     * so duplicate keys are all kept in insertion order. An entry with a null key throws once the
     * list is non-empty.
     */
    public void insert(IndexEntry entry) {
        if (entry != null) {
            if (this.entries == null) {
                this.entries = new ArrayList();
            }
            int len = this.entries.size();
            int n = 0;
            while (n < len && entry.compareTo((IndexEntry) this.entries.get(n)) >= 0) {
                n++;
            }
            this.entries.add(n, entry);
        }
    }

    public void setKey(String key) {
        if (key != null) {
            if (this.pendingEntry == null) {
                this.pendingEntry = new IndexEntry();
            }
            this.pendingEntry.setKey(key);
        }
    }

    /**
     * The pending entry is inserted only when a key is already set. A value that arrives first
     * stays pending, and a later setKey on its own does not insert it.
     */
    public void commitValue(String value) {
        if (value != null) {
            if (this.pendingEntry == null) {
                this.pendingEntry = new IndexEntry();
            }
            this.pendingEntry.setValue(value);
            if (this.pendingEntry.key != null) {
                insert(this.pendingEntry);
                this.pendingEntry = null;
            }
        }
    }

    // binary search over the sorted entries
    public String lookup(String key) {
        // The halving loop stops on an exact hit or once min and max are at most one apart, and
        // then both ends are checked. For keys [a, c, e], searching e moves min to 1, then
        // compares c and e and returns e's value; searching b ends with min 0 and max 1 and
        // returns null.
        if (key != null && this.entries != null) {
            int max = this.entries.size();
            if (max > 0) {
                max--;
                int min = 0;
                int distance;
                IndexEntry entry;
                do {
                    distance = (max - min) / 2;
                    int t = min + distance;
                    entry = (IndexEntry) this.entries.get(t);
                    int cmp = entry.key.compareTo(key);
                    if (cmp >= 0) {
                        if (cmp <= 0) {
                            break;
                        }
                        max = t;
                    } else {
                        min = t;
                    }
                } while (distance > 0);
                if (max - min <= 1) {
                    entry = (IndexEntry) this.entries.get(min);
                    if (entry.key.compareTo(key) != 0) {
                        entry = (IndexEntry) this.entries.get(max);
                        if (entry.key.compareTo(key) != 0) {
                            return null;
                        }
                    }
                }
                return entry.value;
            }
        }
        return null;
    }
}
