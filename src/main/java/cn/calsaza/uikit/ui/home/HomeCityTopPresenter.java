/*
 * Builds one flipper page with up to two top news rows and a shared banner image. The two
 * TopNewsInfo items are fixed at construction. getView inflates a new view on each call and fills
 * each row from its item. Taps go to the listener as it stands at tap time, so
 * setOnClickCityTopListener may be called before or after getView. The banner uses the first
 * item's show URL if it has one, otherwise the second item's, otherwise the banner is removed.
 */
package cn.calsaza.uikit.ui.home;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.TopNewsInfo;

import com.facebook.drawee.view.SimpleDraweeView;

public class HomeCityTopPresenter extends BasePresenter{

	private Context context;
	/**
	 * Either item may be null; a null item makes its row INVISIBLE, so the row keeps its space
	 * instead of collapsing the layout.
	 */
	private TopNewsInfo topNewsInfo1,topNewsInfo2;
	private OnClickCityTopListener listener;

	public HomeCityTopPresenter(@NonNull Context context, TopNewsInfo topNewsInfo1, TopNewsInfo topNewsInfo2) {
		this.context = context;
		this.topNewsInfo1 = topNewsInfo1;
		this.topNewsInfo2 = topNewsInfo2;
	}

	public void setOnClickCityTopListener(OnClickCityTopListener cityTopListener) {
		listener = cityTopListener;
	}

	@Override
	public View getView() {
		View view = LayoutInflater.from(context).inflate(R.layout.flipper_item_city_top,null);

		LinearLayout layout_news1 = view.findViewById(R.id.layout_news1);
		// Both the listener and the item are checked, because the row and its click handler exist
		// even when the item is null.
		layout_news1.setOnClickListener(v->{
			if (listener != null && topNewsInfo1 != null) {
				listener.clickTop(topNewsInfo1);
			}
		});
		LinearLayout layout_news2 = view.findViewById(R.id.layout_news2);
		layout_news2.setOnClickListener(v->{
			if (listener != null && topNewsInfo2 != null) {
				listener.clickTop(topNewsInfo2);
			}
		});

		TextView type1 = view.findViewById(R.id.tv_type1);
		TextView news1 = view.findViewById(R.id.tv_news1);

		if (topNewsInfo1 != null) {
			// A null or empty type hides the label with GONE so the title takes its place;
			// otherwise the type is formatted through the city_top_type string resource.
			if (!TextUtils.isEmpty(topNewsInfo1.getType())) {
				type1.setVisibility(View.VISIBLE);
				type1.setText(context.getString(R.string.city_top_type,topNewsInfo1.getType()));
			} else {
				type1.setVisibility(View.GONE);
			}
			// The title is parsed as HTML, so markup in it shows as styled text rather than
			// literally.
			news1.setText(Html.fromHtml(topNewsInfo1.getTitle()));
		} else {
			layout_news1.setVisibility(View.INVISIBLE);
		}


		TextView type2 = view.findViewById(R.id.tv_type2);
		TextView news2 = view.findViewById(R.id.tv_news2);
		if (topNewsInfo2 != null) {
			if (!TextUtils.isEmpty(topNewsInfo2.getType())) {
				type2.setVisibility(View.VISIBLE);
				type2.setText(context.getString(R.string.city_top_type,topNewsInfo2.getType()));
			} else {
				type2.setVisibility(View.GONE);
			}
			news2.setText(Html.fromHtml(topNewsInfo2.getTitle()));
		} else {
			layout_news2.setVisibility(View.INVISIBLE);
		}

		SimpleDraweeView iv_city_top_show = view.findViewById(R.id.iv_city_top_show);

		// Example: if item 1 has no show URL and item 2 has one, the banner shows item 2's image
		// and a tap reports item 2.
		if (topNewsInfo1 != null && !TextUtils.isEmpty(topNewsInfo1.getTopShowUrl())) {
			iv_city_top_show.setImageURI(Uri.parse(topNewsInfo1.getTopShowUrl()));
			iv_city_top_show.setVisibility(View.VISIBLE);
			iv_city_top_show.setOnClickListener(v->{
				if (listener != null) {
					listener.clickTop(topNewsInfo1);
				}
			});
		} else if (topNewsInfo2 != null && !TextUtils.isEmpty(topNewsInfo2.getTopShowUrl())) {
			iv_city_top_show.setImageURI(Uri.parse(topNewsInfo2.getTopShowUrl()));
			iv_city_top_show.setVisibility(View.VISIBLE);
			iv_city_top_show.setOnClickListener(v->{
				if (listener != null) {
					listener.clickTop(topNewsInfo2);
				}
			});
		} else {
			iv_city_top_show.setVisibility(View.GONE);
		}

		return view;
	}

	public interface OnClickCityTopListener{

		void clickTop(TopNewsInfo info);
	}
}
