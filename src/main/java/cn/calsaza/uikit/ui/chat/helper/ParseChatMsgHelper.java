/*
 * Turns a raw JSON chat message into an HNChatMsg for display. getChatMsg picks the message class
 * from the msgType string, parses response with fastjson, multiplies the time by 1000 in place and
 * hands the object to the matching getParsed method. Each of those compares the message's sender
 * id with sendId to choose both the owner string (mine or peer) and the message type, then builds
 * a content object. Missing content fields mostly fall back to "" or 0. An unknown msgType, or
 * JSON that parses to null, yields null.
 */
package cn.calsaza.uikit.ui.chat.helper;

import android.text.TextUtils;

import cn.calsaza.nativeui.common.kumanIM.FileContent;
import cn.calsaza.nativeui.common.kumanIM.LinkContent;
import cn.calsaza.nativeui.common.kumanIM.LocationContent;
import cn.calsaza.nativeui.common.kumanIM.PrivateApplyMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateAudioMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateImageMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateLinkMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateLocationMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateRecFriendMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateTextMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateVideoMsg;
import cn.calsaza.nativeui.common.kumanIM.RecFriendContent;
import cn.calsaza.uikit.ui.chat.model.ApplyChatContent;
import cn.calsaza.uikit.ui.chat.model.AudioChatContent;
import cn.calsaza.uikit.ui.chat.model.ChatContent;
import cn.calsaza.uikit.ui.chat.model.HNChatMsg;
import cn.calsaza.uikit.ui.chat.model.ImageChatContent;
import cn.calsaza.uikit.ui.chat.model.LinkChatContent;
import cn.calsaza.uikit.ui.chat.model.LocationChatContent;
import cn.calsaza.uikit.ui.chat.model.RecFriendChatContent;
import cn.calsaza.uikit.ui.chat.model.TextChatContent;
import cn.calsaza.uikit.ui.chat.model.VideoChatContent;

import com.alibaba.fastjson.JSON;

// Message types: 32 = sent by the given sendId, 31 = received from the peer, 30 = link
public class ParseChatMsgHelper {

    /**
     * msgType selects one of eight kinds: text, image, audio, video, apply, mapshare, recfriend or
     * link. Any other value, including null, matches no branch and returns null. mine and peer are
     * the two owner strings the result can carry.
     */
    public static HNChatMsg getChatMsg(String msgType, String response, String sendId, String mine, String peer) {
        HNChatMsg msg = null;
        if ("text".equals(msgType)) {
            PrivateTextMsg pm = JSON.parseObject(response, PrivateTextMsg.class);
            if (pm != null) {
                // The time string must hold an integer, since Long.parseLong throws
                // NumberFormatException otherwise and nothing here catches it. For example, "1700"
                // becomes "1700000" before parsing continues.
                pm.setTime(String.valueOf(Long.parseLong(pm.getTime()) * 1000));
                msg = getParsedTextMessage(pm, sendId, mine, peer);
            }
        } else if ("image".equals(msgType)) {
            PrivateImageMsg pm = JSON.parseObject(response, PrivateImageMsg.class);
            if (pm != null) {
                pm.setTime(String.valueOf(Long.parseLong(pm.getTime()) * 1000));
                msg = getParsedImageMessage(pm, sendId, mine, peer);
            }
        } else if ("audio".equals(msgType)) {
            PrivateAudioMsg pm = JSON.parseObject(response, PrivateAudioMsg.class);
            if (pm != null) {
                pm.setTime(String.valueOf(Long.parseLong(pm.getTime()) * 1000));
                msg = getParsedAudioMessage(pm, sendId, mine, peer);
            }
        } else if ("video".equals(msgType)) {
            PrivateVideoMsg pm = JSON.parseObject(response, PrivateVideoMsg.class);
            if (pm != null) {
                pm.setTime(String.valueOf(Long.parseLong(pm.getTime()) * 1000));
                msg = getParsedVideoMessage(pm, sendId, mine, peer);
            }
        } else if ("apply".equals(msgType)) {
            PrivateApplyMsg pm = JSON.parseObject(response, PrivateApplyMsg.class);
            if (pm != null) {
                pm.setTime(String.valueOf(Long.parseLong(pm.getTime()) * 1000));
                msg = getParsedApplyMessage(pm, sendId, mine, peer);
            }
        } else if ("mapshare".equals(msgType)) {
            PrivateLocationMsg pm = JSON.parseObject(response, PrivateLocationMsg.class);
            if (pm != null) {
                pm.setTime(String.valueOf(Long.parseLong(pm.getTime()) * 1000));
                msg = getParsedLocationMessage(pm, sendId, mine, peer);
            }
        } else if ("recfriend".equals(msgType)) {
            PrivateRecFriendMsg pm = JSON.parseObject(response, PrivateRecFriendMsg.class);
            if (pm != null) {
                pm.setTime(String.valueOf(Long.parseLong(pm.getTime()) * 1000));
                msg = getParsedRecFriendMessage(pm, sendId, mine, peer);
            }
        } else if ("link".equals(msgType)) {
            PrivateLinkMsg pm = JSON.parseObject(response, PrivateLinkMsg.class);
            if (pm != null) {
                pm.setTime(String.valueOf(Long.parseLong(pm.getTime()) * 1000));
                msg = getParsedLinkMessage(pm, sendId, mine, peer);
            }
        }
        return msg;
    }

    /**
     * Link messages always get type 30 whatever the sender, and they return null without content
     * because every field comes from content. The owner string is still chosen by comparing sender
     * ids.
     */
    private static HNChatMsg getParsedLinkMessage(PrivateLinkMsg pm, String sendId, String mine, String peer) {
        if (pm == null || pm.getContent() == null) {
            return null;
        }

        String pm_sendId = pm.getSendId();
        // The time reaching every getParsed method has already been scaled by getChatMsg.
        long time = TextUtils.isEmpty(pm.getTime()) ? 0 : Long.parseLong(pm.getTime());

        LinkContent content = pm.getContent();
        LinkChatContent linkChatContent = new LinkChatContent(content.getLinkImage(), content.getTitle(), content.getPrice(), content.getLink(),
                pm_sendId.equals(sendId) ? mine : peer);
        return new HNChatMsg(30, time, linkChatContent);
    }

    private static HNChatMsg getParsedApplyMessage(PrivateApplyMsg pm, String sendId, String mine, String peer) {
        if (pm == null) {
            return null;
        }
        String pm_sendId = pm.getSendId();
        long time = TextUtils.isEmpty(pm.getTime()) ? 0 : Long.parseLong(pm.getTime());

        ApplyChatContent content = new ApplyChatContent(pm.getContent(), pm_sendId.equals(sendId) ? mine : peer);
        // With sendId "7", a message whose sender is "7" gets type 32 and owner mine, while a
        // sender "9" gets type 31 and owner peer.
        return new HNChatMsg(pm_sendId.equals(sendId) ? 32 : 31, time, content);
    }

    private static HNChatMsg getParsedTextMessage(PrivateTextMsg pm, String sendId, String mine, String peer) {
        if (pm == null) {
            return null;
        }
        String pm_sendId = pm.getSendId();
        long time = TextUtils.isEmpty(pm.getTime()) ? 0  : Long.parseLong(pm.getTime());
        TextChatContent content = new TextChatContent(
                ChatContent.ContentType.TEXT, pm.getContent(), pm_sendId.equals(sendId) ? mine : peer);
        return new HNChatMsg(pm_sendId.equals(sendId) ? 32 : 31, time, content);
    }

    private static HNChatMsg getParsedImageMessage(PrivateImageMsg pm, String sendId, String mine, String peer) {
        if (pm == null) {
            return null;
        }
        String pm_sendId = pm.getSendId();
        long time = TextUtils.isEmpty(pm.getTime()) ? 0 : Long.parseLong(pm.getTime());
        FileContent content = pm.getContent();

        // The image shown is the URL from getTurl; with no content the URL is "".
        ImageChatContent imageChatContent = new ImageChatContent(content == null ? "" : content.getTurl(),
                pm_sendId.equals(sendId) ? mine : peer);
        return new HNChatMsg(pm_sendId.equals(sendId) ? 32 : 31, time, imageChatContent);
    }

    private static HNChatMsg getParsedAudioMessage(PrivateAudioMsg pm, String sendId, String mine, String peer) {
        if (pm == null) {
            return null;
        }
        String pm_sendId = pm.getSendId();
        long time = TextUtils.isEmpty(pm.getTime()) ? 0 : Long.parseLong(pm.getTime());
        FileContent content = pm.getContent();

        // Without content the audio gets an empty URL and zero duration; the last argument is
        // always false here.
        AudioChatContent audioChatContent = new AudioChatContent(content == null ? "" : content.getAudioUrl(),
                content == null ? 0 : content.getAudioTime(), pm_sendId.equals(sendId) ? mine : peer, false);
        return new HNChatMsg(pm_sendId.equals(sendId) ? 32 : 31, time, audioChatContent);
    }

    private static HNChatMsg getParsedVideoMessage(PrivateVideoMsg pm, String sendId, String mine, String peer) {
        if (pm == null) {
            return null;
        }
        String pm_sendId = pm.getSendId();
        long time = TextUtils.isEmpty(pm.getTime()) ? 0 : Long.parseLong(pm.getTime());
        FileContent content = pm.getContent();

        // The video URL and duration come from the same getAudioUrl and getAudioTime getters the
        // audio message uses, with getPoster supplying the poster. Each falls back to "" or 0 when
        // content is missing.
        VideoChatContent videoChatContent = new VideoChatContent(content == null ? "" : content.getAudioUrl(),
                content == null ? "" : content.getPoster(), content == null ? 0 : content.getAudioTime(),
                pm_sendId.equals(sendId) ? mine : peer, false);
        return new HNChatMsg(pm_sendId.equals(sendId) ? 32 : 31, time, videoChatContent);
    }

    private static HNChatMsg getParsedRecFriendMessage(PrivateRecFriendMsg pm, String sendId, String mine, String peer) {
        if (pm == null) {
            return null;
        }
        String pm_sendId = pm.getSendId();
        long time = TextUtils.isEmpty(pm.getTime()) ? 0 : Long.parseLong(pm.getTime());
        RecFriendContent content = pm.getContent();

        RecFriendChatContent recFriendChatContent = new RecFriendChatContent(pm_sendId.equals(sendId) ? mine : peer,
                content == null ? "" : content.getFriendId(), content == null ? "" : content.getFriendName(),
                content == null ? "" : content.getFriendAvatar());
        // Same sender rule as the other kinds: 32 when the sender id matches sendId, otherwise 31.
        int type = pm_sendId.equals(sendId) ? 32 : 31;
        return new HNChatMsg(type, time, recFriendChatContent);
    }

    private static HNChatMsg getParsedLocationMessage(PrivateLocationMsg pm, String sendId, String mine, String peer) {
        if (pm == null) {
            return null;
        }
        String pm_sendId = pm.getSendId();
        long time = TextUtils.isEmpty(pm.getTime()) ? 0 : Long.parseLong(pm.getTime());
        LocationContent content = pm.getContent();

        // Latitude and longitude are passed as strings. With no content, all five location fields
        // become "".
        LocationChatContent locationChatContent = new LocationChatContent(pm_sendId.equals(sendId) ? mine : peer,
                content == null ? "" : content.getLatitude(), content == null ? "" : content.getLongitude(),
                content == null ? "" : content.getLocationName(), content == null ? "" : content.getLocationAddress(),
                content == null ? "" : content.getMapImage());
        return new HNChatMsg(pm_sendId.equals(sendId) ? 32 : 31, time, locationChatContent);
    }
}
