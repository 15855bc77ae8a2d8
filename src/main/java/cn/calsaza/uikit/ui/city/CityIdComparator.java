/*
 * Sorts cities by numeric id, smallest first. An id that Long.parseLong rejects, null included,
 * maps to Long.MAX_VALUE, so such cities sort last and tie with each other.
 */
package cn.calsaza.uikit.ui.city;

import cn.calsaza.nativeui.server.resp.SiteCityResp;

import java.util.Comparator;

/**
 * 按城市id从小到大排序；id不是数字时排在最后
 */
public class CityIdComparator implements Comparator<SiteCityResp> {

    @Override
    public int compare(SiteCityResp o1, SiteCityResp o2) {
        return Long.compare(parseId(o1), parseId(o2));
    }

    private long parseId(SiteCityResp resp) {
        try {
            return Long.parseLong(resp.getCityId());
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}
