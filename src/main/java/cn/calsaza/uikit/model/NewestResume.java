/*
 * Holds one recent resume as fixed values: nine strings for photo, name, salary, sex, experience,
 * education, wished position, wished place and link, plus an int age. The constructor stores all
 * ten and getters read them back.
 */
package cn.calsaza.uikit.model;

/**
 * 最新简历
 */
public class NewestResume {

    //头像
    private String resumeShowUrl;

    //姓名
    private String name;

    //期望薪资
    private String expectSalary;

    //性别
    private String sex;

    //年龄
    private int age;

    //工作年限
    private String workYears;

    //学历
    private String education;

    //期望职位
    private String expectPosition;

    //期望地点
    private String expectLocation;

    //详情链接
    private String url;

    /**
     * age is the fifth argument, between sex and workYears; the strings around it can be swapped
     * without a compile error.
     */
    public NewestResume(String resumeShowUrl, String name, String expectSalary, String sex, int age, String workYears, String education, String expectPosition, String expectLocation, String url) {
        this.resumeShowUrl = resumeShowUrl;
        this.name = name;
        this.expectSalary = expectSalary;
        this.sex = sex;
        this.age = age;
        this.workYears = workYears;
        this.education = education;
        this.expectPosition = expectPosition;
        this.expectLocation = expectLocation;
        this.url = url;
    }

    public String getResumeShowUrl() {
        return resumeShowUrl;
    }

    public String getName() {
        return name;
    }

    public String getExpectSalary() {
        return expectSalary;
    }

    /**
     * sex is free text, so no fixed set of values is enforced here.
     */
    public String getSex() {
        return sex;
    }

    /**
     * A plain int with no range check, so 0 or a negative age is stored as given.
     */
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
