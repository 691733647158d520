/*
 * Acts as SDK id 0 and loads further code at run time. load adds a dex-file class loader to
 * librarys, and getLibraryClass looks up classes in those loaders. loadDynamicSDK instantiates a
 * class from the sdk.impl package, registers it with SDKManager, and initializes it with this
 * loader's own activity, bundle and callback. The remaining methods call methods and read or write
 * public fields by name through reflection. load and getLibraryClass rely on librarys, which
 * exists only after onInitSDK.
 */
package sdk.impl;

import android.content.Context;

import com.yunva.im.sdk.lib.YvLoginInit;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import sdk.SDKManager;

public class SDKLoader extends SDK
{
	private ArrayList<ClassLoader> librarys;
	@Override
	public int getID() 
	{
		return 0;
	}

	@Override
	protected void onInitSDK() 
	{
		try
		{
			//初始化云娃SDK
			YvLoginInit.initApplicationOnCreate(activity.getApplication(), "YOUR_YUNVA_APP_ID");
		}catch(Throwable t){}
		
		librarys = new ArrayList<ClassLoader>();
	}
	
	public void load(String file)
	{
		try
		{
			File dexfile = new File(file);
			System.out.println("asdsa"+dexfile.exists()+"------"+dexfile.length());
			// Optimized dex output goes to the app-private "o" directory, and the parent loader is
			// this class's own loader, so loaded code can see the app's classes.
			File ofile = activity.getDir("o", Context.MODE_PRIVATE);
			@SuppressWarnings("deprecation")
			BaseDexClassLoader cl = new DexClassLoader(dexfile.getAbsolutePath(), ofile.getAbsolutePath(), null, SDKLoader.class.getClassLoader());
			librarys.add(cl);
		}catch(Throwable t)
		{
			t.printStackTrace();
		}
	}
	
	public void loadDynamicSDK(String name)
	{
		String clazz = "sdk.impl." + name;
		try 
		{
			// The lookup goes through this class's own loader, not librarys; a name such as
			// "GaoDeLocationSDK" resolves to sdk.impl.GaoDeLocationSDK.
			Class<?> cls = Class.forName(clazz);
			SDK sdk = (SDK)ins(cls);
			SDKManager.getInstance().loadSDK(sdk);
			sdk.init(activity,  bundle, listen);
		} catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		}
	}
	
	public Object callStaticVoid(Class<?> clazz,String method,Object... args)
	{
		return callVoid(clazz,method,args);
	}
	
	public Object callVoid(Object object,String method,Object... args)
	{
		if(object == null)
			return null;
		Class<?> clazz;
		if(!(object instanceof Class<?>))
		{
			clazz = object.getClass();
		}else
		{
			clazz = (Class<?>)object;
		}
		Method[] ms = clazz.getMethods();
		for(int i=0;i<ms.length;i++)
		{
			if(ms[i].getName().equals(method))
			{
				try
				{
					// When the target is a Class, this invokes its static methods. If an
					// invocation throws, the loop moves on to the next public method with the same
					// name; null is returned when none succeeds or when the method is void.
					return ms[i].invoke(object, args);
				}catch(Throwable t)
				{
					t.printStackTrace();
				}
			}
		}
		return null;
	}
	
	public Object ins(Class<?> clazz)
	{
		Object instance = null;
		try 
		{
			instance = clazz.newInstance();
		} catch (Throwable e) 
		{
			e.printStackTrace();
		}
		return instance;
	}
	
	public void setField(Object object,String field,Object value)
	{
		if(object == null)
			return ;
		Class<?> clazz;
		if(!(object instanceof Class<?>))
		{
			clazz = object.getClass();
		}else
		{
			clazz = (Class<?>)object;
		}
		Field[] ms = clazz.getFields();
		for(int i=0;i<ms.length;i++)
		{
			if(ms[i].getName().equals(field))
			{
				try
				{
					// Each public field matching the name, inherited ones included, is set;
					// failures are printed and skipped.
					ms[i].set(object, value);
				}catch(Throwable t)
				{
					t.printStackTrace();
				}
			}
		}
	}
	
	public Object getField(Object object,String field)
	{
		if(object == null)
			return null;
		Class<?> clazz;
		if(!(object instanceof Class<?>))
		{
			clazz = object.getClass();
		}else
		{
			clazz = (Class<?>)object;
		}
		Field[] ms = clazz.getFields();
		for(int i=0;i<ms.length;i++)
		{
			if(ms[i].getName().equals(field))
			{
				try
				{
					return ms[i].get(object);
				}catch(Throwable t)
				{
					t.printStackTrace();
				}
			}
		}
		return null;
	}
	
	public Class<?> getLibraryClass(String clazz)
	{
		Class<?> cls = null;
		for(int i=0;i<librarys.size();i++)
		{
			ClassLoader loader = librarys.get(i);
			try
			{
				// Every loader is tried and a later hit overwrites an earlier one, so the last
				// loader holding the class wins; null means none had it.
				cls = loader.loadClass(clazz);
			} catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		return cls;
	}
}
