/*
 * Event object carrying an integer beauty level from the constructor or setter; no range is
 * checked, so any int is stored as given.
 */
package cn.calsaza.nativeui.common.event;

public class EventOnSelectBeauty {
    public EventOnSelectBeauty(int beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    private int beautyLevel;

    public void setBeautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }


}
