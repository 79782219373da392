/*
 * Static helpers around the Baidu map and location SDKs: marker placement and camera moves, one
 * location session at a time, and one reverse-geocode request at a time. Location state lives in
 * static fields that startLocation fills, LocationReceiver reads and stopLocation clears, so a new
 * start replaces the previous client, listener and callback. Reverse geocoding works the same way:
 * reverseGeocode stores one GeoCoder and its callback, GeoCodeListener reads them when a result
 * arrives, and releaseGeoCoder clears them. Results reach callers through callback interfaces
 * rather than return values.
 */
package cn.com.taltenia.fdbl.baidu;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionSearch;

import java.util.List;

public class BaiduLocationHelper {
    public static LocationClientOption locationOption = null;
    public static LocationClient locationClient = null;
    public static LocationReceiver locationListener = null;
    /**
     * Interval in milliseconds; below 1000, LocationReceiver treats the session as single-shot and
     * stops after a failed fix. stopLocation resets it to 500, so the next session defaults to
     * single-shot.
     */
    public static int scanSpan = 500;
    /**
     * Receiver of the current location session; startLocation sets it and stopLocation clears it,
     * so a fix arriving after a stop reaches no one.
     */
    public static LocationCallback callback = null;

    /**
     * Adds a draggable marker with the given drawable resource as its icon and returns it so the
     * caller can move or remove it later. When needMove is true, the camera animation starts
     * before the overlay is added. The cast relies on addOverlay returning a Marker for
     * MarkerOptions.
     */
    public static Marker addMarker(double latitude, double longitude, int iconId, BaiduMap baiduMap, int zIndex, boolean needMove) {
        //定义Maker坐标点
        LatLng point = new LatLng(latitude, longitude);
//构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(iconId);
//构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap)
                .zIndex(zIndex)
                .draggable(true);
        //在地图上添加Marker，并显示
        if(needMove){
            animateToLocation(latitude,longitude,baiduMap);
        }
        return (Marker) baiduMap.addOverlay(option);
    }


    /**
     * Animates only the map centre to the point; the zoom level is left as it is.
     */
    public static void animateToLocation(double latitude, double longitude, BaiduMap baiduMap){
        LatLng point = new LatLng(latitude, longitude);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
    }


    /**
     * Toggles the zoom buttons and the scale bar, then removes the map view's child at index 1.
     * The view must have at least two children, or removeViewAt fails.
     */
    public static void adjustMapView(MapView mapView, boolean showScaleView, boolean showZoomControl) {
        mapView.getChildCount();

        mapView.showZoomControls(showZoomControl);
        mapView.showScaleControl(showScaleView);

        //移除百度地图logo
        mapView.removeViewAt(1);
    }


    /**
     * Stores the callback and span in the statics that LocationReceiver reads, then builds a new
     * client, listener and option set and starts the client. An earlier client is only replaced,
     * not stopped, so call stopLocation first if a session may be running.
     */
    public static void startLocation(Context context, int scanSpan, LocationCallback call) {
        callback = call;
        BaiduLocationHelper.scanSpan = scanSpan;
        locationClient = null;
        locationClient = new LocationClient(context);

        if (locationClient.isStarted())
            locationClient.stop();
        //注册位置监听
        locationListener = null;
        locationListener = new LocationReceiver();
        locationClient.registerLocationListener(locationListener);
        //配置文件
        locationOption = null;
        locationOption = new LocationClientOption();
        //打开gps
        locationOption.setOpenGps(true);
        //设置坐标类型
        locationOption.setCoorType("bd09ll");
        //设置扫描间隔，单位为毫秒，当<1000时，定时定位无效
        if (scanSpan > 1000)
            locationOption.setScanSpan(scanSpan);
        //设置 是否需要地址信息
        locationOption.setIsNeedAddress(true);

        locationClient.setLocOption(locationOption);
        //开始定位
        locationClient.start();
    }

    /**
     * Unregisters and stops the client when one exists, then resets every shared location field,
     * including scanSpan back to 500. It also works when no session is running.
     */
    public static void stopLocation() {
        scanSpan = 500;
        if (locationClient != null) {
            if (locationListener != null)
                locationClient.unRegisterLocationListener(locationListener);

            locationClient.stop();
        }

        locationListener = null;
        callback = null;
        locationClient = null;
        locationOption = null;
    }

    /**
     * Uses one GeoCoder at a time and one stored callback, so only the latest caller gets a result.
     * The coder is destroyed after each result, and each call replaces any pending coder with a new one.
     */
    public static void reverseGeocode(double latitude, double longitude, PoiCallback callback) {
        // Only poiCallback is set here; reverseCallback keeps its old value until releaseGeoCoder
        // clears it.
        poiCallback = callback;
        if (geoCoder != null)
            geoCoder.destroy();
        geoCoder = GeoCoder.newInstance();

        geoCoder.setOnGetGeoCodeResultListener(new GeoCodeListener());

        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
    }

    /**
     * Runs after every final geocode result, so both callbacks are cleared and a later result for
     * the same request has nobody to notify.
     */
    public static void releaseGeoCoder() {
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
        reverseCallback = null;
        poiCallback = null;
    }

    /**
     * 定位信息处理
     */
    public static class LocationReceiver implements BDLocationListener {
        /**
         * When a callback is set, onFinished always fires before onNoLocation or onLocated. A fix
         * with no province or city counts as no location. A null callback also takes that branch,
         * so no bean is built when nobody is listening.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (callback != null) {
                callback.onFinished();
            }
            if (location == null
                    || location.getProvince() == null
                    || location.getCity() == null
                    || callback == null) {
                if (callback != null) {
                    callback.onNoLocation();
                }
                // A failed fix ends the session only in single-shot mode (span below 1000); a
                // periodic session keeps waiting for the next scan.
                if (scanSpan < 1000) {
                    //没收集到位置信息且为单次定位，停止定位
                    stopLocation();
                }
            } else {
                LocationBean bean = new LocationBean();
                bean.setProvince(location.getProvince());
                bean.setCity(location.getCity());
                bean.setDistrict(location.getDistrict());
                bean.setStreet(location.getStreet());
                bean.setLatitude(location.getLatitude());
                bean.setLongitude(location.getLongitude());
                bean.setTime(location.getTime());
                bean.setLocType(location.getLocType());
                bean.setRadius(location.getRadius());
                // Speed, satellite count and direction are copied only for GPS fixes, and operator
                // and location name only for network fixes; any other type leaves those fields
                // unset.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {//gps定位
                    bean.setSpeed(location.getSpeed());
                    bean.setSatellite(location.getSatelliteNumber());
                    bean.setDirection(location.getDirection());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {//网络定位结果
                    bean.setLocName(location.getStreet());
                    bean.setOperationers(location.getOperators());
                }
                if (callback != null) {
                    callback.onLocated(bean);
                }
                // Any successful fix ends the session, periodic or not.
                stopLocation();
            }
        }

    }

    /**
     * On every fix, a set callback gets onFinished, followed by exactly one of onNoLocation or
     * onLocated.
     */
    public interface LocationCallback {
        void onNoLocation();

        void onLocated(LocationBean location);

        void onFinished();
    }

    public static SuggestionSearch suggestionSearch;
    public static SearchHandle searchHandle;

    public interface SearchHandle {
    }

    public static PoiSearch poiSearch;

    public static GeoCoder geoCoder;
    public static ReverseGeoCallback reverseCallback = null;

    public static PoiCallback poiCallback = null;

    public interface ReverseGeoCallback {
        void onSuccess(LocationBean bean);

        void onFailed();
    }

    public interface PoiCallback {
        void onSuccess(LocationBean bean, List<PoiInfo> poiList);

        void onFailed();
    }

    public interface MapStatusCallback {

    }

    public static MapStatusCallback mapStatusCallback = null;

    public interface MarkerCallback {

    }

    public static MarkerCallback markerCallback = null;

    /**
     * Handles results for the shared geoCoder; a failure notifies both callbacks and releases the
     * coder. A successful forward result goes straight into a reverse lookup on the same coder, so
     * callers hear only after that reverse step.
     */
    public static class GeoCodeListener implements OnGetGeoCoderResultListener {


        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                if (reverseCallback != null) {
                    reverseCallback.onFailed();
                }
                if (poiCallback != null) {
                    poiCallback.onFailed();
                }
                releaseGeoCoder();
            } else {
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(geoCodeResult.getLocation()));
            }

        }


        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // A missing address detail or location counts as failure, because the bean below reads
            // both.
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR
                    || reverseGeoCodeResult.getAddressDetail() == null
                    || reverseGeoCodeResult.getLocation() == null) {
                if (reverseCallback != null) {
                    reverseCallback.onFailed();
                }
                if (poiCallback != null) {
                    poiCallback.onFailed();
                }
                releaseGeoCoder();
                return;
            }
            LocationBean bean = new LocationBean();
            bean.setProvince(reverseGeoCodeResult.getAddressDetail().province);
            bean.setCity(reverseGeoCodeResult.getAddressDetail().city);
            bean.setDistrict(reverseGeoCodeResult.getAddressDetail().district);
            // The street name fills both locName and street.
            bean.setLocName(reverseGeoCodeResult.getAddressDetail().street);
            bean.setStreet(reverseGeoCodeResult.getAddressDetail().street);
            bean.setStreetNum(reverseGeoCodeResult.getAddressDetail().streetNumber);
            bean.setLatitude(reverseGeoCodeResult.getLocation().latitude);
            bean.setLongitude(reverseGeoCodeResult.getLocation().longitude);

            if (reverseCallback != null) {
                reverseCallback.onSuccess(bean);
            }
            if (poiCallback != null) {
                poiCallback.onSuccess(bean, reverseGeoCodeResult.getPoiList());
            }

            // Releasing after success too means each reverseGeocode call delivers one result and
            // leaves no coder behind.
            releaseGeoCoder();


        }
    }
}
