/*
 * Holds one featured job posting read from JSON. Keys typename, experience and educational are
 * renamed to position, workYears and education, while the remaining keys match by field name.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 精选招聘json
 */
public class EnterpriseRecruitResp {

    //职位名称
    private String title;

    //薪资
    private String salary;

    //职位类别
    @SerializedName("typename")
    private String position;

    //工作经验
    @SerializedName("experience")
    private String workYears;

    //学历
    @SerializedName("educational")
    private String education;

    //置顶标记，调用方按 0 视为置顶
    private int top;

    //职位属性，含 u 表示急聘
    private String property;

    //详情链接
    private String url;

    public String getTitle() {
        return title;
    }

    public String getSalary() {
        return salary;
    }

    public String getPosition() {
        return position;
    }

    public String getWorkYears() {
        return workYears;
    }

    public String getEducation() {
        return education;
    }

    public int getTop() {
        return top;
    }

    /**
     * Returns the property string unparsed. Testing whether it contains u is left to the caller,
     * and the value is null when the key is absent.
     */
    public String getProperty() {
        return property;
    }

    public String getUrl() {
        return url;
    }
}
