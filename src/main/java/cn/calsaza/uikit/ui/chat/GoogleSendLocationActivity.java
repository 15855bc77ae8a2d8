/*
 * Shows a Google map with nearby places so the user can pick one and send it as a chat location
 * message. On start a fused location client finds the device position, and a background geocode
 * stores the coordinates and city. A nearby search then fills the main list, and typing runs a
 * keyword search into a second list shown over it. Tapping an item only records mSelectLocation;
 * Send builds a static map URL and passes it to KumanMsgKit.sendLocation. The shared coordinates
 * stay 0.0 until a position arrives.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.HNInitial;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ThreadPoolManager;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.chat.adapter.SendLocationAdapter;
import cn.calsaza.uikit.ui.post.location.Location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleSendLocationActivity extends HNBaseActivity implements OnMapReadyCallback {

    private final String TAG = GoogleSendLocationActivity.class.getSimpleName();

    /**
     * Key of the nested bundle that holds MapView's own state; it is written in
     * onSaveInstanceState and read in initView.
     */
    private static final String BUNDLE_GOOGLE_MAPVIEW = "bundle google mapview";

    /**
     * Used only for keyword searches; the nearby search builds its own factory.
     */
    private HNClientFactory hnClientFactory;

    private Context mContext;
    private MapView mMapView;
    private GoogleMap mGoogleMap;
    private TextView mCancelTV, mTitleTV, mSendTV;

    private ImageView mCurrentLocIV;
    /**
     * Rebuilt by initGoogle whenever no client is connecting or connected; onStop disconnects it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set only when no last location was available, so that onStop has a listener to remove.
     */
    private LocationListener mLocationListener;
    /**
     * Written on a pool thread in getGoogleAddressAndSave and read on the main thread by both
     * searches and the current-location button; 0.0 until the first geocode.
     */
    private double mCurrentLatitude, mCurrentLongitude;
    private RecyclerView mLocationRecycler;

    private EditText mSearchET;
    private FrameLayout mSearchLocationLayout;

    private RecyclerView mLocationSearchRecycler;
    private SendLocationAdapter mLocationSearchAdapter;
    private SendLocationAdapter mLocationAdapter;

    /**
     * Holds the last tapped item from either list; Send does nothing while it is null.
     */
    private Location mSelectLocation;
    private String mCity;

    /**
     * Both lists are cleared and refilled on each successful response before being passed to their
     * adapters.
     */
    private final List<Location> mLocationSearchList = new ArrayList<>();
    private final List<Location> mLocationList = new ArrayList<>();

    public GoogleSendLocationActivity() {
        hnClientFactory = new HNClientFactory();
    }

    /**
     * Started without a result, because the location leaves through KumanMsgKit instead; a null or
     * destroyed activity starts nothing.
     */
    public static void open(Activity activity){
        if(activity == null || activity.isDestroyed())
            return;
        Intent intent = new Intent(activity, GoogleSendLocationActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_location_google);
        // Stored for the layout managers, adapters and divider paint built in initView.
        mContext = getApplicationContext();

        // initView must run first: it creates the MapView from the saved bundle and binds the
        // views that refreshText writes to.
        initView(savedInstanceState);
        refreshText();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reuses a nested bundle already in outState if there is one, otherwise creates and
        // attaches one, then lets the MapView write into it.
        Bundle mapViewBundle = outState.getBundle(BUNDLE_GOOGLE_MAPVIEW);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(BUNDLE_GOOGLE_MAPVIEW, mapViewBundle);
        }
        if(null != mMapView) {
            mMapView.onSaveInstanceState(mapViewBundle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle callback here is forwarded to the MapView, which relies on its host to do
        // so.
        if(null != mMapView) {
            mMapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(null != mMapView) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(null != mMapView) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(null != mMapView) {
            mMapView.onStart();
        }
        // A new client is built and connected on every start; onMapReady builds none while one
        // is connecting or connected.
        initGoogle();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 停止定位更新并断开连接
        if (mGoogleApiClient.isConnected() && mLocationListener != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mLocationListener);
        }
        // Cleared so that the next connection decides afresh whether updates are needed.
        mLocationListener = null;
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(null != mMapView) {
            mMapView.onLowMemory();
        }
    }

    private void initView(Bundle savedInstanceState) {
        LinearLayout rootLayout = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the content below the status bar.
        rootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);

        mCancelTV = findViewById(R.id.tv_cancel);
        mCancelTV.setOnClickListener(v -> {
            finish();
        });

        mTitleTV = findViewById(R.id.tv_title);

        mSendTV = findViewById(R.id.tv_send);
        mSendTV.setOnClickListener(v -> {
            if (mSelectLocation == null)
                return;
            // The key is read from the manifest meta-data entry that the Maps SDK also uses; if
            // the package lookup fails, the URL ends with an empty key.
            String serverKey = "";
            try {
                ApplicationInfo appInfo = getPackageManager()
                        .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                serverKey = appInfo.metaData.getString("com.google.android.geo.API_KEY");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Builds a 300x100 road map at zoom 16 with one marker; for example, a place at 22.5,
            // 114.1 gives "markers=22.5,114.1&".
            String url = "https://maps.googleapis.com/maps/api/staticmap?" +
                    "zoom=16&" +
                    "size=300x100&" +
                    "maptype=roadmap&" +
                    "markers="+mSelectLocation.getLatitude()+","+mSelectLocation.getLongitude()+"&" +
                    "key="+serverKey;
            // Longitude is passed before latitude, both as strings, followed by the image URL, the
            // place name and the address.
            KumanMsgKit.sendLocation(String.valueOf(mSelectLocation.getLongitude()), String.valueOf(mSelectLocation.getLatitude()),
                    url, mSelectLocation.getLocationName(), mSelectLocation.getAddress());
            finish();
        });

        mSearchET = findViewById(R.id.et_search);
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the text hides the overlay but leaves the last results in its adapter;
                // each non-empty edit sends a new keyword search.
                if(TextUtils.isEmpty(editable.toString())) {
                    mSearchLocationLayout.setVisibility(View.GONE);
                }else {
                    mSearchLocationLayout.setVisibility(View.VISIBLE);
                    searchPoi(editable.toString());
                }
            }
        });

        mMapView = findViewById(R.id.mapView);
        Bundle mapViewBundle = null;
        if(savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(BUNDLE_GOOGLE_MAPVIEW);
        }
        // MapView must receive onCreate before getMapAsync; the bundle is null on a fresh start.
        mMapView.onCreate(mapViewBundle);
        mMapView.getMapAsync(this);

        mCurrentLocIV = findViewById(R.id.iv_current_loc);
        mCurrentLocIV.setOnClickListener(v -> {
            locCurrentLocation();
        });

        // Both lists share one divider drawn with a 0.5 dp stroke, and both report taps to
        // onClickLocationItem.
        mLocationRecycler = findViewById(R.id.recycler_location);
        mLocationRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        Paint paint = new Paint();
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_eeeeee));
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 0.5f));
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(paint).build();
        mLocationRecycler.addItemDecoration(divider);
        mLocationAdapter = new SendLocationAdapter(mContext);
        mLocationRecycler.setAdapter(mLocationAdapter);
        mLocationAdapter.setOnClickItemListener(this::onClickLocationItem);

        mLocationSearchRecycler = findViewById(R.id.recycler_location_search);
        mLocationSearchRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mLocationSearchRecycler.addItemDecoration(divider);
        mLocationSearchAdapter = new SendLocationAdapter(mContext);
        mLocationSearchRecycler.setAdapter(mLocationSearchAdapter);
        mLocationSearchAdapter.setOnClickItemListener(this::onClickLocationItem);
        mSearchLocationLayout = findViewById(R.id.layout_search_location);
    }

    public void refreshText() {
        // A null parse result or a missing site config leaves the layout texts in place.
        String jsonText = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        Gson gson = new Gson();
        MultiLanguageTextResp multiLanguageTextResp = gson.fromJson(jsonText, MultiLanguageTextResp.class);

        TextSiteConfigResp textSiteConfig = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if(null == textSiteConfig)
            return;

        mTitleTV.setText(textSiteConfig.getTextSendLocation());
        mCancelTV.setText(textSiteConfig.getTextCancel());
        mSendTV.setText(textSiteConfig.getTextSend());

        mSearchET.setHint(textSiteConfig.getTextSearchLocation());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Also calls initGoogle; its guard keeps this call from building a second client when
        // onStart already connected one.
        mGoogleMap = googleMap;
        googleMap.getMyLocation();
        initGoogle();
    }

    private void onClickLocationItem(final Location location) {
        mSelectLocation = location;
    }

    private void locCurrentLocation() {
        // Before the map is ready the button does nothing; afterwards it centers at zoom 18 on the
        // stored coordinates, which are 0.0, 0.0 until a position is known.
        if(null == mGoogleMap)
            return;

        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(mCurrentLatitude, mCurrentLongitude), 18f));
    }

    private void initGoogle() {
        // Returns early while a client is connecting or connected, so the calls from onStart and
        // onMapReady share one connection.
        if (mGoogleApiClient != null && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()))
            return;
        GoogleApiClient.ConnectionCallbacks callbacks = new GoogleApiClient.ConnectionCallbacks(){

            @Override
            public void onConnected(@Nullable Bundle bundle) {
                // A cached fix is used directly. With none, balanced-power updates are requested,
                // and every update repeats the geocode and the nearby search.
                android.location.Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (location == null) {
                    LocationRequest request = new LocationRequest();
                    request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                    mLocationListener = new LocationListener() {
                        @Override
                        public void onLocationChanged(android.location.Location location) {
                            getGoogleAddressAndSave(location.getLatitude(), location.getLongitude());
                        }
                    };
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, request, mLocationListener);
                }else {
                    getGoogleAddressAndSave(location.getLatitude(), location.getLongitude());
                }
            }

            @Override
            public void onConnectionSuspended(int i) {
            }
        };

        // Built on the application context with only the Location API; a connection failure is
        // only logged, and the lists stay empty.
        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addConnectionCallbacks(callbacks)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Log.e("google", "google connect failed");
                    }
                })
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    private void getGoogleAddressAndSave(final double latitude, final double longitude) {
        // The geocoder waits on the network, so it runs on the pool; the nearby search starts back
        // on the main thread.
        ThreadPoolManager.getInstance().submit(() -> {
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

                // The coordinates are stored before the address is read, so an empty result still
                // updates them; get(0) then throws into the catch, and the nearby search is
                // skipped.
                mCurrentLatitude = latitude;
                mCurrentLongitude = longitude;

                mCity = addresses.get(0).getLocality();

                runOnUiThread(this::searchLocation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void searchLocation() {
        HNClientFactory factory = new HNClientFactory();
        // Sends the position as "lat,lng" with a radius string of 2000 and the server key; for
        // example, 22.5 and 114.1 give "22.5,114.1".
        factory.getGoogleLocationList(mCurrentLatitude + "," + mCurrentLongitude, "2000",
                HNInitial.getSingleton().getGoogleServerKey(),
                new HNCallback<JsonObject, HNError>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // Any status other than OK leaves the previous list showing; a failed request does
                // the same.
                String status = jsonObject.get("status").getAsString();
                if(!"OK".equals(status))
                    return;

                mLocationList.clear();
                JsonArray resultArray = jsonObject.getAsJsonArray("results");
                // the first result is skipped
                for(int i=1; i<resultArray.size(); i++) {
                    JsonObject object = resultArray.get(i).getAsJsonObject();
                    String address = object.get("vicinity").getAsString();
                    String name = object.get("name").getAsString();
                    JsonObject point = object.getAsJsonObject("geometry").getAsJsonObject("location");

                    Location location = new Location();
                    location.setLocationName(name);
                    location.setAddress(address);
                    location.setLatitude(point.get("lat").getAsDouble());
                    location.setLongitude(point.get("lng").getAsDouble());

                    mLocationList.add(location);
                }

                mLocationAdapter.refresh(mLocationList);
            }

            @Override
            public void onFail(HNError hnError) {
            }
        });
    }

    private void searchPoi(final String keyword) {
        // Searches around the current coordinates with a radius string of 10000, so before any
        // position arrives the search centers on 0,0.
        hnClientFactory.getGoogleSearchLocationList(keyword, mCurrentLatitude + "," + mCurrentLongitude,
                "10000", HNInitial.getSingleton().getGoogleServerKey(), new HNCallback<JsonObject, HNError>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        String status = jsonObject.get("status").getAsString();
                        if(!"OK".equals(status))
                            return;

                        mLocationSearchList.clear();
                        JsonArray resultArray = jsonObject.getAsJsonArray("results");
                        // Unlike the nearby search, every result is kept here, and
                        // "formatted_address" serves as the address.
                        for(JsonElement element : resultArray) {
                            JsonObject object = element.getAsJsonObject();
                            String address = object.get("formatted_address").getAsString();
                            String name = object.get("name").getAsString();
                            JsonObject point = object.getAsJsonObject("geometry").getAsJsonObject("location");

                            Location location = new Location();
                            location.setLocationName(name);
                            location.setAddress(address);
                            location.setLatitude(point.get("lat").getAsDouble());
                            location.setLongitude(point.get("lng").getAsDouble());

                            mLocationSearchList.add(location);
                        }

                        mLocationSearchAdapter.refreshSearch(mLocationSearchList);
                    }

                    @Override
                    public void onFail(HNError hnError) {

                    }
                });
    }
}
