/*
 * Shows a titled five-column grid of shortcut tools and reports the tapped tool's URL through
 * OnClickConvenienceToolListener. The tool list is built once, during construction, from the
 * convenience_tool_list string array and a matching icon table. refreshText later only renames
 * those tools in place and then hands the list back to the adapter. Clicks look up the tool by
 * adapter position in mConvenienceToolList, so that list and the adapter's items must stay in the
 * same order.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.business.API;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.ConvenienceTool;
import cn.calsaza.uikit.ui.home.adapter.ConvenienceToolsAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConvenienceToolsLayout extends LinearLayout {

    private Context mContext;

    private TextView mTitleTV;
    private ConvenienceToolsAdapter mConvenienceToolAdapter;
    /**
     * Source for click lookups. refreshConvenienceTools fills it and refreshText renames its
     * entries.
     */
    private List<ConvenienceTool> mConvenienceToolList = new ArrayList<>();

    private OnClickConvenienceToolListener mListener;
    public ConvenienceToolsLayout(Context context) {
        this(context, null);
    }

    public ConvenienceToolsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConvenienceToolsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_convenience_tools, this);
        mTitleTV = rootView.findViewById(R.id.tv_title);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_convenience_tools);
        // 设置禁止上下滑动，解决滑动冲突
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));

        mConvenienceToolAdapter = new ConvenienceToolsAdapter(mContext);
        recyclerView.setAdapter(mConvenienceToolAdapter);

        // position indexes mConvenienceToolList directly, so it must be below that list's size.
        mConvenienceToolAdapter.setOnClickToolListener((v, position) -> {
            if(mListener != null) {
                mListener.onClickConvenienceTool(mConvenienceToolList.get(position).getUrl());
            }
        });

        // Runs after the adapter is created because refreshConvenienceTools calls the adapter's
        // refresh.
        refreshConvenienceTools();
    }

    /**
     * If the array is null or no tools exist, it returns after setting the title. Each tool is
     * renamed by index, and a missing or null entry gives an empty name, so ten tools and an
     * eight-entry array leave tools 8 and 9 with empty names. URLs are not rebuilt and keep the
     * names from the resource array.
     */
    public void refreshText(String convenientTools, String[] convenienceToolList) {
        mTitleTV.setText(convenientTools);
        if (convenienceToolList == null || mConvenienceToolList.isEmpty()) {
            return;
        }

        int arrayLen = convenienceToolList.length;
        for (int index = 0; index < mConvenienceToolList.size(); index++) {
            String name = arrayLen > index && convenienceToolList[index] != null ? convenienceToolList[index] : "";
            mConvenienceToolList.get(index).setToolName(name);
        }

        mConvenienceToolAdapter.refresh(mConvenienceToolList);
    }


    private void refreshConvenienceTools() {
        mConvenienceToolList.clear();

        // The resource array sets the tool count. It must not have more entries than iconIds,
        // because icons are matched to names by index and a longer array throws
        // ArrayIndexOutOfBoundsException.
        String[] names = getResources().getStringArray(R.array.convenience_tool_list);
        int[] iconIds = {R.drawable.img_tool_market, R.drawable.img_tool_hospital,
                R.drawable.img_tool_bus_station, R.drawable.img_tool_book_store,
                R.drawable.img_tool_gymnasium, R.drawable.img_tool_service_hall,
                R.drawable.img_tool_gas_station, R.drawable.img_tool_police_station,
                R.drawable.img_tool_park, R.drawable.img_tool_all};

        for (int index = 0; index < names.length; index++) {
            String name = names[index];
            int icon = iconIds[index];
            // Every entry except the last links to the list page with its name as the directory
            // parameter, and the last links to the homepage. With ten names, indices 0 to 8 get
            // list URLs and index 9 gets the homepage.
            String url = index != names.length - 1
                    ? API.getInstance().getBaseUrl() + "114_list.html?directory=" + name
                    : API.getInstance().getBaseUrl() + "114_homepage.html";
            ConvenienceTool tool = new ConvenienceTool(name, icon, url);
            mConvenienceToolList.add(tool);
        }

        mConvenienceToolAdapter.refresh(mConvenienceToolList);
    }

    public void setOnClickConvenienceToolListener(OnClickConvenienceToolListener listener) {
        mListener = listener;
    }

    public interface OnClickConvenienceToolListener {
        void onClickConvenienceTool(String link);
    }
}
