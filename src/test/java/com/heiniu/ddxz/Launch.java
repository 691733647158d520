/*
 * Gives the app time to work after launch. The test sleeps for the "seconds" system property, 3 by
 * default, while events from the activity's threads print through the Lua shadows.
 */
package com.heiniu.ddxz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: launches the game's activity under Robolectric and lets it run, printing what reaches Lua. */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void run() throws Exception
	{
		Robolectric.setupActivity(AppActivity.class);
		Thread.sleep(Long.getLong("seconds", 3) * 1000);
	}
}
