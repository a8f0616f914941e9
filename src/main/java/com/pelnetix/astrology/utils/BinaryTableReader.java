/*
 * Loads two asset files into memory and finds the 8-byte date record in force on a given date.
 * readIndex turns a 1-based number into a start record through two-byte slots in the first file.
 * findEntry walks records forward from there, following day-0 jump records, until one lies after
 * the target, and returns the record before it. LMT records get offsets derived from longitude,
 * and every result gets a numeric code.
 */
package com.pelnetix.astrology.utils;

import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BinaryTableReader {

	byte[] indexData, entryData;
	private final String secondaryPath;
	private final String primaryPath;
	private final AssetManager assetManager;

	public BinaryTableReader(AssetManager assetManager, String primaryPath,
			String secondaryPath) throws IOException {
		this.assetManager = assetManager;
		this.primaryPath = primaryPath;
		this.secondaryPath = secondaryPath;
		// Each asset is copied byte by byte into an array; an asset that cannot be opened throws
		// IOException.
		InputStream in = assetManager.open(primaryPath);
		BufferedInputStream bufferedIn = new BufferedInputStream(in);
		ByteArrayOutputStream bufferdOut = new ByteArrayOutputStream();
		int read;
		while ((read = bufferedIn.read()) != -1) {
			bufferdOut.write(read);
		}
		bufferedIn.close();
		bufferdOut.close();
		indexData = bufferdOut.toByteArray();

		in = assetManager.open(secondaryPath);
		bufferedIn = new BufferedInputStream(in);
		bufferdOut = new ByteArrayOutputStream();
		while ((read = bufferedIn.read()) != -1) {
			bufferdOut.write(read);
		}
		bufferedIn.close();
		bufferdOut.close();
		entryData = bufferdOut.toByteArray();
	}

	public int readIndex(int i) {
		// The sign is ignored and numbering starts at 1, so 3 or -3 reads slot bytes 4 and 5, low
		// byte first. A value of 0 throws ArrayIndexOutOfBoundsException.
		i = Math.abs(i) - 1;
		return readBigEndianUnsignedShort(indexData[i * 2 + 1], indexData[i * 2]);
	}

	public static enum DateFlag {
		NO, YES, WAR, DBL, LMT
	};

	public static class DateEntry {
		public int year;
		public int month;
		public int day;
		public int hour;
		public int minute;
		public int offsetHour;
		public int offsetMinute;
		public DateFlag flag;// 时间类型标记
		public byte lowByte;
		public byte highByte;
		public int code;

		@Override
		public String toString() {
			return year + "-" + month + "-" + day + " " + hour + ":" + minute
					+ " " + offsetHour + ":" + offsetMinute + " " + flag;
		}
	}

	public DateEntry findEntry(int start,double lon, int year,
			int month, int day) {
		DateEntry entry, prevEntry;
		int i = readIndex(start);
		List<DateEntry> entries = new ArrayList<>();
		prevEntry = readEntryFromByteArray(entryData, i * 8);
		entries.add(prevEntry);
		boolean isFirst = true;
		// The first pass re-reads the start record and drops the seed copy. The loop stops once
		// the last record read is later than the target.
		while (year > prevEntry.year
				|| (year == prevEntry.year && (month > prevEntry.month
						|| (month == prevEntry.month && day >= prevEntry.day)))) {
			entry = readEntryFromByteArray(entryData, i * 8);
			entries.add(entry);
			if (isFirst) {
				entries.remove(0);
				isFirst = false;
			}
			// 日为0的记录指向下一段记录的位置
			if (entry.day == 0) {
				// A day-0 record holds the next record number in bytes 0 and 1, low byte first.
				// Zeroing its year and month keeps the loop going.
				i = readBigEndianUnsignedShort(entry.highByte, entry.lowByte);
				entry.year = 0;
				entry.month = 0;
			} else {
				i++;
			}
			prevEntry = entry;
		}
		if (entries.size() == 0) {
			entry = new DateEntry();
			entry.flag = DateFlag.LMT;
		} else {
			// The second-to-last record is the last one not after the target. A lone start record
			// is returned through index max(0, -1) = 0.
			entry = entries.get(Math.max(0, entries.size() - 2));
		}
		if (entry.flag == DateFlag.LMT) {
			// Longitude 116.4 gives n = 7.76, so the offset is 7 hours and (int) 45.6 = 45
			// minutes.
			double n = lon / 15.0;
			entry.offsetHour = (int) n;
			entry.offsetMinute = (int) (60 * (n - entry.offsetHour));
		}
		entry.code = typeCode(entry);
		return entry;
	}

	/**
	 *@param start start bytes offset to read from
	 */
	public DateEntry readEntryFromByteArray(byte bytes[], int start) {
		// Record layout is year minus 1800, month, day, hour, minute, offset hour plus 100, offset
		// minute and flag ordinal, each an unsigned byte.
		final DateEntry entry = new DateEntry();
		entry.year = 1800 + toUnsigned(bytes[start]);
		entry.month = toUnsigned(bytes[start + 1]);
		entry.day = toUnsigned(bytes[start + 2]);

		entry.hour = toUnsigned(bytes[start + 3]);
		entry.minute = toUnsigned(bytes[start + 4]);

		// A stored byte of 95 gives -5 hours.
		entry.offsetHour = toUnsigned(bytes[start + 5]) - 100;
		entry.offsetMinute = toUnsigned(bytes[start + 6]);

		entry.flag = DateFlag.values()[toUnsigned(bytes[start + 7])];
		entry.highByte = bytes[start + 1];
		entry.lowByte = bytes[start];
		return entry;
	}

	public int typeCode(DateEntry d) {
		switch (d.flag) {
		case YES:
			return 1;
		case NO:
			return 0;
		case DBL:
			return 2;
		case WAR:
			return 1;
		case LMT:
			return 0;
		}
		return 0;
	}

	public final int toUnsigned(byte b) {
		// Masks off sign extension, so byte -1 becomes 255.
		return 0x0 | b & 0xff;
	}

	public int readBigEndianUnsignedShort(byte b0, byte b1) {
		return 0x0 | (b0 & 0xff) << 8 | b1 & 0xff;
	}

}
