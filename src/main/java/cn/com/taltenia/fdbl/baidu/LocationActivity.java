/*
 * Lets the user pick a place on a Baidu map and returns its address to the calling screen.
 * onCreate sets up the map, starts location updates and binds the click handlers. Each location
 * fix moves a marker and reverse-geocodes that point, and each finished pan or zoom
 * reverse-geocodes the new map centre. Every geocode result rebuilds poiList with a synthetic
 * current-location row at index 0 and passes it to the PoiAdapter. A Handler shows a loading bar
 * in place of the list until a result arrives or 30 seconds pass. Tapping a row finishes the
 * screen with result code 2 and that row's address.
 */
package cn.com.taltenia.fdbl.baidu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

public class LocationActivity extends BaseActivity implements CancelAdapt {

    private BaiduMap baiduMap;
    private MapView mapView;
    private PoiAdapter poiAdapter;
    private ListView poiListView;
    private ListView cityPoiListView;
    private ImageButton locateButton;
    private ImageView backButton;
    /**
     * Latest location. Each fix sets it, and each reverse-geocode result replaces it with a clone,
     * so it follows the geocoded point, not only the device.
     */
    private LocationBean currentLocation;
    /**
     * Holds only the first fix. The locate button uses it to return to where the device was first
     * found, even after later fixes.
     */
    private LocationBean locatedBean;
    private Context context;
    /**
     * The first updatePoiList hands this same list object to poiAdapter. List row positions index
     * straight into it, and index 0 is always the synthetic current-location entry.
     */
    private List<PoiInfo> poiList;
    private List<LocationBean> cityPoiList;
    private ProgressBar loadingBar;
    private Marker locationMarker = null;
    public final int mode = 0;

    private final int msgShowLoading = 1;
    /**
     * Milliseconds the loading bar may stay up before the handler hides it on its own, here 30 s.
     */
    private final int loadingDelay = 30000;

    private boolean firstLocate = true;

    BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {

        @Override
        public void onMapClick(LatLng point) {

        }

        @Override
        public void onMapPoiClick(MapPoi mapPoi) {

        }

    };
    /**
     * One-shot switch. When it is false, the next finished map move is ignored and the flag goes
     * back to true. The city list click clears it because that click geocodes its target itself.
     */
    private boolean reactToMapStatus = true;
    BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            if (reactToMapStatus) {
                reverseGeocode(new LatLng(mapStatus.target.latitude, mapStatus.target.longitude));
                if (loadingBar != null && loadingBar.getVisibility() == View.GONE) {
                    // Asks the handler to show the loading bar only when it is hidden, so a pan
                    // during loading queues no second 30 s timeout.
                    handler.sendEmptyMessageDelayed(msgShowLoading, 0);
                }
            } else {
                // The move that the city list click started is skipped once, which avoids
                // geocoding the same point twice.
                reactToMapStatus = true;
            }
        }
    };
    private LinearLayout mainLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        context = this;
        locateButton = findViewById(R.id.ibMLLocate);
        poiListView = findViewById(R.id.lvPoiList);
        cityPoiListView = findViewById(R.id.lvMLCityPoi);
        loadingBar = findViewById(R.id.ivMLPLoading);
        mainLayout = findViewById(R.id.llMLMain);
        backButton = findViewById(R.id.img_back);

        mapView = findViewById(R.id.mMapView);
        BaiduLocationHelper.adjustMapView(mapView, true, true);
        baiduMap = mapView.getMap();
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        baiduMap.setOnMapClickListener(mapClickListener);
        baiduMap.getUiSettings().setZoomGesturesEnabled(true);
        baiduMap.setMyLocationEnabled(true);
        startLocate();
        bindListeners();
    }

    /**
     * A value of 1 shows the city list over the main layout. Any other value restores the main
     * layout and empties cityPoiList.
     */
    private void switchView(int isCity) {
        if (isCity == 1) {
            mainLayout.setVisibility(View.GONE);
            cityPoiListView.setVisibility(View.VISIBLE);
        } else {
            cityPoiListView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            if (cityPoiList != null) {
                cityPoiList.clear();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public void startLocate() {
        BaiduLocationHelper.startLocation(context, 2000, new BaiduLocationHelper.LocationCallback() {
            @Override
            public void onLocated(LocationBean location) {
                // Only the first fix goes into locatedBean, and later fixes update currentLocation
                // alone.
                if(firstLocate){
                    firstLocate = false;
                    locatedBean = location;
                }
                currentLocation = location;
                // On the first fix there is no marker yet, so every map overlay is cleared. Later
                // fixes remove only the previous marker.
                if (locationMarker != null) {
                    locationMarker.remove();
                } else {
                    baiduMap.clear();
                }
                // Each fix refreshes the nearby list around the device, even if the user has
                // panned away.
                reverseGeocode(new LatLng(location.getLatitude(), location.getLongitude()));
                locationMarker = BaiduLocationHelper.addMarker(location.getLatitude(), location.getLongitude(), R.mipmap.point,
                                baiduMap, 0, true);
            }

            @Override
            public void onNoLocation() {
                KLog.e("onLocateFiled");
            }

            @Override
            public void onFinished() {
                KLog.e("onLocating");
            }
        });
    }

    public void reverseGeocode(LatLng latLng) {
        BaiduLocationHelper.reverseGeocode(latLng.latitude, latLng.longitude, new BaiduLocationHelper.PoiCallback() {
            @Override
            public void onSuccess(LocationBean location, List<PoiInfo> list) {
                currentLocation = (LocationBean) location.clone();
                if (poiList == null) {
                    poiList = new ArrayList<>();
                }
                poiList.clear();
                // A null list still yields one row, the current location, after the toast is
                // shown.
                if (list != null)
                    poiList.addAll(list);
                else
                    Toast.makeText(context, "该周边没有热点", Toast.LENGTH_SHORT).show();
                // Builds the synthetic first row from the place name and the address parts.
                // Province, city, district, street and number are joined with no separators. For
                // example, 5 nearby POIs become 6 rows, with this entry at index 0.
                PoiInfo currentPoi = new PoiInfo();
                currentPoi.name = currentLocation.locName;
                currentPoi.address = currentLocation.getProvince() + "" +
                        currentLocation.getCity() + "" + currentLocation.getDistrict() + "" + currentLocation.getStreet() +
                        currentLocation.getStreetNum();
                poiList.add(0, currentPoi);
                // Passes a selected index of -1; the adapter marks row 0 regardless.
                updatePoiList(poiList, -1);
            }

            @Override
            public void onFailed() {
                Toast.makeText(context, "抱歉，未能找到结果", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @SuppressLint("HandlerLeak")
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the first fix arrives, the button only shows a toast and the map does not
                // move.
                if(locatedBean==null){
                    ToastUtils.showShortToast("定位失败,请稍后重试");
                    return ;
                }
                // When the animation finishes, onMapStatusChangeFinish normally geocodes the new
                // centre and shows the loading bar.
                BaiduLocationHelper.animateToLocation(locatedBean.latitude, locatedBean.longitude, baiduMap);
            }
        });


        poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position matches the poiList index because the adapter shows poiList in
                // order. Row 0 returns the geocoded current address.
                intent.putExtra("locationName",poiList.get(position).address);
                setResult(2,intent);
                finish();
            }
        });

        cityPoiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Clears the flag before the animation so that its finish event does not trigger a
                // second geocode of this point.
                reactToMapStatus = false;
                BaiduLocationHelper.animateToLocation(cityPoiList.get(pos).getLatitude(), cityPoiList.get(pos).getLongitude(),
                        baiduMap);
                reverseGeocode(new LatLng(cityPoiList.get(pos).getLatitude(), cityPoiList.get(pos).getLongitude()));
                if (loadingBar != null && loadingBar.getVisibility() == View.GONE) {
                    handler.sendEmptyMessageDelayed(msgShowLoading, 0);
                }
                // This must come after the cityPoiList.get(pos) reads above, because switching
                // back to the main view empties cityPoiList.
                switchView(0);
            }
        });
    }


    @Override
    public void onPause() {
        // Forwards the lifecycle to the MapView before the base class runs.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // While the city list is showing, back returns to the main layout instead of closing the
        // screen.
        if (mainLayout.getVisibility() == View.GONE) {
            switchView(0);
        } else {
            finish();
        }
    }

    /**
     * Message 0 hides the loading bar. msgShowLoading hides the list, shows the bar and queues
     * message 0 after loadingDelay as a timeout. A queued timeout still fires even if
     * updatePoiList has already hidden the bar.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (loadingBar != null) {
                        loadingBar.clearAnimation();
                        loadingBar.setVisibility(View.GONE);
                    }
                    break;
                case msgShowLoading:
                    poiListView.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.VISIBLE);
                    if (loadingBar != null && loadingBar.getVisibility() == View.VISIBLE) {
                        // If no geocode result arrives, message 0 hides the bar after 30 s. The
                        // list becomes visible again only through updatePoiList.
                        handler.sendEmptyMessageDelayed(0, loadingDelay);
                    }
                    break;
            }
        }
    };

    /**
     * Hides the loading bar and shows the list. The first call creates the adapter around the
     * given list, and later calls pass the list and selection to updateData.
     */
    private void updatePoiList(List<PoiInfo> poiList, int selectPosition) {
        loadingBar.clearAnimation();
        loadingBar.setVisibility(View.GONE);
        poiListView.setVisibility(View.VISIBLE);
        if (poiAdapter == null) {
            poiAdapter = new PoiAdapter(context, poiList);
            poiListView.setAdapter(poiAdapter);
        } else {
            poiAdapter.updateData(poiList, selectPosition);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        currentLocation = null;
        poiListView = null;
        cityPoiListView = null;
        locateButton.setImageBitmap(null);
        locateButton.setImageResource(0);
        locateButton = null;
        if (poiList != null) {
            poiList.clear();
            poiList = null;
        }
        poiAdapter = null;
        if (cityPoiList != null) {
            cityPoiList.clear();
            cityPoiList = null;
        }

        // 释放资源
        if (baiduMap != null) {
            // Turns off the my-location layer before dropping the map reference.
            baiduMap.setMyLocationEnabled(false);
            baiduMap = null;
        }

        if (mapView != null) {
            mapView.destroyDrawingCache();
            // Destroys the MapView after its drawing cache is cleared and before super.onDestroy
            // runs.
            mapView.onDestroy();
            mapView = null;
        }

        locationMarker = null;
        // Location and geocoding were started in initView; their static callbacks hold this screen.
        BaiduLocationHelper.stopLocation();
        BaiduLocationHelper.releaseGeoCoder();

        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean canChangScreen() {
        return true;
    }
}
