package cn.calsaza.nativeui.common.event;

/**
 * A marker event with no data: the live stream reached its time limit.
 */
public class EventOnLiveTimeTop {
}
