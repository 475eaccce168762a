/*
 * Appends a filter after a TextView's existing ones by copying them into a new array one slot
 * longer, so earlier filters still run first.
 */
package com.lanrobex.text;

import android.text.InputFilter;
import android.widget.TextView;

public final class InputFilterUtil {
    public static void addInputFilter(TextView textView, InputFilter filter)
    {
        InputFilter[] oldFilters = textView.getFilters();
        InputFilter[] resFilters;
        // A null filter array is treated as empty, giving a one-element array.
        if (oldFilters != null)
        {
            resFilters = new InputFilter[oldFilters.length + 1];
            System.arraycopy(oldFilters, 0, resFilters, 0, oldFilters.length);
            resFilters[resFilters.length - 1] = filter;
        }
        else
            resFilters = new InputFilter[] {filter};

        textView.setFilters(resFilters);
    }
}
