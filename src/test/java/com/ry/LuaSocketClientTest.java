package com.ry;

import static com.heiniu.ddxz.LuaEvents.await;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.heiniu.ddxz.LuaEvents;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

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
		await(ShadowLuaSocketClient.EVENTS, "1," + id + ",");
		return peer;
	}

	@Test
	public void twoSocketsTalkToTheServer() throws Exception
	{
		LuaEvents.launch();
		try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1")))
		{
			Socket first = connect(server, 11);
			Socket second = connect(server, 12);

			LuaSocketClient.send(12, Base64.encodeToString("ping".getBytes(), Base64.DEFAULT), 4);
			assertEquals("ping", new String(second.getInputStream().readNBytes(4)));
			first.getOutputStream().write("pong".getBytes());
			assertEquals("2,11,4,cG9uZw==\n", await(ShadowLuaSocketClient.EVENTS, "2,11,"));

			LuaSocketClient.close(11);
			await(ShadowLuaSocketClient.EVENTS, "4,11,");
			second.close();
			await(ShadowLuaSocketClient.EVENTS, "4,12,");
		}
	}

	@Test
	public void resetGivesErrorThenClose() throws Exception
	{
		LuaEvents.launch();
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			Socket peer = connect(server, 13);
			peer.setSoLinger(true, 0);
			peer.close();
			assertEquals("3,13,16,Connection reset", await(ShadowLuaSocketClient.EVENTS, "3,13,"));
			await(ShadowLuaSocketClient.EVENTS, "4,13,");
		}
	}
}
