/*
 * Decides which files a listing shows, by hidden flag, a directories-only mode and a
 * case-insensitive extension list.
 */
package com.soltanix;

import java.io.File;
import java.io.FileFilter;

public class ExtensionFileFilter implements FileFilter {
	String[] extensions;
	boolean showHidden = false;
	boolean directoriesOnly = false;

	public ExtensionFileFilter() {
		this(false, false);
	}

	public ExtensionFileFilter(boolean directoriesOnly, boolean showHidden, String... extensions) {
		this.showHidden = showHidden;
		this.directoriesOnly = directoriesOnly;
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File file) {
		if (!showHidden && file.isHidden())
			return false;
		if (directoriesOnly && !file.isDirectory())
			return false;
		// Varargs give an empty array, not null, when no extensions are passed, so the no-argument
		// constructor lets only directories through.
		if (extensions == null)
			return true;
		// Directories pass regardless of extension.
		if (file.isDirectory())
			return true;
		String extension = FileUtils.getExtensionNoDot(file);
		for (String acceptExt : extensions) {
			if (extension.equalsIgnoreCase(acceptExt))
				return true;
		}
		return false;
	}
}
