/*
 * Checked exception for proxy failures; each one logs its message when constructed.
 */
package com.samsung.accessory.saproviders.saskmsagentproxy;

import android.util.Log;

class SKMSException extends Exception
{
    SKMSException(String errMsg)
    {
        super(errMsg);
        Log.e(SKMSAgentProxyService.APP_TAG,errMsg);
    }
}
