// Stand-in for the customised POI class a.b.b.A (ss.formula.eval.ErrorEval), handing on to real POI's ErrorEval.
package org.apache.poi.a.b.b;

import org.apache.poi.ss.formula.eval.ErrorEval;

public class A {
	public static String getText(int errorCode) { return ErrorEval.getText(errorCode); }
}
