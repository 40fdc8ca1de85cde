package cn.daldatix.gameapp.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	/** Copies a file to the root of external storage under its own name; returns the copy's path. */
	public static String copyFileToSdcard(String path) throws IOException {
		// A file of the same name already there is overwritten. Both streams close even when the
		// copy fails.
		File copy = new File(Environment.getExternalStorageDirectory(), new File(path).getName());
		try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(copy)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		}
		return copy.getPath();
	}
}
