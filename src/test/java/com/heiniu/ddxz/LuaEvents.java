/*
 * Shared helpers for the Robolectric tests. launch empties both shadow event queues before
 * creating AppActivity, so events left over from an earlier test can't satisfy a later await.
 * await then drains one queue until an event with the wanted prefix turns up.
 */
package com.heiniu.ddxz;

import static org.junit.Assert.fail;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

import shadows.ShadowLuaExt;
import shadows.ShadowLuaSocketClient;

/** Launches the game as Android would and waits for what reaches Lua. */
public class LuaEvents
{
	public static AppActivity launch()
	{
		ShadowLuaExt.EVENTS.clear();
		ShadowLuaSocketClient.EVENTS.clear();
		return Robolectric.setupActivity(AppActivity.class);
	}

	/** The first event that starts with prefix, passing over others; fails after 10 seconds. */
	public static String await(BlockingQueue<String> events, String prefix) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end)
		{
			// Waits at most 100 ms per poll, so the deadline is checked at least that often;
			// events that don't match are taken off the queue and lost.
			String event = events.poll(100, TimeUnit.MILLISECONDS);
			if (event != null && event.startsWith(prefix))
				return event;
		}
		fail("no Lua event " + prefix);
		// fail throws AssertionError, so this line is never reached; Java still needs a return
		// here.
		return null;
	}
}
