/*
 * Declares three int constants, 0, 1 and 2, on an empty BaseRecord subclass.
 */
package com.a.a.b.ops.bitmap;

import com.a.a.emf.parse.BaseRecord;

public class DrawModes extends BaseRecord {
    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD = 2;

    public DrawModes() {

    }
}
