package com.tencent.transfer.services.matchingsrv;

import com.tencent.wscl.util.DeviceInfo;

public class DeviceCompatibility {

    public final static String[] blockedModelsAbove8 = new String[] { "XT928" };
    public final static String[] blockedModelsBelow9 = new String[] { "GT-I9003", "MB525" };

    /**
     * the models in these arrays can't pass compatility check,
     * neither can any device below SDK level 8.
     */
    public static boolean isModelSupported(String model)
    {
    	if(DeviceInfo.getSdkInt() < 8)
    	{
    		return false;
    	}
    	
        // all remaining devices are compatible except blocked models
    	for(int i=0; i<blockedModelsAbove8.length; i++)
    	{	
            // A null model matches no entry, so it passes every check.
            if (blockedModelsAbove8[i].equalsIgnoreCase(model)) {
                return false;
            }
    	}
        
        // Reached only at SDK level 8 exactly, since lower levels already returned; these models
        // are accepted from SDK 9 on.
        if(DeviceInfo.getSdkInt() < 9)
        {
	    	for(int i=0; i<blockedModelsBelow9.length; i++)
	    	{	
	            if (blockedModelsBelow9[i].equalsIgnoreCase(model)) {
	                return false;
	            }
	    	}
        }
        return true;
    }
}
