/*
 * Paging block nested as pageInfo in each paged response here. The setters give fastjson a way to
 * fill the fields, while Gson writes the fields directly. A missing key leaves 0; for example
 * {"page":2,"totalPage":5} yields currentPage 2 and totalPage 5.
 */
package cn.calsaza.nativeui.server.resp;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

/**
 * 分页信息json（info.pageInfo）
 * Gson 和 fastjson 都会解析它，所以两种注解都要有。
 */
public class PageInfoResp {

    //当前页码
    @SerializedName("page")
    @JSONField(name = "page")
    private int currentPage;

    //总页数
    @SerializedName("totalPage")
    @JSONField(name = "totalPage")
    private int totalPage;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
