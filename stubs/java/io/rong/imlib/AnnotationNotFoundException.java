/*
 * Stand-in for RongCloud IM (io.rong.imlib), which can't be had here: the checked exception that
 * registering a message type declares.
 */
package io.rong.imlib;

/**
 * 注册消息类型时缺少消息注解
 */
public class AnnotationNotFoundException extends Exception {
}
