package cn.calsaza.uikit.common.event;

/**
 * A marker event with no data: a touch started at the swipe-back edge, so no new page opens.
 */
public class EventOnTouchSwipeEdge {
}
