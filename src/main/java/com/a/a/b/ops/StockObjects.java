/*
 * Maps stock object ids to new brush, pen or font records through stockObject, returning null for
 * any id it does not handle.
 */
package com.a.a.b.ops;

import com.a.a.emf.parse.BaseRecord;
import com.a.a.emf.parse.PatternBrush;
import com.a.a.emf.parse.PenStyle;
import com.a.a.emf.parse.TextStyle;

/**
 * A stock object from the EMF format. A predefined value that specifies which
 * stock object shall be set to the current selected object
 * 
 *
 */
public class StockObjects extends BaseRecord {
    /**
     * Every id has the high bit set, so as Java ints these constants are negative; 0x80000009 has
     * no constant and so no case.
     */
    public static final int WHITE_BRUSH =        0x80000000;
    public static final int LTGRAY_BRUSH =       0x80000001;
    public static final int GRAY_BRUSH =         0x80000002;
    
    public static final int DKGRAY_BRUSH =       0x80000003;
    public static final int BLACK_BRUSH =        0x80000004;
    public static final int NULL_BRUSH =         0x80000005;
    public static final int WHITE_PEN =          0x80000006;
    public static final int BLACK_PEN =          0x80000007;
    public static final int NULL_PEN =           0x80000008;
    public static final int ROMAN_UPPER_SIGNED = 0x8000000A;
    public static final int ROMAN_UPPER =        0x8000000B;

    /**
     * Predefined font
     */
    public static final int ROMAN_FORMAT_1 =     0x8000000C;

    /**
     * Predefined font
     */
    public static final int ROMAN_FORMAT_2 =     0x8000000D;

    /**
     * Predefined font
     */
    public static final int ROMAN_FORMAT_3 =     0x8000000E;

    /**
     * Reserved
     */
    public static final int RESERVED_ID_1 =      0x8000000F;
    
    /**
     * Predefined font
     */    
    public static final int ROMAN_FORMAT_4 =     0x80000010;

    /**
     * Predefined font
     */
    public static final int ROMAN_FORMAT_5 =     0x80000011;

    /**
     * Reserved
     */
    public static final int RESERVED_ID_2 =      0x80000012;
    
    /**
     * Reserved
     */
    public static final int RESERVED_ID_3 =      0x80000013;

    /**
     * @param n the id of the StockObject
     * @return a BaseRecord of the appropriate styled object, otherwise
     *         returns null
     */
    public static BaseRecord stockObject(int n) {
	// Each call builds a new object; nothing is cached between calls.
	switch (n) {
	case WHITE_BRUSH: {
	    // Colours are ARGB ints with alpha 0xff, fully opaque; the grey brushes step down 0xcc,
	    // 0x88, 0x44 per channel.
	    return new PatternBrush(0xffffffff);
	}

	case LTGRAY_BRUSH: {
	    return new PatternBrush(0xffcccccc);
	}

	case GRAY_BRUSH: {
	    return new PatternBrush(0xff888888);
	}

	case DKGRAY_BRUSH: {
	    return new PatternBrush(0xff444444);
	}

	case BLACK_BRUSH: {
	    return new PatternBrush(0xff000000);
	}

	case NULL_BRUSH: {
	    return new PatternBrush();
	}

	case WHITE_PEN: {
	    // Pens take a style, a width of 1 and a colour; the null pen differs from the black pen
	    // only by style 5.
	    return new PenStyle(0, 1, 0xffffffff);
	}

	case BLACK_PEN: {
	    return new PenStyle(0, 1, 0xff000000);
	}

	case NULL_PEN: {
	    return new PenStyle(5, 1, 0xff000000);
	}

	case ROMAN_UPPER_SIGNED: {
	    // ROMAN_UPPER_SIGNED and ROMAN_UPPER differ only in the byte argument, 0xff versus 0.
	    return new TextStyle(20, 900, 100, true, false, false,
		    (byte) 0xff, "roman");
	}

	case ROMAN_UPPER: {
	    return new TextStyle(20, 900, 100, true, false, false, (byte) 0,
		    "roman");
	}

	// All five format ids share the exact arguments of ROMAN_UPPER.
	case ROMAN_FORMAT_1:
	case ROMAN_FORMAT_2:
	case ROMAN_FORMAT_3:
	case ROMAN_FORMAT_4:
	case ROMAN_FORMAT_5: {
	    return new TextStyle(20, 900, 100, true, false, false, (byte) 0,
		    "roman");
	}

	// The three RESERVED ids and any unknown value, including 0x80000009, reach this and return
	// null.
	default:
	    break;
	}

	return null;
    }
}
