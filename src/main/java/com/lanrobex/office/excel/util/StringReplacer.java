/*
 * Replaces every non-overlapping occurrence of a substring, with case ignored when matchCase is
 * false, and reports how many replacements were made.
 */
package com.lanrobex.office.excel.util;

public class StringReplacer {

	public static String replaceAll(String source, String subject, String replacement, boolean matchCase,
			IntHolder actualReplacementCount) {
		int subjectCapacity = subject.length();
		String searchString;
		if (matchCase) {
			searchString = source;
		} else {
			// Matching runs on the lowercased copy, but the pieces copied out come from the
			// original source, so unmatched text keeps its case.
			searchString = source.toLowerCase();
			subject = subject.toLowerCase();
		}

		StringBuilder sb = new StringBuilder();
		int count = 0;

		int startPtr = 0;
		int foundPtr = 0;
		while (foundPtr != -1) {
			foundPtr = searchString.indexOf(subject, startPtr);
			if (foundPtr != -1) {
				sb.append(source.subSequence(startPtr, foundPtr));
				sb.append(replacement);
				count++;
				// Resuming after the match keeps matches from overlapping: replacing "aa" in "aaa"
				// gives one replacement.
				startPtr = foundPtr + subjectCapacity;
			}
		}
		sb.append(source.subSequence(startPtr, source.length()));

		if (actualReplacementCount != null) {
			actualReplacementCount.value = count;
		}

		return sb.toString();
	}

}
