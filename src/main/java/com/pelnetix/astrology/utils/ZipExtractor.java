/*
 * Extracts the file and directory entries of a zip archive into an output directory, creating
 * parent folders as needed and overwriting existing files. Entries whose path resolves outside
 * that directory are skipped.
 */
package com.pelnetix.astrology.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {

	
	public final static void unzip(File zipFile, File outputDirectory) throws IOException {
		try (ZipFile zip = new ZipFile(zipFile)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			// The trailing separator stops a sibling such as out2 from passing the prefix check
			// for out.
			String outputRoot = outputDirectory.getCanonicalPath() + File.separator;

			while (entries.hasMoreElements()) {

				ZipEntry entry = entries.nextElement();
				File outputFile = new File(outputDirectory, entry.getName());

				// skip entries that would be written outside the output directory
				if (!outputFile.getCanonicalPath().startsWith(outputRoot)) {
					continue;
				}

				if (entry.isDirectory()) {
					outputFile.mkdirs();
					continue;
				}
			
				// Parents are created here as well because an archive need not list directory
				// entries before their files.
				if(!outputFile.getParentFile().exists()) { 
					outputFile.getParentFile().mkdirs(); 
				}
			

				try (InputStream inputStream = zip.getInputStream(entry);
						BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile))) {
					// Copies in 8 KB chunks. Both streams close after each entry, and an
					// IOException stops extraction, leaving earlier entries on disk.
					byte[] buffer = new byte[8192];
					int count;
					while ((count = inputStream.read(buffer)) != -1) {
					      outputStream.write(buffer, 0, count);
					    } 
				}

			}
		}
	}
}
