/*
 * Turns a flat city list into ordered groups for the picker and filters it for search.
 * groupCityByAlpha does the grouping, and getUpperAlphabet reruns it and keeps only the titles, so
 * both outputs share one order. Null entries are skipped by both grouping and search.
 */
package cn.calsaza.uikit.ui.city;

import android.text.TextUtils;

import cn.calsaza.nativeui.server.resp.SiteCityResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 城市列表的分组与搜索。
 * The hot group (if any city is hot) comes first, then one group per upper-case first letter of
 * the pinyin in A-Z order, so the index bar and the grouped list share the same positions.
 */
public class CityUtils {

    private CityUtils() {
    }

    /**
     * 索引栏的字母：热门文字在前，之后是出现过的首字母
     */
    public static List<String> getUpperAlphabet(List<SiteCityResp> cityList, String hotModel) {
        List<String> alphabet = new ArrayList<>();
        for (AlphaCity alphaCity : groupCityByAlpha(cityList, hotModel)) {
            alphabet.add(alphaCity.getAlpha());
        }
        return alphabet;
    }

    /**
     * 按首字母分组；热门城市另外放在最前面的“热门”分组里
     */
    public static List<AlphaCity> groupCityByAlpha(List<SiteCityResp> cityList, String hotModel) {
        List<SiteCityResp> hotList = new ArrayList<>();
        // TreeMap keeps keys in String order, so "#" sorts before "A" and becomes the first letter
        // group after the hot one.
        Map<String, List<SiteCityResp>> alphaMap = new TreeMap<>();
        for (SiteCityResp city : cityList) {
            if (city == null) {
                continue;
            }
            // A hot city also stays in its letter group, so it is listed twice: once under the hot
            // title and once under, say, "B".
            if (city.isHot()) {
                hotList.add(city);
            }
            String alpha = getUpperFirstLetter(city);
            List<SiteCityResp> list = alphaMap.get(alpha);
            if (list == null) {
                list = new ArrayList<>();
                alphaMap.put(alpha, list);
            }
            list.add(city);
        }

        List<AlphaCity> result = new ArrayList<>();
        // With no hot city there is no hot group, and hotModel goes unused.
        if (!hotList.isEmpty()) {
            result.add(new AlphaCity(hotModel, hotList));
        }
        for (Map.Entry<String, List<SiteCityResp>> entry : alphaMap.entrySet()) {
            result.add(new AlphaCity(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    /**
     * 按中文名或拼音搜索城市，拼音不区分大小写
     */
    public static List<SiteCityResp> getCitySearchList(List<SiteCityResp> cityList, String query) {
        List<SiteCityResp> result = new ArrayList<>();
        String lowerQuery = query.toLowerCase(Locale.ENGLISH);
        for (SiteCityResp city : cityList) {
            if (city == null) {
                continue;
            }
            String name = city.getChineseName() == null ? "" : city.getChineseName();
            String pinyin = city.getPinyin() == null ? "" : city.getPinyin().toLowerCase(Locale.ENGLISH);
            // The name matches anywhere and is case-sensitive; the pinyin matches only at its
            // start, e.g. "Bei" matches "beijing". An empty query matches every non-null city.
            if (name.contains(query) || pinyin.startsWith(lowerQuery)) {
                result.add(city);
            }
        }
        return result;
    }

    /**
     * 拼音首字母大写；没有拼音或不是字母时归到 "#"
     */
    private static String getUpperFirstLetter(SiteCityResp city) {
        String pinyin = city.getPinyin();
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        // Only the first char decides: "xi'an" goes under "X", and a pinyin starting with a digit
        // goes under "#".
        char first = Character.toUpperCase(pinyin.charAt(0));
        if (first < 'A' || first > 'Z') {
            return "#";
        }
        return String.valueOf(first);
    }
}
