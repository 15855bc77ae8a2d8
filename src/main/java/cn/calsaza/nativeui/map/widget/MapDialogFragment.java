/*
 * Shows a bottom-anchored dialog that lets the user pick a Baidu, Gaode or Google map app to
 * navigate to one destination. newInstance packs the title, coordinates and three visibility flags
 * into the fragment arguments, and onCreate copies them into fields through initData.
 * onCreateDialog then inflates the layout, wires and hides the option rows, replaces texts from
 * the multi-language JSON, and pins the window to the bottom. Each option builds a URI from the
 * stored title and coordinates and starts an activity with it.
 */
package cn.calsaza.nativeui.map.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import com.google.gson.Gson;

import java.util.Locale;

/**
 * 选择导航应用Dialog
 */
public class MapDialogFragment extends DialogFragment {

	/** 参数：地图标题 */
	private static final String EXTRA_MAP_TITLE = "cn.calsaza.nativeui.map.widget.mapTitle";
	/** 参数：标题纬度 */
	private static final String EXTRA_LATITUDE = "cn.calsaza.nativeui.map.widget.latitude";
	/** 参数：标题经度 */
	private static final String EXTRA_LONGITUDE = "cn.calsaza.nativeui.map.widget.longitude";
	/** 参数：百度地图展示 */
	private static final String EXTRA_IS_SHOW_BAIDU = "cn.calsaza.nativeui.map.widget.baidu";
	/** 参数：高德地图展示 */
	private static final String EXTRA_IS_SHOW_GAODE = "cn.calsaza.nativeui.map.widget.gaode";
	/** 参数：Google地图展示 */
	private static final String EXTRA_IS_SHOW_GOOGLE = "cn.calsaza.nativeui.map.widget.google";

	/**
	 * Assigned in initView; refreshText writes to all four, so it relies on initView having run
	 * first.
	 */
	private TextView titleTV;
	private TextView baiduTV;
	private TextView gaoDeTV;
	private TextView googleTV;

	/**
	 * Shown in the title and used as the destination name in the Baidu and Gaode URIs; it is ""
	 * when the argument is missing.
	 */
	private String mTitle;

	/**
	 * Default to 0 when absent and are concatenated in Java's double form, e.g. 30.5 becomes
	 * "30.5".
	 */
	private double mLatitude;
	private double mLongitude;
	/**
	 * 百度地图相关
	 */
	// 是否展示
	private boolean mIsShowBaidu;

	/**
	 * 高德地图相关
	 */
	// 是否展示
	private boolean mIsShowGaoDe;

	/**
	 * GOOGLE地图相关
	 */
	// 是否展示
	private boolean mIsShowGoogle;

	/**
	 * Dialog展示方法
	 * 
	 * @param title
	 *            地图标题
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param isShowBaidu
	 *            是否展示百度地图
	 * @param isShowGaoDe
	 *            是否展示高德地图
	 * @param isShowGoogle
	 *            是否展示google地图
	 * @return MapDialogFragment
	 */
	public static MapDialogFragment newInstance(String title, double latitude, double longitude, boolean isShowBaidu,
												boolean isShowGaoDe, boolean isShowGoogle) {
		// Arguments are kept by the framework across fragment recreation, so initData can read
		// them again in onCreate.
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_MAP_TITLE, title);
		bundle.putDouble(EXTRA_LATITUDE, latitude);
		bundle.putDouble(EXTRA_LONGITUDE, longitude);
		bundle.putBoolean(EXTRA_IS_SHOW_BAIDU, isShowBaidu);
		bundle.putBoolean(EXTRA_IS_SHOW_GAODE, isShowGaoDe);
		bundle.putBoolean(EXTRA_IS_SHOW_GOOGLE, isShowGoogle);
		MapDialogFragment fragment = new MapDialogFragment();
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs in onCreate so the fields are filled before the framework calls onCreateDialog,
		// which reads them.
		initData();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
		// The no-title feature has to be requested before setContentView, or the window rejects
		// it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = dialog.getWindow();
		// The decor view only supplies layout params for inflation; attachToRoot is false because
		// setContentView attaches the view.
		ViewGroup container = window != null ? (ViewGroup) window.getDecorView() : null;

		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_map, container, false);
		initView(rootView);
		// Must follow initView because it writes to the views; when a site config exists it
		// overwrites the resource title set there.
		refreshText();

		dialog.setContentView(rootView);
		dialog.setCanceledOnTouchOutside(true);
		setLocation(dialog);

		return dialog;
	}

	/**
	 * 设置Dialog位于底部、宽度铺满
	 *
	 * @param dialog
	 */
	private void setLocation(Dialog dialog) {
		Window window = dialog.getWindow();
		if (window == null) {
			return;
		}

		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Bottom gravity with full width gives a sheet along the bottom edge; wrap height means
		// rows set to GONE shrink it.
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setAttributes(layoutParams);
	}

	private void initData() {
		Bundle extras = getArguments();
		// Relies on creation through newInstance so that arguments exist; absent flags default to
		// true, so each app is shown unless turned off.
		mTitle = extras.getString(EXTRA_MAP_TITLE, "");
		mLatitude = extras.getDouble(EXTRA_LATITUDE, 0);
		mLongitude = extras.getDouble(EXTRA_LONGITUDE, 0);
		mIsShowBaidu = extras.getBoolean(EXTRA_IS_SHOW_BAIDU, true);
		mIsShowGaoDe = extras.getBoolean(EXTRA_IS_SHOW_GAODE, true);
		mIsShowGoogle = extras.getBoolean(EXTRA_IS_SHOW_GOOGLE, true);
	}

	private void initView(View rootView) {
		titleTV = rootView.findViewById(R.id.tv_map_title);
		// Uses the map_title string resource with mTitle as its format argument.
		titleTV.setText(getString(R.string.map_title, mTitle));

		baiduTV = rootView.findViewById(R.id.tv_baidu);
		baiduTV.setOnClickListener(view -> skipToBaidu());
		// GONE rather than INVISIBLE, so hidden options take no space in the sheet.
		baiduTV.setVisibility(mIsShowBaidu ? View.VISIBLE : View.GONE);

		gaoDeTV = rootView.findViewById(R.id.tv_gaode);
		gaoDeTV.setOnClickListener(view -> skipToGaoDe());
		gaoDeTV.setVisibility(mIsShowGaoDe ? View.VISIBLE : View.GONE);

		googleTV = rootView.findViewById(R.id.tv_google);
		googleTV.setOnClickListener(view -> skipToGoogle());
		googleTV.setVisibility(mIsShowGoogle ? View.VISIBLE : View.GONE);
	}

	/**
	 * 刷新文本
	 */
	public void refreshText() {
		if (getActivity() == null) {
			return;
		}

		// A null parse result or a missing site config returns early and leaves the texts from
		// initView in place.
		String multilanguage = MultiLanguageUtils.getMultiLanguageJson(getActivity());
		MultiLanguageTextResp textResp = new Gson().fromJson(multilanguage, MultiLanguageTextResp.class);
		TextSiteConfigResp siteConfig = textResp == null ? null : textResp.getSiteConfig();

		if (siteConfig == null) {
			return;
		}

		// A null text is set as "", so that button shows blank instead of its resource text.
		baiduTV.setText(siteConfig.getTextBaiduMap() == null ? "" : siteConfig.getTextBaiduMap());
		gaoDeTV.setText(siteConfig.getTextGaodeMap() == null ? "" : siteConfig.getTextGaodeMap());
		googleTV.setText(siteConfig.getTextGoogleMap() == null ? "" : siteConfig.getTextGoogleMap());
		// The configured text is a format pattern with mTitle as argument, e.g. "Go to %s" with
		// title "Park" gives "Go to Park"; a null pattern gives an empty title.
		titleTV.setText(String.format(Locale.getDefault(), siteConfig.getTextNaviSomeWhere() == null ? "" : siteConfig.getTextNaviSomeWhere(), mTitle));
	}

	// 打开百度地图
	private void skipToBaidu() {
		Intent intent = new Intent();
		// For title "A" at 30.5, 114.3 this gives destination=name:A|latlng:30.5,114.3 with
		// driving mode.
		intent.setData(Uri.parse("baidumap://map/direction?" + "destination=name:" + mTitle + "|latlng:" + mLatitude
				+ "," + mLongitude + "&mode=driving" + "&src=andr.baidu.openAPIdemo"));
		startActivity(intent);
	}

	// 打开高德地图
	private void skipToGaoDe() {
		StringBuilder stringBuilder = new StringBuilder();
		// Builds a route plan whose start is named as the current location and whose destination
		// is dlat, dlon and dname; dev and t are passed as fixed 0 values.
		stringBuilder
				.append("amapuri://route/plan/?")
				.append("&sourceApplication=")
				.append("火鸟门户sid=BGVIS1").append("&sname=").append("我的位置").append("&did=BGVIS2")
				.append("&dlat=").append(mLatitude).append("&dlon=").append(mLongitude).append("&dname=").append(mTitle)
				.append("&dev=0").append("&t=0");
		Intent intent = new Intent();
		intent.setData(Uri.parse(stringBuilder.toString()));
		startActivity(intent);
	}

	// 打开google地图
	private void skipToGoogle() {
		// Only the coordinates go into daddr; the title is not used for Google.
		Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?&daddr=" + mLatitude + "," + mLongitude);
		Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
		// Restricting the package to the Google Maps app and checking resolveActivity means
		// nothing starts when that app is not installed.
		mapIntent.setPackage("com.google.android.apps.maps");
		if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
			startActivity(mapIntent);
		}
	}

}
