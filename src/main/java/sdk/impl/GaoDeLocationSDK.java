/*
 * Wraps the AMap location client as SDK id 2. onInitSDK builds a client configured for a single
 * high-accuracy fix, startGPS and stopGPS drive it, and each successful fix is reported to the
 * listener as action 1 with code 8. jump shows a dialog that opens navigation to a given point in
 * either of two map apps through URI intents. startGPS and stopGPS both need onInitSDK to have run
 * first, because the client is created there.
 */
package sdk.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.Locale;

public class GaoDeLocationSDK extends SDK implements AMapLocationListener
{
	//声明AMapLocationClient类对象
	public AMapLocationClient mLocationClient = null;
	//声明AMapLocationClientOption对象
	public AMapLocationClientOption mLocationOption = null;
	
	@Override
	public int getID() {
		return 2;
	}

	@Override
	protected void onInitSDK() 
	{
		//初始化定位
		mLocationClient = new AMapLocationClient(activity.getApplicationContext());
		//设置定位回调监听
		mLocationClient.setLocationListener(this);

		//初始化AMapLocationClientOption对象
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//获取一次定位结果
		mLocationOption.setOnceLocation(true);
		//获取最近精度最高的一次定位结果
		mLocationOption.setOnceLocationLatest(true);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(3000);
		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
	}
	
	public void startGPS()
	{
		//启动定位
		mLocationClient.startLocation();
	}
	
	public void stopGPS()
	{
		//停止定位
		mLocationClient.stopLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation point) 
	{
		// Fixes with a nonzero error code are dropped without any report.
		if (point != null && point.getErrorCode() == 0)
		{
			double lon = point.getLongitude();
			double lat = point.getLatitude();
			String arrs = point.getCountry() + "-" + point.getProvince() + "-" +
				point.getCity() + "-" + point.getDistrict() + "-" + point.getStreet() + "-" + point.getAddress();
			
			// The payload is "lon,lat,country-province-city-district-street-address" with six
			// decimals and a dot separator; for example, 116.4 and 39.9 become
			// "116.400000,39.900000,...".
			listen.sdk_result(GaoDeLocationSDK.this, 1, 8,
				String.format(Locale.US, "%f,%f,%s",lon,lat,arrs));
		}
	}
	
	/**
	 * The arguments arrive as lon, then lat, while both intent strings are formatted with lat
	 * before lon.
	 */
	public void jump(final float lon,final float lat)
	{
		new AlertDialog.Builder(activity)
		.setTitle("地图导航选择")
		.setPositiveButton("百度导航", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// If the URI cannot be parsed or the activity cannot be started, for example when
				// no app handles the bdapp scheme, a short toast is shown instead.
				try
				{
					Intent intent =  Intent.getIntent(String.format(Locale.US, "intent://map/marker?location=%f,%f&title=我的位置&content=导航地址&src=None|None#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",lat,lon));
					GaoDeLocationSDK.this.activity.startActivity(intent);
				}catch(Throwable t)
				{
					Toast.makeText(GaoDeLocationSDK.this.activity,"没有安装百度地图",Toast.LENGTH_SHORT).show();
				}
			}
		}).setNegativeButton("高德导航", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				try
				{
					Intent intent = Intent.getIntent(String.format(Locale.US, "androidamap://viewMap?sourceApplication=None&poiname=导航地址&lat=%f&lon=%f&dev=0",lat,lon));
					GaoDeLocationSDK.this.activity.startActivity(intent);
				}catch(Throwable t)
				{
					// The same fallback applies to the androidamap scheme.
					Toast.makeText(GaoDeLocationSDK.this.activity,"没有安装高德地图",Toast.LENGTH_SHORT).show();
				}
			}
		}).show();
	}
}
