/*
 * Wraps the Baidu LocationClient to fetch a position fix and pass it to a callback. The
 * constructor registers the inner receiver, and startLocation applies the options from initOption
 * and starts the client. The receiver copies a usable result into the shared LocationVO, calls the
 * callback and stops the client. Every path through the receiver ends in client.stop(), so the
 * 1000 ms scan span stops after the first reported result. The callback field is read only when a
 * result arrives, so it must be set by then.
 */
package com.lansalia.huisheng.tools;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lansalia.huisheng.login.bean.LocationVO;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;

public class LocationHelper {

    private Context context;
    private LocationClient client;
    private LocationReceiver listener;
    /**
     * A single LocationVO is reused for every fix and overwritten field by field, so a caller
     * holding the reference sees it change on the next result.
     */
    private LocationVO location;
    private boolean needAddress = true;
    private LocationCallback callback;

    public interface LocationCallback{
        void onLocation(LocationVO loc);
    }

    public LocationHelper(Context context){
        this.context = context;
        location = new LocationVO();
        client = new LocationClient(this.context);
        listener = new LocationReceiver();
        client.registerLocationListener(listener);
    }

    public void startLocation(boolean needAddress){
        if(client==null){
            Log.i("LocationNewUtil","初始化定位错误...");
            return;
        }
        this.needAddress = needAddress;
        initOption();
        client.start();
    }

    public void initOption(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(1000);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);//过滤GPS仿真结果
        client.setLocOption(option);
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    /**
     * Inner, non-static class so that it can reach the enclosing helper's client, location and
     * callback.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation loc) {
                int type = loc.getLocType();
                // Only the GPS, network and offline types count as a fix. Any other type code is
                // logged and stops the client without calling back.
                if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                        && type != BDLocation.TypeOffLineLocation) {
                    LogUtils2.log("定位失败：" + type);
                    client.stop();
                    return;
                }
                if (location == null) {
                    location = new LocationVO();
                }
                location.setAddress(loc.getAddrStr());
                location.setCity(loc.getCity());
                location.setDirection(loc.getDirection());
                location.setLatitude(loc.getLatitude());
                location.setLontitude(loc.getLongitude());
                location.setRadius(loc.getRadius());
                location.setSpeed(loc.getSpeed());
                location.setTime(loc.getTime());
                // Exceptions from the callback are caught, so the client.stop() below still runs.
                try{
                    if (callback!=null){
                        callback.onLocation(location);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                LogUtils2.log("当前位置："+loc.getAddrStr());
                //只定位一次，收到结果后停止
                client.stop();
        }

    }

}
