/*
 * Holds one forum category read from JSON: key id fills categoryId and key typename fills
 * typeName, and both are read-only.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 贴吧分类json
 */
public class CategoryResp {

    //分类id
    @SerializedName("id")
    private int categoryId;

    //分类名称
    @SerializedName("typename")
    private String typeName;

    public int getCategoryId() {
        return categoryId;
    }

    public String getTypeName() {
        return typeName;
    }
}
