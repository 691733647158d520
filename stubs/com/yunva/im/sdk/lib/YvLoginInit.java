// Stand-in for the Yunva voice/IM SDK's start-up, a sign-in and voice service that can't be had here.
package com.yunva.im.sdk.lib;

import android.app.Application;

public class YvLoginInit
{
	public static void initApplicationOnCreate(Application application, String appId)
	{
		System.out.println("Yunva voice/IM stand-in started for " + appId);
	}
}
