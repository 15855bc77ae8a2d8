package cn.calsaza.nativeui.common.event;

/**
 * A marker event with no data: the filter dialog was dismissed.
 */
public class EventOnShortVideoDialogCancel {
}
