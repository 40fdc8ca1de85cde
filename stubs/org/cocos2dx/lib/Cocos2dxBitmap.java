package org.cocos2dx.lib;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxBitmap: only the text layout that string measurement rests on, done
 * with Paint.
 */
public class Cocos2dxBitmap {
	/** Puts a space into each empty line so that it still counts as a line when split. */
	public static String refactorString(String string) {
		String[] lines = string.split("\n", -1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) {
				sb.append('\n');
			}
			sb.append(lines[i].length() == 0 ? " " : lines[i]);
		}
		return sb.toString();
	}

	public static Paint newPaint(String fontName, int fontSize, int horizontalAlignment) {
		// horizontalAlignment is ignored here, unlike cocos2d-x, which sets the text alignment
		// from it.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(fontSize);
		if (fontName.endsWith(".ttf") || fontName.endsWith(".otf")) {
			try {
				paint.setTypeface(Typeface.createFromFile(fontName));
			} catch (RuntimeException e) {
				paint.setTypeface(Typeface.DEFAULT);
			}
		} else {
			paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
		}
		return paint;
	}

	/**
	 * Breaks the text at each line feed and, when maxWidth > 0, wraps each line so that none measures wider than
	 * maxWidth: at the last space that fits, else between characters.
	 */
	public static String[] splitString(String content, int maxWidth, int maxHeight, Paint paint) {
		// maxHeight is ignored here, while cocos2d-x drops the lines beyond it.
		List<String> result = new ArrayList<String>();
		for (String line : content.split("\n", -1)) {
			if (maxWidth <= 0 || paint.measureText(line) <= maxWidth) {
				result.add(line);
				continue;
			}
			int start = 0;
			while (start < line.length()) {
				int end = start + 1;
				while (end < line.length() && paint.measureText(line, start, end + 1) <= maxWidth) {
					end++;
				}
				if (end < line.length()) {
					int space = line.lastIndexOf(' ', end);
					if (space > start) {
						end = space;
					}
				}
				result.add(line.substring(start, end));
				start = end;
				while (start < line.length() && line.charAt(start) == ' ') {
					start++;
				}
			}
		}
		return result.toArray(new String[result.size()]);
	}
}
