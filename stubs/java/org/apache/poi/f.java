// Stand-in for the customised POI class org.apache.poi.f (OldFileFormatException), a corrupt or old-format file.
package org.apache.poi;

public class f extends IllegalArgumentException {
	public f(String s) { super(s); }
}
