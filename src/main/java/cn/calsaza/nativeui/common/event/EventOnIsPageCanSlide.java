package cn.calsaza.nativeui.common.event;

/**
 * Tells whether the page may slide again; false while a recording runs.
 */
public class EventOnIsPageCanSlide {
    private boolean pageCanSlide;

    /**
     * Immutable once built; every change of state needs a new event.
     */
    public EventOnIsPageCanSlide(boolean pageCanSlide) {
        this.pageCanSlide = pageCanSlide;
    }

    public boolean isPageCanSlide() {
        return pageCanSlide;
    }
}
