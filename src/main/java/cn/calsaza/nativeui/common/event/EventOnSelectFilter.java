package cn.calsaza.nativeui.common.event;

/**
 * Carries the name of the chosen video filter; empty clears the filter.
 */
public class EventOnSelectFilter {
    private String filterName;

    /**
     * An empty name means no filter, not an unknown one.
     */
    public EventOnSelectFilter(String filterName) {
        this.filterName = filterName;
    }

    public String getFilterName() {
        return filterName;
    }
}
