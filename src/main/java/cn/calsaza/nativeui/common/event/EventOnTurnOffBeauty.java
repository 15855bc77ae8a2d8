/*
 * Event type with no fields, so a receiver learns everything from the class itself.
 */
package cn.calsaza.nativeui.common.event;

public class EventOnTurnOffBeauty {
}
