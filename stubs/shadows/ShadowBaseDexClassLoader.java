// Stand-in for the device's dex runtime: a Robolectric shadow of dalvik.system.BaseDexClassLoader
// that finds the classes of a library in a jar of JVM classes at dexPath.
package shadows;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BaseDexClassLoader.class)
public class ShadowBaseDexClassLoader
{
	private URLClassLoader jar;

	@Implementation
	protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader parent) throws MalformedURLException
	{
		// optimizedDirectory and librarySearchPath are ignored; Android searches librarySearchPath
		// for native libraries.
		jar = new URLClassLoader(new URL[] { new File(dexPath).toURI().toURL() }, parent);
	}

	@Implementation
	protected Class<?> findClass(String name) throws ClassNotFoundException
	{
		return jar.loadClass(name);
	}
}
