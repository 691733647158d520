/*
 * Checks SystemInfoState through what Robolectric lets the tests drive. A battery broadcast to the
 * launched activity must give a Lua event of type 5. A signal strength set on the shadow
 * TelephonyManager must update the private _signalLevel, which the test reads by reflection.
 */
package com.ry;

import static com.heiniu.ddxz.LuaEvents.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.heiniu.ddxz.AppActivity;
import com.heiniu.ddxz.LuaEvents;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

import shadows.ShadowLuaExt;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoStateTest
{
	@Test
	public void batteryLevelReachesLua() throws Exception
	{
		AppActivity activity = LuaEvents.launch();
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 100));
		// The receiver runs on the main looper, which Robolectric runs only when idled; without
		// this the broadcast is never delivered.
		shadowOf(Looper.getMainLooper()).idle();
		// The prefix fixes the level, so events carrying any other level are passed over before
		// the whole string is compared.
		assertEquals("5,1,42.0,wifi", await(ShadowLuaExt.EVENTS, "5,1,42.0"));
	}

	@Test
	public void signalIsSortedIntoLevels() throws Exception
	{
		AppActivity activity = LuaEvents.launch();
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Null Wi‑Fi and connectivity managers suffice here, since only the telephony path is
		// exercised.
		SystemInfoState state = new SystemInfoState(null, null, tm);
		// rssi -73 dBm is asu 20: -73 lies in the second level, -80 up to -50
		shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
			Arrays.asList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build())).build());
		// Signal changes reach the state through the main looper, so it is idled before the field
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Field level = SystemInfoState.class.getDeclaredField("_signalLevel");
		level.setAccessible(true);
		assertEquals(2f, level.getFloat(state), 0f);
		// on LTE the level comes from the signal's text, which Android 10 and later write in another form
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		// A default-built strength with no GSM rssi; the level must still come out as 2.
		shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().build());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2f, level.getFloat(state), 0f);
	}
}
