/*
 * Joins items with the separator between them, so an empty array gives an empty string.
 */
package cn.daldatix.gameapp.utils;

public class StringUtils {
	public static String join(String separator, String[] items) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(items[i]);
		}
		return sb.toString();
	}
}
