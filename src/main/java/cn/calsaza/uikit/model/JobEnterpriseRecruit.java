/*
 * Holds one featured job as fixed values: five display strings, pinned and urgent flags, and a
 * link, all set once by the constructor.
 */
package cn.calsaza.uikit.model;

/**
 * 精选招聘
 */
public class JobEnterpriseRecruit {

    //职位名称
    private String title;

    //薪资
    private String salary;

    //职位类别
    private String position;

    //工作经验
    private String workYears;

    //学历
    private String education;

    //是否置顶
    private boolean top;

    //是否急聘
    private boolean hurry;

    //详情链接
    private String url;

    /**
     * The two flags are independent: a posting can be both pinned and urgent, and nothing here
     * orders or filters by them.
     */
    public JobEnterpriseRecruit(String title, String salary, String position, String workYears, String education, boolean top, boolean hurry, String url) {
        this.title = title;
        this.salary = salary;
        this.position = position;
        this.workYears = workYears;
        this.education = education;
        this.top = top;
        this.hurry = hurry;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Salary, experience and education are text as given, so no range or unit is enforced.
     */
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

    public boolean isTop() {
        return top;
    }

    public boolean isHurry() {
        return hurry;
    }

    public String getUrl() {
        return url;
    }
}
