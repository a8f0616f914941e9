/*
 * Reads and writes profiles as fixed-width text, one line each. Each line holds name, month
 * abbreviation, date, 12-hour time with AM or PM, time zone, longitude, latitude and place at set
 * columns. readProfiles cuts each line at those columns and writeProfiles builds the same columns,
 * so a change to one side's offsets must be mirrored in the other. Both sides use the platform
 * default charset through FileReader and OutputStreamWriter.
 */
package com.pelnetix.astrology.utils;

import com.pelnetix.astrology.pojos.Profile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class ProfileFile
{

    public ProfileFile(){

    }
    /**
     * 把profile文件的里的内容读到List中
     */
    public static List<Profile> readProfiles(String fileName) throws  IOException
    {
        List<Profile> profiles = new ArrayList<Profile>();
        File profileFile = new File(fileName);
        String line;
        String result = new String();
        // A line shorter than 75 characters, or one with non-digits in a number column, throws an
        // unchecked exception out of the loop, and the profiles read so far are not returned.
        BufferedReader reader = new BufferedReader(new FileReader(profileFile));
        while((line = reader.readLine()) != null) 
        {
        	String sa;
            Profile profile = new Profile();
            // Columns 0-22 hold the name, 23-25 the month, 27-28 the day, 31-34 the year, 35-36
            // the hour, 38-39 the minute and 41-42 the second.
            profile.name = line.substring(0, 23);
            profile.name = profile.name.trim();
            sa = line.substring(23, 26);
            // Unknown month text leaves month unset by this code.
            if (sa.equals("JAN")) profile.month = 1;
            else if (sa.equals("FEB")) profile.month = 2;
            else if (sa.equals("MAR")) profile.month = 3;
            else if (sa.equals("APR")) profile.month = 4;
            else if (sa.equals("MAY")) profile.month = 5;
            else if (sa.equals("JUN")) profile.month = 6;
            else if (sa.equals("JUL")) profile.month = 7;
            else if (sa.equals("AUG")) profile.month = 8;
            else if (sa.equals("SEP")) profile.month = 9;
            else if (sa.equals("OCT")) profile.month = 10;
            else if (sa.equals("NOV")) profile.month = 11;
            else if (sa.equals("DEC")) profile.month = 12;
            profile.day = Integer.valueOf(line.substring(27, 29));
            profile.year = Integer.valueOf(line.substring(31, 35));
            profile.year = Integer.valueOf(line.substring(31, 35));
            profile.hour = Integer.valueOf(line.substring(35, 37));
            profile.minute = Integer.valueOf(line.substring(38, 40));
            profile.second = Integer.valueOf(line.substring(41, 43));
            sa = line.substring(44, 46);//AM PM
            // Stored hours are 12-hour: "01 PM" reads as 13, "12 AM" stays 12 and "00 AM" is 0.
            // These match what writeProfiles emits for hours 13, 12 and 0.
            if (sa.equals("PM")) profile.hour += 12;
            // Columns 47-49 hold three fixed letters and are skipped. The zone hour sits at 50-52
            // and may carry a minus sign, as in "-05".
            profile.zoneh = Integer.valueOf(line.substring(50, 53));
            profile.zonem = Integer.valueOf(line.substring(54, 56));
            // Longitude uses degrees at 56-58, the hemisphere letter at 59, minutes at 60-61 and
            // seconds at 63-64. Latitude uses degrees at 66-67, the letter at 68, minutes at 69-70
            // and seconds at 72-73. The quote marks between them are skipped.
            profile.Lon1 = Integer.valueOf(line.substring(56, 59));
            profile.Lon3 = line.substring(59, 60);
            profile.Lon2 = Integer.valueOf(line.substring(60, 62));
            profile.Lon4 = Integer.valueOf(line.substring(63, 65));
            profile.Lat1 = Integer.valueOf(line.substring(66, 68));
            profile.Lat3 = line.substring(68, 69);
            profile.Lat2 = Integer.valueOf(line.substring(69, 71));
            profile.Lat4 = Integer.valueOf(line.substring(72, 74));
            // Everything from column 75 on is the place, trimmed.
            profile.place = line.substring(75);
            profile.place = profile.place.trim();
            profiles.add(profile);
            
        }
        reader.close();
        return profiles;
    }
    
    private static String padRight(String s, int n) {
	     // "%-23.23s" left-aligns, pads with spaces and cuts to exactly n characters, so "Ann"
	     // becomes Ann plus 20 spaces.
	     return String.format("%-" + n + "." + n+ "s", s);  
	}
    /**
     *把List写入到profile文件中
     */
    public static void writeProfiles(String fileName, List<Profile> profiles) throws IOException
    {
    	File profileFile = new File(fileName);

        // FileOutputStream replaces any existing file content.
        FileOutputStream fos = new FileOutputStream(profileFile);
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
        String sa;

        for (Profile profile : profiles) 
        {
            sa = "";
            if(profile.name.length() > 23){
            	sa += padRight(profile.name.substring(0,23), 23);
            }
            else{
            	sa += padRight(profile.name, 23);
            }
            // Only months 1 to 12 write letters. Any other value writes nothing and shifts every
            // later column left by three.
            switch(profile.month)
            {
                case 1 : sa += "JAN"; break;
                case 2 : sa += "FEB"; break;
                case 3 : sa += "MAR"; break;
                case 4 : sa += "APR"; break;
                case 5 : sa += "MAY"; break;
                case 6 : sa += "JUN"; break;
                case 7 : sa += "JUL"; break;
                case 8 : sa += "AUG"; break;
                case 9 : sa += "SEP"; break;
                case 10 :sa += "OCT"; break;
                case 11 :sa += "NOV"; break;
                case 12 :sa += "DEC"; break;
            }
            sa += " ";
            sa  +=  String.format("%02d", profile.day);
            sa += ", ";
            // %02d only sets a minimum width, so the reader's four-digit year columns hold only
            // for years 1000 to 9999.
            sa += String.format("%02d", profile.year);
            // Hours 13 to 23 are written minus 12 with PM; hours 0 to 12, including noon, go out
            // as AM.
            if (profile.hour > 12)
            	sa += String.format("%02d", profile.hour - 12);
            else
            	sa += String.format("%02d", profile.hour);
            sa += ":";
            sa += String.format("%02d", profile.minute);
            sa += ":";
            sa += String.format("%02d", profile.second);
            sa += " ";
            if (profile.hour > 12) 
               sa += "PM";
            else    
               sa += "AM";
            sa += " ";
            sa += "AAA";
            // %03d keeps zone hours from -99 to 999 at three characters, e.g. 5 as "005" and -5 as
            // "-05".
            sa += String.format("%03d", profile.zoneh);
            sa += " ";
            sa += String.format("%02d", profile.zonem);
            // Longitude degrees take three digits and latitude degrees two. Each is followed by
            // the hemisphere letter, then minutes and seconds marked with ' and ".
            sa += String.format("%03d", profile.Lon1);
            sa += profile.Lon3;
            sa += String.format("%02d\'", profile.Lon2);
            sa += String.format("%02d\"", profile.Lon4);
            sa += String.format("%02d", profile.Lat1);
            sa += profile.Lat3;
            sa += String.format("%02d\'", profile.Lat2);
            sa += String.format("%02d\"", profile.Lat4);
            sa += AstroUtils.fixedWidth(profile.place, 35);
            writer.write(sa);
	        writer.newLine();
	    }
	    writer.close();
    }
}
