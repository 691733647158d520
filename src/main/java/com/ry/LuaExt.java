/*
 * Holds one event's type and text and gives them to native onEvent when run, so the event can be
 * queued for another thread.
 */
package com.ry;

public class LuaExt implements Runnable
{
	private static native void onEvent(int type, String data);

	private int		_type;
	private String	_data;

	public LuaExt(int type, String data)
	{
		_type = type;
		_data = data;
	}

	@Override
	public void run()
	{
		onEvent(_type, _data);
	}
}
