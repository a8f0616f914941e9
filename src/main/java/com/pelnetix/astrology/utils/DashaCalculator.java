/*
 * Builds nested time periods from the moon's longitude, which falls in one of 27 equal sectors;
 * the sector picks the first ruler and how much of its period remained at birth. buildMahadashas
 * lays out nine consecutive top-level periods. subdivide splits a period into nine children in
 * proportion to their durations out of 120, and buildDashaTree repeats this down to depth levels
 * and then trims the chosen level so it starts at birth. Callers set moon, birthJulDay and depth
 * first, then read periods and currentIndex.
 */
package com.pelnetix.astrology.utils;

import com.pelnetix.astrology.pojos.Planet;
import com.pelnetix.astrology.pojos.dasaitem;

public class DashaCalculator {

	public Planet moon;
	public dasaitem[] periods;
	public double birthJulDay; 
	public int currentIndex;
	public int depth;


	/**
	 * Entries 1..9 sum to 120 years. cycleIndex never returns 0, so entry 0 and its matching lord
	 * are never read.
	 */
	public int[] durations = new int[] { 7, 20, 6, 10, 7, 18, 16, 19, 17, 7};
    public String[] lords = new String[]{ "Ke", "Ve", "Su", "Mo", "Ma", "Ra", "Ju", "Sa", "Me", "Ke"};
    private double balance;
    /**
     * These counters are only incremented, never reset, so the lords that subdivide picks depend
     * on how many calls this instance has already made.
     */
    private int mahadashaCount = 0, antardashaCount = 0, pratyantarCount =0, sookshmaCount = 0;
    private double yearLength = 365.2422;
    
	public dasaitem[] buildMahadashas() {
		final int nak = (int)(moon.planetdegree / (360.0/27.0)) ;
		final double degree = moon.planetdegree  - nak*(360.0/27.0);
		final double fullYears = durations[cycleIndex(nak) ];
		// Example: a longitude of 20 degrees lies in sector 1, 6.67 degrees in. fullYears is
		// durations[1] = 20 and the balance is 20 * 0.5 = 10 years, so the first period starts 10
		// years' worth of days before birth and keeps its full 20-year duration.
		this.balance = fullYears * (1-  degree / (360.0/27.0));
		final double startJulday = birthJulDay - ( fullYears - this.balance ) * yearLength;
		final dasaitem[] mahadashas = new dasaitem[9];
		mahadashas[0] = new dasaitem();
		mahadashas[0].Julday = startJulday;
		mahadashas[0].duration = durations[cycleIndex(nak) ];
		mahadashas[0].lord = lords[cycleIndex(nak)];
		mahadashas[0].ID = 0;
		mahadashas[0].type = 1;
		
		for(int i= 1; i<= 8; i++){
			mahadashas[i] = new dasaitem();
			mahadashas[i].duration = durations[cycleIndex(nak + i)];
			mahadashas[i].Julday = mahadashas[i-1].Julday + mahadashas[i-1].duration * yearLength;
			mahadashas[i].lord = lords[cycleIndex(nak +i)];
			mahadashas[i].ID = i;
			mahadashas[i].type = 1;
		}
		return mahadashas;
	}
    
    /**
     * For non-negative i this returns 1..9, with multiples of 9 giving 9: 9 gives 9 and 10 gives
     * 1.
     */
    public int cycleIndex(final int i) {
        final int modulus = i % 9;
        if (modulus == 0) {
            return 9;
        }
        return modulus;
    }
    
    public final void buildDashaTree() {
        final dasaitem[] mahadashas = this.buildMahadashas();
        // Each level splits every period into nine, giving 9^2 to 9^5 items. Only levels up to
        // depth are filled, and a depth outside 1..5 leaves periods unassigned.
        final dasaitem[] antardashas = new dasaitem[81];
        final dasaitem[] pratyantardashas = new dasaitem[729];
        final dasaitem[] sookshmas = new dasaitem[6561];
        final dasaitem[] pranas = new dasaitem[59049];
        
        int j = 0;   
        if( this.depth > 1){
        	for (final dasaitem dasa : mahadashas) {
        		final dasaitem[] sub = this.subdivide(dasa, j, 2);
        		for (int i = 0; i <= 8; ++i) {
        			antardashas[j * 9 + i] = sub[i];
        		}
        		++j;
        	}
        }
        
        if(this.depth > 2 ){
        	j = 0;
        	for (final dasaitem dasa2 : antardashas) {
        		final dasaitem[] sub2 = this.subdivide(dasa2, j, 3);
        		for (int k = 0; k <= 8; ++k) {
        			pratyantardashas[j * 9 + k] = sub2[k];
        		}
        		++j;
        	}
        }
        
        if(this.depth > 3 ){
        	j = 0;
        	for (final dasaitem dasa2 : pratyantardashas) {
        		final dasaitem[] sub2 = this.subdivide(dasa2, j, 4);
        		for (int k = 0; k <= 8; ++k) {
        			sookshmas[j * 9 + k] = sub2[k];
        		}
        		++j;
        	}
        }
        
        if(this.depth > 4 ){
        	j = 0;
        	for (final dasaitem dasa2 : sookshmas) {
        		final dasaitem[] sub2 = this.subdivide(dasa2, j, 5);
        		for (int k = 0; k <= 8; ++k) {
        			pranas[j * 9 + k] = sub2[k];
        		}
        		++j;
        	}
        }
        
        if(this.depth == 1 ){ this.periods = mahadashas; 	}
		if(this.depth == 2 ){ this.periods = antardashas; 	}
		if(this.depth == 3 ){ this.periods = pratyantardashas; }
		if(this.depth == 4 ){ this.periods = sookshmas; }
		if(this.depth == 5 ){ this.periods = pranas; }
		
		// Finds the first period starting at or after birth; the period before it is the one
		// running at birth.
		j = 0 ;
		double birthjd = this.birthJulDay;
		while(birthjd > periods[j].Julday){
			j++;
		}
		this.currentIndex = j;
		final dasaitem[] shortperiods = new dasaitem[periods.length - currentIndex+1 ];
		if( currentIndex > 0){
			for(int i = currentIndex -1; i < periods.length; i++){
				shortperiods[i-currentIndex+1] = periods[i];
			}
			// This item is the same object as periods[j - 1]. Setting its start to birth first
			// makes the next line yield only the remaining years: starts of 200 and 300 with birth
			// at 250 give (300 - 250) / yearLength.
			shortperiods[0].Julday = birthjd;
			shortperiods[0].duration =(periods[j].Julday - periods[j-1].Julday)/yearLength;
			periods = shortperiods ;
		}
		else {
			periods[0].Julday = birthjd;
			periods[0].duration = (periods[1].Julday - periods[0].Julday)/yearLength ;
		}
        
    }
    
    public final dasaitem[] subdivide(final dasaitem dasa, final int idx, final int type) {
		final int nak = (int) (moon.planetdegree / (360.0 / 27.0));
		int lordIndex = nak + dasa.ID;
    	
    	final dasaitem[] sub = new dasaitem[9];
        // Each branch bumps the counter for the parent's level and for any deeper levels being
        // built, then offsets lordIndex by their sum, so the children start from a shifted ruler.
        if ( dasa.type == 1 ){
        	this.mahadashaCount++;
        	lordIndex = this.mahadashaCount + nak - 1;
	        if( type > 2) antardashaCount++;
	        if( type > 3) pratyantarCount++;
	        if( type > 4) sookshmaCount++;
        }
        if ( dasa.type == 2 ){
        	antardashaCount++;
        	lordIndex = antardashaCount + mahadashaCount + nak - 2;
	        if( type > 3) pratyantarCount++;
	        if( type > 4) sookshmaCount++;
        }
        if ( dasa.type == 3 ){
        	pratyantarCount++;
        	lordIndex = pratyantarCount + antardashaCount + mahadashaCount + nak - 3;
	        if( type > 4) sookshmaCount++;
        }
        if ( dasa.type == 4 ){
        	sookshmaCount++;
        	lordIndex = sookshmaCount + pratyantarCount + antardashaCount + mahadashaCount + nak - 4;
        }
        sub[0] = new dasaitem();
        sub[0].Julday = dasa.Julday;
        sub[0].duration = dasa.duration * durations[cycleIndex(lordIndex)] / 120.0;
        sub[0].lord = dasa.lord + "/" + lords[cycleIndex(lordIndex)].toString();
        sub[0].ID = 0;
        // The first child keeps the parent's type while the others take the new level's type, so
        // at the next level it goes through a different counter branch.
        sub[0].type = dasa.type;
        
        for (int i = 1; i <= 8; ++i) {
            sub[i] = new dasaitem();
            sub[i].duration = dasa.duration * durations[cycleIndex(lordIndex + i)] / 120.0;
            // Each child starts where the previous one ends, and the shares sum to 120, so the
            // nine children span the parent's duration.
            sub[i].Julday = sub[i - 1].Julday + sub[i - 1].duration * yearLength;
            sub[i].lord = dasa.lord + "/" + lords[cycleIndex(lordIndex + i)].toString();
            sub[i].ID = i;
            sub[i].type = type;
        }
        return sub;
    }
    
}
