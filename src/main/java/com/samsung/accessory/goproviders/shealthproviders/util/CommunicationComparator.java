package com.samsung.accessory.goproviders.shealthproviders.util;

import com.samsung.accessory.goproviders.shealthproviders.datainfo.gear1data.Gear1MessageResult;

import java.util.Comparator;

/*
This class implements a sorting order to sort Gear1MessageResult objects based on created time
*/
public class CommunicationComparator implements Comparator<Gear1MessageResult>
{
	@Override
	public int compare(Gear1MessageResult comm1, Gear1MessageResult comm2)  
	{ 
		// Orders ascending by creation time. Long.compare avoids the overflow that subtracting two
		// longs and casting the result to int could cause.
		return Long.compare(comm1.getTimeCreated(), comm2.getTimeCreated());
		
	}
}
