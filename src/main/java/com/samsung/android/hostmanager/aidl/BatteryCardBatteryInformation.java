/*
 * Holds a battery level string, a charging mode and a remaining time so they can be passed between
 * processes as a Parcelable. Writing and reading use one fixed field order.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class BatteryCardBatteryInformation implements Parcelable {
	
    private String batteryLevel; 
	private int chargingMode;
	private int remainTime;
    
    
	public BatteryCardBatteryInformation(String batteryLevel,int chargingMode,int remainTime){
		this.batteryLevel=batteryLevel;
		this.chargingMode=chargingMode;
		this.remainTime=remainTime;
	}
	
	/**
	 * Leaves batteryLevel null and both ints 0, typically to be filled by setters or
	 * readFromParcel.
	 */
	public BatteryCardBatteryInformation() {
	}
	public String getBatteryLevel() {
		return batteryLevel;
	}


	public void setBatteryLevel(String batteryLevel) {
		this.batteryLevel = batteryLevel;
	}


	public int getChargingMode() {
		return chargingMode;
	}


	public void setChargingMode(int chargingMode) {
		this.chargingMode = chargingMode;
	}


	public int getRemainTime() {
		return remainTime;
	}


	public void setRemainTime(int remainTime) {
		this.remainTime = remainTime;
	}
   
	  public static final Parcelable.Creator<BatteryCardBatteryInformation> CREATOR = new Parcelable.Creator<BatteryCardBatteryInformation>() {
	         @Override
	        public BatteryCardBatteryInformation createFromParcel(Parcel in) {
	             return new BatteryCardBatteryInformation(in);
	         }

	         @Override
	        public BatteryCardBatteryInformation[] newArray(int size) {
	             return new BatteryCardBatteryInformation[size];
	         }
	     };

	    @Override
	    public int describeContents() {
	        return 0;
	    }

	    /**
	     * Writes a string, then two ints. readFromParcel must read them in exactly this order.
	     */
	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
	        dest.writeString(batteryLevel);
	        dest.writeInt(chargingMode);
	        dest.writeInt(remainTime);
	    }
	    
	    /**
	     * Delegates to readFromParcel, so the parcel layout is defined in one reader.
	     */
	    public BatteryCardBatteryInformation(Parcel in){
	    	readFromParcel( in );
	    }
	    
	    /**
	     * Reads in write order. Swapping the two readInt calls would silently put the remaining
	     * time into chargingMode.
	     */
	    public void readFromParcel(Parcel in) {
	        batteryLevel = in.readString();    
	        chargingMode = in.readInt();    
	        remainTime = in.readInt();    
	        
	    }
	    
	       
}
