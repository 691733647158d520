/*
 * Contract for a pluggable SDK: a numeric id, setup with an activity and a callback, and calls by
 * name.
 */
package sdk;

import android.app.Activity;
import android.os.Bundle;

public interface ISDK 
{
	int getID();
	
	void init(Activity activity,Bundle save,ISDKResult listen,Object... args);
	
	void call(String type,Object... args);
	
	ISDKResult getResult();
}
