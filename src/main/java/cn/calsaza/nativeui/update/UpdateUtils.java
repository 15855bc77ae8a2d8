/*
 * Turns the update-config JSON into an AppVersion by reading the object at cfg_app_info.android
 * and copying its six fields. Parse errors are logged, not thrown.
 */
package cn.calsaza.nativeui.update;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新工具类
 */

public class UpdateUtils {

    /**
     * 解析json提取升级信息
     */
    public static AppVersion parseNormalUpdateInfo(String data) {
        // The setters run only after every key is read. So any JSONException leaves every string
        // null and the force flag false, and UpdateChecker treats the empty version as up to date.
        AppVersion version = new AppVersion();

        try {
            JSONObject jObject = new JSONObject(data);
            String version_ = "";
            String update_ = "";
            String size_ = "";
            String note_ = "";
            String url_ = "";
            boolean force_ = false;

            jObject = jObject.getJSONObject("cfg_app_info");
            jObject = jObject.getJSONObject("android");

            // getString throws when a key is absent, so all six keys must be present for any field
            // to be set.
            version_ = jObject.getString(AppVersion.VERSION);
            update_ = jObject.getString(AppVersion.UPDATE);
            size_ = jObject.getString(AppVersion.SIZE);
            note_ = jObject.getString(AppVersion.NOTE);
            url_ = jObject.getString(AppVersion.URL);
            // Only the number 1 means a forced update; any other number does not. A value that
            // cannot be read as a number throws.
            force_ = (jObject.getInt(AppVersion.FORCE) == 1) ? true : false;

            version.setVersionCode(version_);
            version.setUpdateTime(update_);
            version.setSize(size_);
            version.setUpdateNote(note_);
            version.setUpdateUrl(url_);
            version.setIsForceUpdate(force_);
        } catch (JSONException e) {
            Log.e("UpdateUtils", "parse json error", e);
        }

        return version;
    }
}
