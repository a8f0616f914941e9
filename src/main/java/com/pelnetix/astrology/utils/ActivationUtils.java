/*
 * Answers licence queries with fixed values, stores a registration code through RegistrationStore,
 * and checks the numeric form of a candidate code.
 */
package com.pelnetix.astrology.utils;

import android.content.Context;

import com.pelnetix.astrology.atlas.RegistrationStore;

public class ActivationUtils
{

    public static boolean isLicensed(Context context){
        return false;
    }

    public static boolean isUnlocked(Context context)
    {
        return true;
    }


    public static void saveProfile(Context context, String licID){

        RegistrationStore regStore = new RegistrationStore(context);
        regStore.open();
        regStore.saveRegistrationCode(licID);
        regStore.close();
    }

    /**
     * Accepts only six-digit numbers divisible by 17, e.g. 111112 = 17 × 6536. Non-numeric or null
     * input falls into the catch and yields false.
     */
    public static boolean isValidCode(String licId){
        try{
            int value = Integer.valueOf(licId);
            return (value%17 == 0 && (value>=111111 && value<= 999999));

        }catch(Exception ex){
            return false;
        }

    }
}
