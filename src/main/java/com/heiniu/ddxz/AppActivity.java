/*
 * Starts the game's activity. After the engine's own onCreate, it registers SDKLoader and
 * GaoDeLocationSDK with the shared SDKManager and then has the manager init with this activity and
 * its saved state. It then hands the Wi‑Fi, connectivity and telephony services to one
 * SystemInfoState, which hears battery broadcasts as a receiver and also runs on a thread of its
 * own.
 */
package com.heiniu.ddxz;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.ry.SystemInfoState;

import org.cocos2dx.lib.Cocos2dxActivity;

import sdk.SDKManager;
import sdk.impl.GaoDeLocationSDK;
import sdk.impl.SDKLoader;

public class AppActivity extends Cocos2dxActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SDKManager.getInstance().loadSDK(new SDKLoader());
		SDKManager.getInstance().loadSDK(new GaoDeLocationSDK());
		SDKManager.getInstance().init(this, savedInstanceState);

		// The WifiManager is taken from the application context, as Android lint advises, since
		// one got from an activity can keep that activity alive.
		SystemInfoState state = new SystemInfoState(
			(WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE),
			(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE),
			(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
		registerReceiver(state, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		new Thread(state).start();
	}
}
