/*
 * Checks SDKManager's routing after launch. A callSDK to id 9, which nothing registered, returns
 * false. An sdk_result from the SDK at id 2 reaches Lua as "7,shared", carrying the 7 and the text
 * but not the 1. The app name and share icon must match the app's own resources.
 */
package sdk;

import static com.heiniu.ddxz.LuaEvents.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.heiniu.ddxz.AppActivity;
import com.heiniu.ddxz.LuaEvents;
import com.heiniu.ddxz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shadows.ShadowLuaExt;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest
{
	@Test
	public void resultsAndResourcesReachLua() throws Exception
	{
		AppActivity activity = LuaEvents.launch();
		SDKManager manager = SDKManager.getInstance();
		assertFalse(manager.callSDK(9, "startGPS"));
		manager.sdk_result(manager.getSDK(2), 1, 7, "shared");
		assertEquals("7,shared", await(ShadowLuaExt.EVENTS, "7,"));
		assertEquals(activity.getString(R.string.app_name), manager.appName());
		assertEquals(R.drawable.shareicon, manager.shareIcon());
	}
}
