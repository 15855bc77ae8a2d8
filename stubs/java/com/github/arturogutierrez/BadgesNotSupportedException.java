/*
 * Stand-in for Badges (com.github.arturogutierrez), which Maven Central does not serve: a small
 * working replacement of the members this app calls.
 */
package com.github.arturogutierrez;

/**
 * 当前桌面（Launcher）不支持应用图标角标时抛出
 */
public class BadgesNotSupportedException extends Exception {

    public BadgesNotSupportedException(String message) {
        super(message);
    }
}
