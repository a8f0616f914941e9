/*
 * Static helpers that take a file's extension from its name and format a byte count for display.
 */
package com.soltanix;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {
	public static String getExtension(File file) {
		if (file == null)
			return null;
		int lastIndex = file.getName().lastIndexOf(".");
		return lastIndex >= 0 ? file.getName().substring(lastIndex) : "";
	}

	public static String getExtensionNoDot(File file) {
		String ext = getExtension(file);
		// getExtension returns the text from the last dot, ".txt" for "notes.txt", so dropping the
		// first character strips the dot; the file must not be null.
		return (ext.length() == 0 ? ext : ext.substring(1));
	}

	public static String formatSize(long lsize) {
		String unit = " KB";
		float fsize;

		DecimalFormat formatter = new DecimalFormat("###.#");

		// Sizes of 1024 bytes or less show as "0 KB"; larger ones divide by 1024 per step, so 1536
		// gives "1.5 KB".
		if (lsize > 1024) {
			fsize = lsize / 1024f;
			if (fsize > 1024) {
				fsize /= 1024;
				if (fsize > 1024) {
					fsize /= 1024;
					unit = " GB";
				} else {
					unit = " MB";
				}
			}
		} else {
			fsize = 0;
		}

		return String.valueOf(formatter.format(fsize) + unit);
	}
}
