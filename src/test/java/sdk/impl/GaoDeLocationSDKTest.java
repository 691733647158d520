/*
 * Exercises the location SDK at id 2 through SDKManager.callSDK. startGPS must send a location to
 * Lua as a type 8 event of longitude, latitude and address, and nothing may arrive without
 * location permission. jump must open a dialog whose positive button starts the Baidu map app and
 * whose negative button starts AMap, or else show a toast naming the app that is missing.
 */
package sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.heiniu.ddxz.AppActivity;
import com.heiniu.ddxz.LuaEvents;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import sdk.SDKManager;
import shadows.ShadowLuaExt;

@RunWith(RobolectricTestRunner.class)
public class GaoDeLocationSDKTest
{
	/**
	 * Launches the game, starts the GPS and gives the first location event that reaches Lua, or null after 8 seconds.
	 * With the location permissions granted, a GPS fix at 30.5, 114.3 reaches the app; without them, none can.
	 */
	private static String locate(boolean granted) throws Exception
	{
		// Granted on the application before the activity exists, so the permissions hold from the
		// SDK's first check.
		if (granted)
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		AppActivity activity = LuaEvents.launch();
		ShadowLocationManager gps = shadowOf((LocationManager)activity.getSystemService(Context.LOCATION_SERVICE));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.5);
		fix.setLongitude(114.3);
		fix.setAccuracy(5);
		SDKManager.getInstance().callSDK(2, "startGPS");
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end)
		{
			// Time and elapsed time are refreshed each round, so every simulated location is as
			// new as the clocks.
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			if (granted)
				gps.simulateLocation(fix);
			// AMap times its work by Android's clock, which moves only as the main looper is idled
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			// 8 seconds at 200 ms of wall time per round gives about 40 rounds, each also moving
			// Android's clock 200 ms; events not starting with "8," are dropped.
			String event = ShadowLuaExt.EVENTS.poll(200, TimeUnit.MILLISECONDS);
			if (event != null && event.startsWith("8,"))
				return event;
		}
		return null;
	}

	@Test
	public void startGPSSendsTheFixToLua() throws Exception
	{
		// Limit 4 keeps any commas inside the address in event[3]; event[1] is the longitude and
		// event[2] the latitude.
		String[] event = locate(true).split(",", 4);
		assertEquals(114.3, Double.parseDouble(event[1]), 0.01);
		assertEquals(30.5, Double.parseDouble(event[2]), 0.01);
		// Limit -1 keeps empty trailing parts, so six parts means five dashes even when later
		// fields are blank.
		assertEquals("country-province-city-district-street-address", 6, event[3].split("-", -1).length);
		SDKManager.getInstance().callSDK(2, "stopGPS");
	}

	@Test
	public void withoutPermissionNothingReachesLua() throws Exception
	{
		// Only checks that no type 8 event arrives within the 8 seconds.
		assertNull(locate(false));
	}

	private static Intent clickInJumpDialog(AppActivity activity, int button)
	{
		// jump takes longitude then latitude as floats.
		SDKManager.getInstance().callSDK(2, "jump", 114.3f, 30.5f);
		// Clicks the newest dialog, the one jump just opened; idling then runs the click's work on
		// the main looper.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void jumpStartsTheChosenMapApp() throws Exception
	{
		AppActivity activity = LuaEvents.launch();
		assertEquals("com.baidu.BaiduMap", clickInJumpDialog(activity, DialogInterface.BUTTON_POSITIVE).getPackage());
		// AMap is opened by a URI rather than by package name.
		String amap = clickInJumpDialog(activity, DialogInterface.BUTTON_NEGATIVE).getDataString();
		// The floats print with six decimals; 114.3f can't be held exactly in a float, so it shows
		// as 114.300003.
		assertTrue(amap, amap.startsWith("androidamap://viewMap") && amap.contains("lat=30.500000&lon=114.300003"));
	}

	@Test
	public void jumpWithNoMapAppSaysItIsNotInstalled() throws Exception
	{
		AppActivity activity = LuaEvents.launch();
		// checkActivities(true) makes starting an activity that nothing can handle throw, as on a
		// device, which drives the SDK to its not-installed toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		clickInJumpDialog(activity, DialogInterface.BUTTON_POSITIVE);
		assertEquals("没有安装百度地图", ShadowToast.getTextOfLatestToast());
		clickInJumpDialog(activity, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("没有安装高德地图", ShadowToast.getTextOfLatestToast());
	}
}
