/*
 * Holds one recent resume card read from JSON. Keys photo, salary, workyear, educational, job and
 * addr are renamed, while name, sex, age and url match by field name. Work years and salary stay
 * strings, while sex and age are ints.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 最新简历json
 */
public class NewestResumeResp {

    //头像
    @SerializedName("photo")
    private String photoUrl;

    //姓名
    private String name;

    //期望薪资
    @SerializedName("salary")
    private String expectSalary;

    //性别 1为女
    private int sex;

    //年龄
    private int age;

    //工作年限
    @SerializedName("workyear")
    private String workYears;

    //学历
    @SerializedName("educational")
    private String education;

    //期望职位
    @SerializedName("job")
    private String expectPosition;

    //期望地点
    @SerializedName("addr")
    private String expectLocation;

    //详情链接
    private String url;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getName() {
        return name;
    }

    public String getExpectSalary() {
        return expectSalary;
    }

    /**
     * Returns the raw sex code. Only 1 has a meaning assigned, so a 0, whether sent or left by a
     * missing key, needs the caller's own rule.
     */
    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getWorkYears() {
        return workYears;
    }

    public String getEducation() {
        return education;
    }

    public String getExpectPosition() {
        return expectPosition;
    }

    public String getExpectLocation() {
        return expectLocation;
    }

    public String getUrl() {
        return url;
    }
}
