/*
 * Reports whether a mobile or Wi-Fi network is connected, reading both infos from the connectivity
 * service and falling back to whichever one exists.
 */
package com.calrolin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetManager {
    public static boolean isDeviceConnected (Context context) {

        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobileNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        NetworkInfo wifiNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        try{
            // This short-circuits: a connected mobile network returns true before the Wi-Fi info
            // is read, and a null info throws here and reaches the fallback.
            return (mobileNetwork.getState() == NetworkInfo.State.CONNECTED || wifiNetwork.getState() == NetworkInfo.State.CONNECTED);

        }catch (Exception e){

            // One of the network infos is missing: decide on the one that exists
            try{
                if(mobileNetwork == null && wifiNetwork != null)
                    return wifiNetwork.getState() == NetworkInfo.State.CONNECTED;

                else if((wifiNetwork == null && mobileNetwork != null))
                    return mobileNetwork.getState() == NetworkInfo.State.CONNECTED;

            }catch (Exception ee){
            }

            // This is reached when both infos are null or the fallback throws, so the device then
            // counts as connected.
            return true;

        }
    }
}
