/*
 * Base class for concrete SDKs. init stores the activity, bundle, callback and extra arguments,
 * then calls onInitSDK so subclasses can use them. call moves to the UI thread and dispatches by
 * method name through reflection in call0.
 */
package sdk.impl;

import android.app.Activity;
import android.os.Bundle;

import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;

import sdk.ISDK;
import sdk.ISDKResult;

public abstract class SDK implements ISDK
{
	protected Activity activity;
	protected Bundle bundle;
	protected ISDKResult listen;
	protected Object[] params;
	
	@Override
	public void init(Activity activity, Bundle save, ISDKResult listen,Object... args) 
	{
		this.activity = activity;
		this.bundle = save;
		this.listen = listen;
		this.params = args;
		onInitSDK();
	}
	
	@Override
	public void call(final String type,final Object... args) 
	{
		Cocos2dxActivity c2dx = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		c2dx.runOnUiThread(new Runnable() {
			
			@Override
			public void run() 
			{
				SDK.this.call0(type, args);
			}
		});
		
	}
	
	// Invokes the first method declared by this SDK class with the given name
	protected void call0(String type, Object... args)
	{
		try
		{
			Method[] methods = getClass().getDeclaredMethods();
			for(int i=0;i<methods.length;i++)
			{
				Method m = methods[i];
				if(m.getName().equals(type))
				{
					// Only methods declared on the concrete class itself are searched, in no
					// guaranteed order, and args must match the method's parameters. A failing
					// call is printed and an unknown name is ignored; in neither case is the
					// caller told.
					m.invoke(this, args);
					return ;
				}
			}
		}catch(Throwable t)
		{
			t.printStackTrace();
		}
	}
	
	protected abstract void onInitSDK();
	
	@Override
	public ISDKResult getResult() 
	{
		return listen;
	}
	
}
