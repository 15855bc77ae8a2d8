package cn.calsaza.nativeui.common.event;

/**
 * A marker event with no data: a post editor became empty on delete.
 */
public class EventOnPostEditIsEmpty {
}
