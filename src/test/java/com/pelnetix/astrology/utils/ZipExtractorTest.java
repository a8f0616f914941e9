/*
 * Writes a small zip that holds a folder entry and one file inside it, unpacks it twice into the
 * same target, and checks the file's bytes survive the second pass over existing files and
 * folders.
 */
package com.pelnetix.astrology.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The ephemeris download's unpacking of ephe.zip into files/ephe. */
public class ZipExtractorTest {

	/**
	 * TemporaryFolder gives each test a fresh root folder and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A second download unpacks over the first, folders included. */
	@Test
	public void unzipsAgainOverAnEarlierCopy() throws Exception {
		File zip = folder.newFile("ephe.zip");
		// Closing the stream through try-with-resources finishes the zip before it is read;
		// unzipping an unclosed zip would fail.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The folder entry comes first, so unzip meets "sweph/" as an entry of its own both
			// when the folder is new and when it already exists.
			out.putNextEntry(new ZipEntry("sweph/"));
			out.putNextEntry(new ZipEntry("sweph/semo_18.se1"));
			out.write("moon".getBytes(StandardCharsets.US_ASCII));
		}
		File ephe = new File(folder.getRoot(), "ephe");
		ZipExtractor.unzip(zip, ephe);
		// The second call runs over files and folders left by the first and must not throw.
		ZipExtractor.unzip(zip, ephe);
		assertEquals("moon", new String(Files.readAllBytes(new File(ephe, "sweph/semo_18.se1").toPath()),
				StandardCharsets.US_ASCII));
	}
}
