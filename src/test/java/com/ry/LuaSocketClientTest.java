/*
 * Drives LuaSocketClient through its static connect, send and close against a local ServerSocket
 * and checks the events it sends to Lua, read from ShadowLuaSocketClient.EVENTS. From the checks,
 * type 1 is a connect, 2 is received data, 3 an error and 4 a close, each tagged with the socket
 * id Lua chose. The connector helper reaches the private static sockets map and each entry's
 * _connector by reflection, to see whether a MINA connector has been disposed.
 */
package com.ry;

import static com.heiniu.ddxz.LuaEvents.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.heiniu.ddxz.LuaEvents;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shadows.ShadowLuaSocketClient;

@RunWith(RobolectricTestRunner.class)
public class LuaSocketClientTest
{
	/** Connects socket id as Lua does and gives the server's end once Lua has its connect event. */
	private static Socket connect(ServerSocket server, int id) throws Exception
	{
		LuaSocketClient.connect(id, "127.0.0.1", server.getLocalPort());
		Socket peer = server.accept();
		// The prefix "1,id," matches only this socket's connect event; events for other ids that
		// arrive first are passed over.
		await(ShadowLuaSocketClient.EVENTS, "1," + id + ",");
		return peer;
	}

	/** The connector that socket id holds now. */
	private static NioSocketConnector connector(int id) throws Exception
	{
		Field sockets = LuaSocketClient.class.getDeclaredField("sockets");
		Field connector = LuaSocketClient.class.getDeclaredField("_connector");
		sockets.setAccessible(true);
		connector.setAccessible(true);
		// sockets is static, hence get(null); id is boxed to an Integer key for the lookup.
		return (NioSocketConnector)connector.get(((Map<?, ?>)sockets.get(null)).get(id));
	}

	@Test
	public void twoSocketsTalkToTheServer() throws Exception
	{
		LuaEvents.launch();
		// Port 0 lets the system choose a free port, read back by getLocalPort.
		try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1")))
		{
			Socket first = connect(server, 11);
			Socket second = connect(server, 12);

			// Data goes out as Base64 text plus its decoded length, 4 bytes for "ping".
			LuaSocketClient.send(12, Base64.encodeToString("ping".getBytes(), Base64.DEFAULT), 4);
			assertEquals("ping", new String(second.getInputStream().readNBytes(4)));
			first.getOutputStream().write("pong".getBytes());
			// Incoming bytes come back the same way: length 4 and "pong" in Base64 with DEFAULT's
			// trailing newline. The event names socket 11 while the send went to 12, so the two
			// connections stay apart.
			assertEquals("2,11,4,cG9uZw==\n", await(ShadowLuaSocketClient.EVENTS, "2,11,"));

			LuaSocketClient.close(11);
			await(ShadowLuaSocketClient.EVENTS, "4,11,");
			// Read while socket 12 is still open, so the test keeps hold of the connector it used
			// after the close.
			NioSocketConnector connector = connector(12);
			second.close();
			// A close from the server's side also ends in a type 4 event.
			await(ShadowLuaSocketClient.EVENTS, "4,12,");
			assertTrue("the closed socket's connector is let go", connector.isDisposed());
		}
	}

	@Test
	public void errorsReachLua() throws Exception
	{
		LuaEvents.launch();
		// Closed by hand below, because the refused connect needs the port shut partway through.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Socket peer = connect(server, 13);
		// Linger on with timeout 0 makes close send a TCP reset instead of a normal shutdown,
		// which the client reports as an error.
		peer.setSoLinger(true, 0);
		peer.close();
		// 16 is the length of "Connection reset".
		assertEquals("3,13,16,Connection reset", await(ShadowLuaSocketClient.EVENTS, "3,13,"));
		// After the error, a close event for the same id follows.
		await(ShadowLuaSocketClient.EVENTS, "4,13,");
		server.close();
		LuaSocketClient.connect(13, "127.0.0.1", server.getLocalPort());
		// 18 is the length of "Connection refused"; no connection exists, so no connect event is
		// expected.
		assertEquals("3,13,18,Connection refused", await(ShadowLuaSocketClient.EVENTS, "3,13,"));
	}

	@Test
	public void reconnectingAnOpenSocketKeepsTheNewConnection() throws Exception
	{
		LuaEvents.launch();
		try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1")))
		{
			connect(server, 14);
			// Three rounds, so replacing an open connection must work repeatedly, not just once.
			for (int i = 0; i < 3; i++)
			{
				LuaSocketClient.connect(14, "127.0.0.1", server.getLocalPort());
				// Accepting each new connection makes peer the latest one. Set.of throws on a null
				// from a timed-out poll or on two equal events, so either fails the test too.
				Socket peer = server.accept();
				// the old connection's close and the new one's connect, in either order
				assertEquals(Set.of("1,14,0,", "4,14,0,"), Set.of(ShadowLuaSocketClient.EVENTS.poll(10, TimeUnit.SECONDS),
					ShadowLuaSocketClient.EVENTS.poll(10, TimeUnit.SECONDS)));
				LuaSocketClient.send(14, Base64.encodeToString("ping".getBytes(), Base64.DEFAULT), 4);
				// With a timeout, a send that never arrives fails the read after 10 seconds
				// instead of blocking forever.
				peer.setSoTimeout(10000);
				assertEquals("ping", new String(peer.getInputStream().readNBytes(4)));
				// Both reads must find a live connector, so the old connection's close must not
				// dispose the new one.
				assertTrue("the new connector is kept", connector(14) != null && !connector(14).isDisposed());
			}
		}
	}
}
