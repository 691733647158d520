/*
 * Holds the single registry of SDKs, keyed by their ids, and acts as their shared result callback.
 * SDKs are registered with loadSDK, initialized together by init, and invoked by id through
 * callSDK. Results with action type 1 are forwarded to the GL thread as a LuaExt.
 */
package sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.heiniu.ddxz.R;
import com.ry.LuaExt;

import java.util.HashMap;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("UseSparseArrays") public class SDKManager implements ISDKResult{

	
	private static SDKManager _manager = new SDKManager();
	
	public static SDKManager getInstance()
	{
		return _manager;
	}
	
	private HashMap<Integer, ISDK> _sdks;
	private SDKManager()
	{
		_sdks = new HashMap<Integer,ISDK>();
	}
	
	public void loadSDK(ISDK sdk)
	{
		if(sdk != null)
		{
			// A second SDK with the same id replaces the first.
			_sdks.put(sdk.getID(), sdk);
		}
	}
	
	public void init(Activity activity,Bundle savedInstanceState)
	{
		Iterator<ISDK> values = _sdks.values().iterator();
		while(values.hasNext())
		{
			ISDK sdk = values.next();
			// No extra arguments are passed here, so each SDK receives an empty params array.
			sdk.init(activity, savedInstanceState, this);
		}
	}
	
	public ISDK getSDK(int id)
	{
		return _sdks.containsKey(id)?_sdks.get(id):null;
	}
	
	public boolean callSDK(int id,String type,Object... args)
	{
		ISDK sdk = getSDK(id);
		if(sdk!=null)
		{
			sdk.call(type, args);
			return true;
		}
		return false;
	}

	@Override
	public void sdk_result(ISDK sdk, int actionType,Object... args) 
	{
		switch(actionType)
		{
		case 1:
			Cocos2dxActivity cac =(Cocos2dxActivity)Cocos2dxActivity.getContext();
			// Type 1 expects an Integer code followed by a String; the location SDK, for example,
			// sends 8 and its "lon,lat,address" text. Other action types are ignored.
			cac.runOnGLThread(new LuaExt((Integer)args[0], (String)args[1]));
			break;
		}
	}
	
	@Override
	public String appName() 
	{
		return Cocos2dxActivity.getContext().getResources().getString(R.string.app_name);
	}

	@Override
	public int shareIcon() {
		return R.drawable.shareicon;
	}
}
