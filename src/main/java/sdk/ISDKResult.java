package sdk;

public interface ISDKResult 
{
	void sdk_result(ISDK sdk, int actionTyoe, Object... args);
	
	String appName();
	
	int shareIcon();
}
