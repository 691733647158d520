// Stand-in for the Cocos2d-x engine's activity, which can't be had here: only the members this
// project calls. The engine's GL thread is one thread of its own that runs what it is handed in turn.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity
{
	private static Context sContext;
	private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "GLThread");
		thread.setDaemon(true);
		return thread;
	});

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Only records the context; Cocos2d-x's own onCreate also builds its GL view here.
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public static Context getContext()
	{
		return sContext;
	}

	public void runOnGLThread(Runnable runnable)
	{
		sGLThread.execute(runnable);
	}
}
