package cn.calsaza.nativeui.common.event;

/**
 * A marker event with no data: active pages reload their content.
 */
public class EventOnPageRefresh {
}
