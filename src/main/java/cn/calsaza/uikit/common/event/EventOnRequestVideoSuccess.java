/*
 * Event that holds the list of videos found on the device, passed on by reference and possibly
 * null.
 */
package cn.calsaza.uikit.common.event;

import cn.calsaza.uikit.ui.post.video.Album;

import java.util.List;

/**
 * Carries the videos found on the device.
 */
public class EventOnRequestVideoSuccess {
    private List<Album> videoList;

    public EventOnRequestVideoSuccess(List<Album> videoList) {
        this.videoList = videoList;
    }

    public List<Album> getVideoList() {
        return videoList;
    }
}
