package cn.calsaza.nativeui.common.event;

/**
 * A marker event with no data: pages reload and re-read their texts.
 */
public class EventOnForcePageReload {
}
