/*
 * Listens for connectivity-change broadcasts and checks the link through NetUtils. It posts a
 * NetEvent on the default EventBus so subscribers learn whether the device is online. It also logs
 * the link type and shows a long toast naming it.
 */
package com.az.flyelblock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.ab.util.AbLogUtil;
import com.az.flyelblock.utils.NetEvent;
import com.az.flyelblock.utils.NetUtils;

import de.greenrobot.event.EventBus;

public class NetReceiver extends BroadcastReceiver{
	@Override
    public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         // Any other action is ignored, so nothing is posted or shown for it.
         if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
        	 boolean netWorkState = NetUtils.isNetworkConnected(context);
        	 boolean wifiNetWorkState = NetUtils.isWifiConnected(context);
        	 
             AbLogUtil.i("4", "网络连接类型："+ NetUtils.getConnectedType(context));
             if(netWorkState){
                 AbLogUtil.i("1", "网络状态："+netWorkState);  
            	 // A connected state posts NetEvent(true) twice: once here and once more inside
            	 // the Wi-Fi or mobile branch. A disconnected state posts NetEvent(false) once.
            	 EventBus.getDefault().post(new NetEvent(true));
            	 if(wifiNetWorkState){
                     AbLogUtil.i("2", "wifi状态："+NetUtils.isWifiConnected(context));
                     EventBus.getDefault().post(new NetEvent(true));
                     Toast.makeText(context, "有网络连接", Toast.LENGTH_LONG).show();    
            	 }else {
                     // Any connected link that is not Wi-Fi is toasted as mobile data;
                     // isMobileConnected is only logged, not tested.
                     AbLogUtil.i("3", "移动网络状态："+NetUtils.isMobileConnected(context));
                     EventBus.getDefault().post(new NetEvent(true));
                     Toast.makeText(context, "GPRS流量", Toast.LENGTH_LONG).show(); 
            	 }
             }else{
            	 EventBus.getDefault().post(new NetEvent(false));
            	 Toast.makeText(context, "无网络连接", Toast.LENGTH_LONG).show();   
             }
             
         }

	}
}
