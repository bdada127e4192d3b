/*
 * Converts a gesture pattern to and from a digit string, so a pattern can be stored and compared
 * as text.
 */
package com.example.android.gesture;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势图案与字符串互转：每个点写成它的序号 row * 3 + column（'0'..'8'），
 * 例如第一行从左到右再到中心为 "0124"。
 */
public class LockPatternUtils {

	/**
	 * 字符串转图案；null 或空串得到空图案
	 */
	public static List<LockPatternView.Cell> stringToPattern(String string) {
		List<LockPatternView.Cell> result = new ArrayList<LockPatternView.Cell>();
		if (string == null) {
			return result;
		}
		for (int i = 0; i < string.length(); i++) {
			// An empty string skips the loop and gives an empty pattern. A character outside
			// '0'..'8' gives an index out of range, so Cell.of throws IllegalArgumentException;
			// for example '9' gives row 3.
			int index = string.charAt(i) - '0';
			result.add(LockPatternView.Cell.of(index / 3, index % 3));
		}
		return result;
	}

	/**
	 * 图案转字符串；null 得到空串
	 */
	public static String patternToString(List<LockPatternView.Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(pattern.size());
		for (LockPatternView.Cell cell : pattern) {
			// For example, row 1 and column 2 give '0' + 5, the character '5'.
			sb.append((char) ('0' + cell.getRow() * 3 + cell.getColumn()));
		}
		return sb.toString();
	}
}
