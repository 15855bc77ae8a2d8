/*
 * Gson target for the function-navigation envelope: state, plus the info array bound to a list of
 * FuncResp.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 所有功能导航json
 */
public class AllFuncNavigationResp {

    //状态码，100 为成功
    private int state;

    //功能模块列表
    @SerializedName("info")
    private List<FuncResp> funcRespList;

    public int getState() {
        return state;
    }

    public List<FuncResp> getFuncRespList() {
        return funcRespList;
    }
}
