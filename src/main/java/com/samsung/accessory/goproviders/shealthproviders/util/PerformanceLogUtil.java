/*
 * Logs how long each step of a transfer between the Gear, this provider and S Health takes, and
 * how many bytes move, then prints a summary. Each ManageFlowTimeDuration call measures the time
 * since the previous call through ShealthProvidersSettingVariables.previousTime, adds it to the
 * totals for its source and resets the other sources' chunk indexes. A call with isShowSummary
 * true prints the totals and clears all counters, including previousTime, so the next call starts
 * a new flow. All state is public, static and unsynchronized, shared by every caller.
 */
package com.samsung.accessory.goproviders.shealthproviders.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PerformanceLogUtil {
	
	private static final String TAG = "SHealth_Provider - "+PerformanceLogUtil.class.getSimpleName();

	/**
	 * Durations are in milliseconds and sizes in the bytes passed by callers; all of these are
	 * cleared by showSummary.
	 */
	public static long totalDuration = 0;
	public static long sHealthDuration = 0;
	public static long GearDuration = 0;
	public static long goProviderDuration = 0;
	public static long GearChunkIndex = 0;
	public static long GoProviderChunkIndex = 0;
	public static long ShealthChunkIndex = 0;
	public static long Log_count = 0;
	private static final String GOPROVIDER_TIME = "         GoProvider processing time :";
	private static final String SHEALTH_DURATIN = "         SHealth duration     : ";
	private static final String TOTAL_DURATIN = "         Total duration       : ";
	private static final String WEARABLE_DURATIN = "         Wearable duration    : ";
	private static final String TOTAL_CHUNK_SIZE = "    Total Chunk size is         : ";
	public static int receivedChunkSizeFromGear = 0;
	public static int sendChunkSizeToGear = 0;
	public static int receivedChunkSizeFromShealth = 0;
	public static int sendChunkSizeToShealth = 0;
	public static int totalSentChunkSize = 0;
	public static int totalReceivedChunkSize = 0;
	public static int totalChunkSize = 0;
	private static final String TOTAL_SENT_CHUNK_SIZE = "    Totla sent chunk size       : ";
	private static final String TOTAL_RECEIVE_CHUNK_SIZE = "    Total received chunk size   : ";
	
	public static void ManageFlowTimeDuration(int source,int dataSize,boolean isShowSummary)
	{	
		long currentTime = 0;
		long processTime = 0;
		String timeString = "";
		
		// Log_count is only used here, to print the start banner on the first call after a reset.
		if(Log_count == 0)
		{
			WLOG.i(TAG," -----------------[Description start]---------------------------------------------------------------------");
		}
			
		Log_count++;
		/*
		 * Parameter box
		 * source: received from Gear=1, GoProvider sent to Shealth=2,
		 *         received from Shealth=3, GoProvider sent to Gear=4
		 * dataSize always in Byte
		 * isShowSummary true=>show summary false=>show log 
		 * 
		 */
		
		if(isShowSummary)
		{
			// The summary path takes no timestamp and ignores dataSize and source.
			showSummary();
		}
		else
		{
			 currentTime = System.currentTimeMillis();
			 // The first call after a reset counts 0 ms; otherwise e.g. previous 1000 ms and now
			 // 1750 ms add 750 ms.
			 processTime  = ShealthProvidersSettingVariables.previousTime == 0 ? 0 : currentTime - ShealthProvidersSettingVariables.previousTime ;
			 ShealthProvidersSettingVariables.previousTime = currentTime;
			 // mm:ss.SSS wraps after 60 minutes, and it is formatted in GMT.
			 timeString = getTimeToString(null, TimeZone.getTimeZone("GMT"), processTime) ;
			 totalDuration += processTime;
			
		     // Sources 1 to 4 are logged; any other value still adds to totalDuration and updates
		     // previousTime but logs no line.
		     switch(source)
		     {
				case 1:
					 // Clearing the other indexes makes each index count consecutive chunks: three
					 // source-1 calls and then a source-2 call log Gear indexes 1, 2, 3, then
					 // GoProvider index 1.
					 ShealthChunkIndex = 0;
					 GoProviderChunkIndex = 0;
					 GearChunkIndex++;
			      	 receivedChunkSizeFromGear += dataSize;
		             GearDuration += processTime;
		             WLOG.i (TAG,"  Gear Processing Time         "+timeString+"   Chunk  chunk Size Received from Gear    :"+dataSize+"   Chunk Index no. "+GearChunkIndex);
		             break;
			     
			    // Cases 2 and 4 share GoProviderChunkIndex and goProviderDuration, so alternating
			    // them keeps counting up.
			    case 2:
			    	 GearChunkIndex = 0;
			    	 ShealthChunkIndex = 0;
			    	 GoProviderChunkIndex++;
			    	 sendChunkSizeToShealth += dataSize;
			    	 goProviderDuration += processTime;
			    	 WLOG.i (TAG,"  GoProvider Processing Time   "+timeString+"   Chunk Size sent to Shealth              :"+dataSize+"   Chunk Index no. "+GoProviderChunkIndex);
			    	 break;
			     
			   	case 3:
			   		GoProviderChunkIndex = 0;
			   		GearChunkIndex = 0;
			   		ShealthChunkIndex++;
			    	receivedChunkSizeFromShealth += dataSize;
			    	sHealthDuration += processTime;
			    	WLOG.i (TAG,"  Shealth Processing Time      "+timeString+"   Chunk Size Received from Shealth        :"+dataSize+"   Chunk Index no. "+ShealthChunkIndex);
			    	break;
			   	
			   	case 4:
			   		ShealthChunkIndex = 0;
			   		GearChunkIndex = 0;
			   		GoProviderChunkIndex++;
			   		sendChunkSizeToGear += dataSize;
			   		goProviderDuration += processTime;
			   		WLOG.i (TAG,"  GoProvider Processing Time   "+timeString+"   Chunk Size Sent to Gear                 :"+dataSize+"   Chunk Index no. "+GoProviderChunkIndex);
			   		break;
			    
		     }
		}

	}

	/**
	 * Totals are computed and logged before the reset, so the counters must not be cleared first.
	 */
	public static void showSummary()
	{
		totalSentChunkSize = sendChunkSizeToGear+sendChunkSizeToShealth;
		totalReceivedChunkSize = receivedChunkSizeFromGear + receivedChunkSizeFromShealth;
		totalChunkSize = totalSentChunkSize+totalReceivedChunkSize;
		WLOG.i(TAG,"------------------[Description end]-----------------------------------------------------------------------");
		WLOG.i(TAG," -----------------[Summary Start]-------------------------------------------------------------------------");
		WLOG.i(TAG,TOTAL_DURATIN+getTimeToString(null, TimeZone.getTimeZone("GMT"), totalDuration));
		WLOG.i(TAG,SHEALTH_DURATIN+getTimeToString(null, TimeZone.getTimeZone("GMT"), sHealthDuration));
		WLOG.i(TAG,WEARABLE_DURATIN+getTimeToString(null, TimeZone.getTimeZone("GMT"), GearDuration));
		WLOG.i(TAG,GOPROVIDER_TIME+getTimeToString(null, TimeZone.getTimeZone("GMT"), goProviderDuration));
		WLOG.i(TAG,TOTAL_CHUNK_SIZE+totalChunkSize);
		WLOG.i(TAG,TOTAL_SENT_CHUNK_SIZE+totalSentChunkSize);
		WLOG.i(TAG,TOTAL_RECEIVE_CHUNK_SIZE+totalReceivedChunkSize);
		WLOG.i(TAG,  " -----------------[Summary End]---------------------------------------------------------------------------");
		
		// Clearing previousTime makes the next flow's first step count 0 ms instead of the idle
		// gap.
		ShealthProvidersSettingVariables.previousTime = 0;
		Log_count = 0;
		totalDuration = 0;
		sHealthDuration = 0;
		GearDuration = 0;
		goProviderDuration = 0;
		totalChunkSize = 0;
		totalSentChunkSize = 0;
		totalReceivedChunkSize = 0;
		GearChunkIndex = 0;
		GoProviderChunkIndex = 0;
		ShealthChunkIndex = 0;
		receivedChunkSizeFromGear = 0;
		sendChunkSizeToGear = 0;
		receivedChunkSizeFromShealth = 0;
		sendChunkSizeToShealth = 0;			
	}
	
	/**
	 * Formats aTime as epoch milliseconds, using "mm:ss.SSS" for a null format and the default
	 * zone for a null zone. In GMT, 125,500 ms shows "02:05.500", and a step of 1 h 2 min 5 s also
	 * shows "02:05.000"; on failure it logs and returns "".
	 */
	private static String getTimeToString(String aTimeFormat, TimeZone aTimeZone, long aTime){
		
		String timeString = "";
		String timeFormat = "";
		TimeZone timeZone = null;
		if(aTimeFormat==null){
			timeFormat = "mm:ss.SSS";
		} else {
			timeFormat = aTimeFormat;
		}
		
		if(aTimeZone==null){
			timeZone = TimeZone.getDefault();
		} else {
			timeZone = aTimeZone;
		}
		
		try
		{
			DateFormat df = new SimpleDateFormat(timeFormat, Locale.getDefault());
			df.setTimeZone(timeZone);
			timeString = df.format(new Date(aTime));
		}
		catch(Exception e)
		{
			WLOG.e(TAG, ""+e);
		}
		
		return timeString;
	}
}
