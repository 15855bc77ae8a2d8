/*
 * Gson binds the whole envelope here: the state code, plus the info array mapped onto the
 * navigation list through SerializedName.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 所有底部导航json
 */
public class AllBottomNavigationResp {

    //状态码，100 为成功
    private int state;

    //底部导航列表
    @SerializedName("info")
    private List<BottomNavigationResp> allBottomNavigationList;

    public int getState() {
        return state;
    }

    /**
     * Null if info is absent from the JSON, because Gson leaves the field unset.
     */
    public List<BottomNavigationResp> getAllBottomNavigationList() {
        return allBottomNavigationList;
    }
}
