/*
 * Holds the app configuration that fastjson binds from JSON, with each @JSONField name mapping one
 * cfg_* key (or the template key) onto a field. The three object-valued keys bind into the nested
 * Login, Started and Guide classes, while the rest stay raw strings. Two getters normalise values
 * instead of returning them as stored: getHomeSkin falls back to "skin1" for anything outside a
 * fixed list, and Started.getTime turns its string into an int with 0 as the fallback. toString
 * prints a multi-line summary of the index, map type and the three nested sections.
 */
package cn.calsaza.business.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/*APP配置信息
* */
public class AppConfigModel implements Serializable {

    /**
     * cfg_android_index: 2;http://domain/nowmall/ ;5; http://domain/nsweb/mobile/newlog.html
     * cfg_map_current : baidu
     * cfg_guide : {"android":["www.baidu.com","www.so.com"]}
     * cfg_startad : {"time":"1","src":"www.baidu.com","link":"http://www.baidu.com"}
     * cfg_loginconnect : {"qq":"az,app","wechat":"az,app","sina":"az,app"}
     * template : tieba
     */

    @JSONField(name = "cfg_basehost")
    private String basHost;
    /**
     * Each annotation names the JSON key fastjson uses for the field below it; no field has an
     * initializer, so a key absent from the input leaves its field null.
     */
    @JSONField(name = "cfg_android_index")
    private String androidIndex;
    @JSONField(name = "cfg_ios_index")
    private String iosIndex;
    @JSONField(name = "cfg_user_index")
    private String userIndex;
    @JSONField(name = "cfg_map_current")
    private String currentMapType;
    /**
     * cfg_guide, cfg_startad and cfg_loginconnect hold JSON objects, so these three fields use the
     * nested classes below rather than strings.
     */
    @JSONField(name = "cfg_guide")
    private Guide guide;
    @JSONField(name = "cfg_startad")
    private Started started;
    @JSONField(name = "cfg_loginconnect")
    private Login loginConnect;
    @JSONField(name = "cfg_webname")
    private String webName;
    @JSONField(name = "cfg_shortname")
    private String shortName;
    /**
     * The template key is stored exactly as received here; only getHomeSkin checks it against the
     * allowed skins.
     */
    @JSONField(name = "template")
    private String homeSkin;


    public void setIosIndex(String iosIndex) {
        this.iosIndex = iosIndex;
    }

    public String getIosIndex() {
        return iosIndex;
    }

    public void setUserIndex(String userIndex) {
        this.userIndex = userIndex;
    }

    public String getUserIndex() {
        return userIndex;
    }

    public void setAndroidIndex(String androidIndex) {
        this.androidIndex = androidIndex;
    }

    public void setCurrentMapType(String currentMapType) {
        this.currentMapType = currentMapType;
    }

    public String getCurrentMapType() {
        return currentMapType;
    }

    public void setBasHost(String basHost) {
        this.basHost = basHost;
    }

    public String getBasHost() {
        return basHost;
    }

    public void setWebName(String webName) {
        this.webName = webName;
    }

    public String getWebName() {
        return webName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getAndroidIndex() {
        return androidIndex;
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    public Guide getGuide() {
        return guide;
    }

    public void setStarted(Started started) {
        this.started = started;
    }

    public Started getStarted() {
        return started;
    }

    public void setLoginConnect(Login loginConnect) {
        this.loginConnect = loginConnect;
    }

    public Login getLoginConnect() {
        return loginConnect;
    }

    /**
     * 当前频道皮肤选择;如果是以下值 则指定以下值，否则为 skin1
     * skin1
     * skin2
     * house
     * job
     * info
     * tieba
     * waimai
     * article
     */
    public String getHomeSkin() {
        // The literal comes first in each equals call, so a null homeSkin fails every test without
        // a NullPointerException and falls through to the default. For example, "tieba" is
        // returned unchanged, while null, "" or "skin3" all yield "skin1".
        if ("skin1".equals(homeSkin) || "skin2".equals(homeSkin) || "house".equals(homeSkin)
                || "job".equals(homeSkin) || "info".equals(homeSkin) || "tieba".equals(homeSkin)
                || "waimai".equals(homeSkin) || "article".equals(homeSkin)) {
            return homeSkin;
        }
        return "skin1";
    }

    /**
     * Stores any value, even one outside the allowed list; the check happens only when the value
     * is read back through getHomeSkin.
     */
    public void setHomeSkin(String homeSkin) {
        this.homeSkin = homeSkin;
    }

    @Override
    public String toString() {
        // Sections missing from the config (cfg_guide, cfg_startad, cfg_loginconnect, or a guide
        // with no android list) are printed without their values.
        StringBuilder builder = new StringBuilder();

        // Only androidIndex, currentMapType and the three nested sections are printed; basHost,
        // iosIndex, userIndex, webName, shortName and homeSkin do not appear in the output.
        builder.append("androidIndex:").append(androidIndex);
        builder.append("\n");
        builder.append("currentMapType:").append(currentMapType);
        builder.append("\n");

        builder.append("guide:");
        if (guide != null && guide.getAndroid() != null) {
            for (String imgPath : guide.getAndroid()) {
                // Each guide entry is followed by four spaces, including the last one, so the line
                // ends with a trailing separator.
                builder.append(imgPath).append("    ");
            }
        }
        builder.append("\n");

        builder.append("started:");
        if (started != null) {
            // The value goes through getTime, so a non-numeric or empty time string prints as 0
            // rather than as the raw text.
            builder.append("time=").append(started.getTime()).append("    ");
            builder.append("src=").append(started.getSrc()).append("    ");
            builder.append("link=").append(started.getLink()).append("    ");
        }
        builder.append("\n");

        builder.append("loginConnect:");
        if (loginConnect != null) {
            builder.append("qq=").append(loginConnect.getQQ()).append("    ");
            builder.append("wechat=").append(loginConnect.getWechat()).append("    ");
            builder.append("sina=").append(loginConnect.getSina()).append("    ");
        }
        builder.append("\n");

        return builder.toString();
    }

    /**
     * 登录参数
     */
    public static class Login {
        /**
         * qq : az,app
         * wechat : az,app
         * sina : az,app
         */

        private String qq;
        /**
         * Like qq, these values are kept as raw strings and are never split or parsed in this
         * class.
         */
        private String wechat;
        private String sina;

        public void setQQ(String QQ) {
            this.qq = QQ;
        }

        public String getQQ() {
            return qq;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public String getWechat() {
            return wechat;
        }

        public void setSina(String sina) {
            this.sina = sina;
        }

        public String getSina() {
            return sina;
        }

    }

    /**
     * 启动页
     */
    public static class Started {
        /**
         * time : 1
         * src : www.baidu.com
         * link : http://www.baidu.com
         */

        private String time;
        private String src;
        private String link;

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Returns 0 when no usable number is stored, so callers always receive an int rather than
         * a null string.
         */
        public int getTime() {
            if (time != null && !TextUtils.isEmpty(time)) {
                // isDigitsOnly rejects signs and decimal points, so "5" gives 5, while "-1" and
                // "1.5" both give 0. A digit string beyond int range, such as "99999999999", still
                // reaches parseInt, which throws NumberFormatException.
                if (TextUtils.isDigitsOnly(time)) {
                    return Integer.parseInt(time);
                }
            }
            return 0;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getSrc() {
            return src;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * 引导页
     */
    public static class Guide {
        /**
         * Stays null when the guide object has no android key; toString checks for that before
         * looping.
         */
        private List<String> android;

        public void setAndroid(List<String> android) {
            this.android = android;
        }

        public List<String> getAndroid() {
            return android;
        }
    }

}
