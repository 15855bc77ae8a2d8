/*
 * Gson model of the forum category reply. Here info is a JSON array that maps straight into
 * categoryList, and a missing info key leaves the list null.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 贴吧分类列表json
 */
public class PostCategoryListResp {

    //状态码，100 为成功
    private int state;

    //分类列表
    @SerializedName("info")
    private List<CategoryResp> categoryList;

    public List<CategoryResp> getCategoryList() {
        return categoryList;
    }
}
