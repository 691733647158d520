// Stand-in for the engine's native Lua side of com.ry.LuaExt (C++ in Cocos2d-x): a Robolectric
// shadow of its native method that prints each event and keeps it for tests to read.
package shadows;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ry.LuaExt", isInAndroidSdk = false)
public class ShadowLuaExt
{
	/** Each event as "type,data". */
	public static final BlockingQueue<String> EVENTS = new LinkedBlockingQueue<String>();

	@Implementation
	protected static void onEvent(int type, String data)
	{
		String event = type + "," + data;
		System.out.println("Lua event: " + event);
		EVENTS.add(event);
	}
}
