/*
 * Maps exercise ids sent by the Gear to the service ids used by S Health through one shared,
 * lazily built instance holding a fixed table. Lookups of ids missing from the table fall back to
 * the value stored under key 0.
 */
package com.samsung.accessory.goproviders.shealthproviders.util;

import java.util.HashMap;

/**
 * This Helper class for health service id Conversion
 *
 */
public class GearIDConversionHelper {

	private static GearIDConversionHelper sInstance = null;
	/*
	 *  mGearToHealthServiceIdMap stores the mapping between (common_id - serviceId) defined on Gear side
	 *  and corresponding service Id know by S Health 
	 */
	private HashMap<Integer,Integer> mGearToHealthServiceIdMap = null;

	private GearIDConversionHelper(){

		synchronized (GearIDConversionHelper.class) {
			if(mGearToHealthServiceIdMap == null){
				mGearToHealthServiceIdMap = new HashMap<Integer,Integer>();
				initIdHashMaps();
			}
		}
	}

	/**
	 * Locks the class monitor, so only one instance is built; the constructor locks the same
	 * monitor again, which is reentrant.
	 */
	public static synchronized GearIDConversionHelper getInstance(){
		if ( sInstance == null ){
			sInstance = new GearIDConversionHelper();
		}

		return sInstance;
	}

	private void initIdHashMaps(){
		
		   mGearToHealthServiceIdMap.put( 0,18002);
	      	   mGearToHealthServiceIdMap.put( 1,18003);
		   mGearToHealthServiceIdMap.put( 2,18004);
		   mGearToHealthServiceIdMap.put( 3,18005);
		   mGearToHealthServiceIdMap.put(101,12010);
		   mGearToHealthServiceIdMap.put(102,12040);
		   mGearToHealthServiceIdMap.put(108,16031);
		   mGearToHealthServiceIdMap.put(109,12029);
		   mGearToHealthServiceIdMap.put(115,12035);
		   mGearToHealthServiceIdMap.put(119,12037);
		   mGearToHealthServiceIdMap.put(120,12009);
		   mGearToHealthServiceIdMap.put(123,15006);
		   mGearToHealthServiceIdMap.put(125,12005);
		   mGearToHealthServiceIdMap.put(126,15001);
		   mGearToHealthServiceIdMap.put(127,15011);
		   mGearToHealthServiceIdMap.put(128,12054);
	}

	public int getHealthServiceExerciseId(int gearID){

		// E.g. 101 returns 12010, while an unlisted id such as 200 returns 18002, the value for
		// key 0.
		if(mGearToHealthServiceIdMap.containsKey(gearID))
			return mGearToHealthServiceIdMap.get(gearID);
		else
			return mGearToHealthServiceIdMap.get(0);
	}
}
