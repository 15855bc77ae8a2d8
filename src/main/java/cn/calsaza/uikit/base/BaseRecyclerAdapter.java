/*
 * Contract for adapters that reload from a list or a data-to-flag map and apply localized site
 * text.
 */
package cn.calsaza.uikit.base;

import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import java.util.List;
import java.util.Map;

public interface BaseRecyclerAdapter<TData> {

    void refresh(Map<TData, Boolean> dataMap);

    void refresh(List<TData> dataList);

    void refreshText(TextSiteConfigResp textSiteConfigResp);
}
