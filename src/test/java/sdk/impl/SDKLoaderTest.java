/*
 * Tests SDKLoader, the SDK at id 0, as reached through SDKManager. load takes a jar path and makes
 * its classes reachable by name. The loader's reflection helpers then call static methods, read
 * and write static and instance fields, and create instances. loadDynamicSDK takes an SDK's simple
 * class name and replaces the registered SDK of that kind with a fresh, initialised one; an
 * unknown name changes nothing.
 */
package sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.heiniu.ddxz.LuaEvents;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.SDKManager;

@RunWith(RobolectricTestRunner.class)
public class SDKLoaderTest
{
	/** A jar holding lib.Plugin, a class that is nowhere else on the class path. */
	private static File pluginJar() throws Exception
	{
		// Source is compiled while the test runs, so the class exists only in the jar. This needs
		// a JDK, since getSystemJavaCompiler gives null on a bare runtime.
		File dir = Files.createTempDirectory("plugin").toFile();
		File source = new File(dir, "Plugin.java");
		Files.writeString(source.toPath(), "package lib; public class Plugin { public static String said;"
			+ " public String name = \"plugin\"; public static void say(String s) { said = s; } }");
		// Null streams mean the compiler's standard in, out and err. Its result code goes
		// unchecked, so a failed compile shows up only when the class file is missing below.
		ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), source.getPath());
		File jar = new File(dir, "plugin.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)))
		{
			// The entry path must mirror the package, lib/Plugin.class, for a class loader to find
			// lib.Plugin.
			out.putNextEntry(new JarEntry("lib/Plugin.class"));
			out.write(Files.readAllBytes(new File(dir, "lib/Plugin.class").toPath()));
		}
		return jar;
	}

	@Test
	public void loadsLibraryAndReachesItsMembers() throws Exception
	{
		LuaEvents.launch();
		assertTrue(SDKManager.getInstance().callSDK(0, "load", pluginJar().getPath()));
		SDKLoader loader = (SDKLoader)SDKManager.getInstance().getSDK(0);
		Class<?> plugin = loader.getLibraryClass("lib.Plugin");
		// say sets the static field said, which getField then reads through the class object,
		// while the name field is read through an instance below.
		loader.callStaticVoid(plugin, "say", "hello");
		assertEquals("hello", loader.getField(plugin, "said"));
		// ins needs Plugin's implicit no-argument constructor.
		Object instance = loader.ins(plugin);
		loader.setField(instance, "name", "renamed");
		assertEquals("renamed", loader.getField(instance, "name"));
		// An unknown class gives null, not an exception.
		assertNull(loader.getLibraryClass("lib.Missing"));
	}

	@Test
	public void loadDynamicSDKRegistersAndInitsIt() throws Exception
	{
		LuaEvents.launch();
		// The instance AppActivity registered at start-up.
		GaoDeLocationSDK before = (GaoDeLocationSDK)SDKManager.getInstance().getSDK(2);
		SDKManager.getInstance().callSDK(0, "loadDynamicSDK", "GaoDeLocationSDK");
		GaoDeLocationSDK loaded = (GaoDeLocationSDK)SDKManager.getInstance().getSDK(2);
		assertNotSame(before, loaded);
		// A set mLocationClient shows the new instance was inited, not just registered.
		assertNotNull(loaded.mLocationClient);
		SDKManager.getInstance().callSDK(0, "loadDynamicSDK", "NoSuchSDK");
		assertSame(loaded, SDKManager.getInstance().getSDK(2));
	}
}
