/*
 * Helpers for SMIL string handling: a multi-pattern replace that joins the search strings into one
 * regular-expression alternation, substring checks that are case-insensitive by default and start
 * at an offset, and conversion of a clip's raw duration text into an Integer.
 */
package com.calbeto.pdk.smil.api.shared.data;

public class SmilStringUtil {

	/**
	 * Replaces all occurrences.
	 */
	public String replace(String baseStr, String[] searchStrs, String replaceStr) {
		String ret = baseStr;
		if ((baseStr != null) && (searchStrs != null) && (searchStrs.length != 0) && (replaceStr != null)) {
			int searchLen = searchStrs.length;
			// The search strings are joined without escaping, so they act as regex patterns, and
			// replaceStr follows replaceAll rules; for example {"a","b"} becomes "a|b".
			String regex = "";
			for (int i = 0; i < searchLen; ++i) {
				if (!"".equals(regex)) {
					regex = regex + "|";
				}
				regex = regex + searchStrs[i];
			}
			ret = baseStr.replaceAll(regex, replaceStr);
		}
		return (ret);
	}

	/**
	 * Determines if the given input string contains any of the strings in the given array.
	 */
	public boolean contains(String str, String[] containStrings) {
		return (contains(str, containStrings, 0));
	}

	public boolean contains(String str, String[] containStrings, int firstIndex) {
		return (contains(str, containStrings, firstIndex, true));
	}

	/**
	 * Returns true as soon as any candidate occurs at or after firstIndex, with the index applied
	 * to the lowercased text when ignoreCase is set; a null or empty input gives false.
	 */
	public boolean contains(String str, String[] containStrings, int firstIndex, boolean ignoreCase) {
		boolean retContains = false;
		if ((str != null) && (containStrings != null) && (containStrings.length != 0)) {
			String searchStr;
			if (ignoreCase) {
				searchStr = str.toLowerCase();
			} else {
				searchStr = str;
			}
			int len = containStrings.length;
			String containStr;
			for (int i = 0; i < len; ++i) {
				if (ignoreCase) {
					containStr = containStrings[i].toLowerCase();
				} else {
					containStr = containStrings[i];
				}
				if (searchStr.indexOf(containStr, firstIndex) >= 0) {
					retContains = true;
					break;
				}
			}
		}
		return (retContains);
	}

	/**
	 * Returns null when there is no dur and the expression is not "nonstop"; "nonstop" wins over
	 * any dur and gives Integer.MAX_VALUE.
	 */
	public Integer findDuration(BaseClip baseClip) {
		Integer dur = null;
		if ((baseClip.getRawData().dur != null) || "nonstop".equalsIgnoreCase(baseClip.getExpression())) {
			if ("nonstop".equalsIgnoreCase(baseClip.getExpression())) {
				dur = Integer.MAX_VALUE;
			} else {
				String durString = baseClip.getRawData().dur;
				// A trailing "ms" is cut only when it is not at position 0, so "2500ms" becomes
				// "2500" and then 2500; any other suffix makes parseInt throw
				// NumberFormatException.
				int msLoc = durString.indexOf("ms");
				if (msLoc > 0) {
					durString = durString.substring(0, msLoc);
				}
				dur = Integer.parseInt(durString);
			}
		}
		return dur;
	}

}
