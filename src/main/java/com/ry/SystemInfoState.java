/*
 * Tracks the battery percentage from battery-change broadcasts and a coarse signal level from
 * telephony callbacks. run posts a LuaExt with code 5, built from the battery value, to the GL
 * thread every 300 ms. The instance must be registered as a receiver to get battery updates, and
 * run never returns, so it needs its own thread.
 */
package com.ry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SystemInfoState extends BroadcastReceiver implements Runnable
{
	private WifiManager _wifi;
	private ConnectivityManager _connect;
	private TelephonyManager _tm;
	private PhoneStateListener _listener;
	public SystemInfoState(WifiManager wifi,ConnectivityManager connect,TelephonyManager tm)
	{
		_wifi = wifi;
		_connect = connect;
		_tm = tm;
		// These defaults hold until the first broadcast or signal callback arrives.
		_battery = 100;
		_signalLevel = 5;
		
		_listener = new PhoneStateListener()
		{
			@Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) 
			{
                super.onSignalStrengthsChanged(signalStrength);
                String []info = signalStrength.toString().split(" ");
                int asu = signalStrength.getGsmSignalStrength();
                int dbm = 0;
                if(_tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE){
                	try {
                		dbm = Integer.parseInt(info[8])*2 -113;
                	} catch(RuntimeException e) {
                		// A parse failure leaves the previous level unchanged.
                		return;
                	}
                }else{
                	// On non-LTE networks the GSM ASU value is turned into dBm. For example, ASU
                	// 20 gives 40-113 = -73, which falls in the -80 band and sets level 2; weaker
                	// signals give higher levels, up to 5.
                	dbm = asu*2 -113;
                }
                if (dbm>=-50) 
                	_signalLevel = 1;
                else if (dbm>=-80) 
                	_signalLevel = 2;
                else if(dbm>=-100)
                	_signalLevel = 3;
                else if (dbm>=-110) 
                	_signalLevel = 4;
                else 
                	_signalLevel = 5;
            }
        };
        _tm.listen(_listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}
	
	private float _battery;
	private float _signalLevel;
	
	@Override
	public void run() 
	{
		while(true)
		{
			try
			{
				Cocos2dxActivity cac =(Cocos2dxActivity)Cocos2dxActivity.getContext();
				cac.runOnGLThread(new LuaExt(5, "1,"+_battery+","+"wifi"));
				
				// Every Throwable, including an interrupt during sleep, is swallowed so the loop
				// keeps going.
				Thread.sleep(300);
			}catch(Throwable t){}
		}
	}

	@Override
	public void onReceive(Context ctx, Intent intent) 
	{
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
		{
			int level = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 100);
			// The percentage is computed in integer arithmetic before rounding; for example, level
			// 45 of scale 50 gives 90.
			_battery = Math.round(level * 100 / scale);
			System.out.println("电池电量为" + _battery + "%");
		}
	}

}
