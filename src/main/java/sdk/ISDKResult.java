/*
 * Callback that SDKs report results through, plus app name and share-icon lookups.
 */
package sdk;

public interface ISDKResult 
{
	void sdk_result(ISDK sdk, int actionType, Object... args);
	
	String appName();
	
	int shareIcon();
}
