/*
 * Describes one video filter entry: an alias, a display name, a drawable resource id and a
 * selected flag, all readable and writable through getters and setters. It has no Parcelable
 * support, unlike the album models.
 */
package cn.calsaza.nativeui.dynamic.model;

public class VideoFilter {

    private  String filterAlias;
    private String filterName;
    private int filterDrawableRes;
    private boolean isFilterSelect;

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterDrawableRes(int filterDrawableRes) {
        this.filterDrawableRes = filterDrawableRes;
    }

    public int getFilterDrawableRes() {
        return filterDrawableRes;
    }

    public void setFilterSelect(boolean filterSelect) {
        isFilterSelect = filterSelect;
    }

    public boolean isFilterSelect() {
        return isFilterSelect;
    }

    public void setFilterAlias(String filterAlias) {
        this.filterAlias = filterAlias;
    }

    public String getFilterAlias() {
        return filterAlias;
    }

    /**
     * Leaves the alias null and the selected flag false; a caller that needs either uses the
     * setters or the four-argument constructor.
     */
    public VideoFilter(String filterName,int filterDrawableRes){
        this.filterName=filterName;
        this.filterDrawableRes=filterDrawableRes;
    }



    public VideoFilter(String filterAlias, String filterName, int filterDrawableRes, boolean filterSelect){
        this.filterAlias=filterAlias;
        this.filterName=filterName;
        this.filterDrawableRes=filterDrawableRes;
        this.isFilterSelect=filterSelect;
    }
}
