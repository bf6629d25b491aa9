/*
 * Gives a print routine static helpers to find tags in a line, pull out the text between them,
 * measure printed width and undo escapes.
 */
package com.welnevia.wabutler.common.util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the markup of a print job's lines: "<center>…</center>", "<right>…</right>",
 * "<table><tr><td>…</td></tr></table>", "<BR>…</BR>" (bar code) and "<QR>…</QR>".
 */
public class PrintUtils {

	public static boolean isContainTag(String str, String tag) {
		// Only checks that both tags are present, not their order or nesting.
		return str != null && str.contains("<" + tag + ">") && str.contains("</" + tag + ">");
	}

	/** The text inside each <tag>…</tag> pair, in order; empty when there is none. */
	public static ArrayList<String> getTitleContent(String str, String tag) {
		ArrayList<String> result = new ArrayList<String>();
		if (str == null) {
			return result;
		}
		// Pattern.quote makes the tag literal, DOTALL lets the content span lines, and the lazy
		// group stops at the first close tag, so "<td>a</td><td>b</td>" gives "a" and "b".
		Matcher m = Pattern.compile("<" + Pattern.quote(tag) + ">(.*?)</" + Pattern.quote(tag) + ">", Pattern.DOTALL).matcher(str);
		while (m.find()) {
			result.add(m.group(1));
		}
		return result;
	}

	/** The printed width of the text in half-width columns: a character beyond Latin-1 takes two. */
	public static int getWordCount(String str) {
		if (str == null) {
			return 0;
		}
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			// Example: "ab中" counts 1 + 1 + 2 = 4 columns.
			count += str.charAt(i) > 0xFF ? 2 : 1;
		}
		return count;
	}

	/** 转义特殊字符: "^@SPACE" stands for a space. */
	public static String convertCommentStr(String str) {
		return str == null ? "" : str.replace("^@SPACE", " ");
	}
}
