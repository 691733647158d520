// Stand-in for the engine's native Lua side of com.ry.LuaSocketClient (C++ in Cocos2d-x): a
// Robolectric shadow of its native onEvent that prints each event and keeps it for tests to read.
package shadows;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ry.LuaSocketClient", isInAndroidSdk = false)
public class ShadowLuaSocketClient
{
	/** Each event as "type,socketId,dataLen,data". */
	public static final BlockingQueue<String> EVENTS = new LinkedBlockingQueue<String>();

	@Implementation
	protected static void onEvent(int type, int socketId, String data, int dataLen)
	{
		String event = type + "," + socketId + "," + dataLen + "," + data;
		System.out.println("Lua socket event: " + event);
		EVENTS.add(event);
	}
}
