/*
 * Holds one short-term job posting or job-seeking entry as six strings. All six are set once in
 * the constructor and have getters only, so an instance does not change after creation.
 */
package cn.calsaza.uikit.model;

/**
 * 短工招聘、短工求职
 */
public class ShortJobInfo {

    //标题
    private String title;

    //联系人
    private String contact;

    //联系电话
    private String phone;

    //发布时间
    private String publishDate;

    //最近发布时间
    private String publishRecentDate;

    //详情链接
    private String url;

    /**
     * The argument order is title, contact, phone, publish date, recent publish date, url. Because
     * all six are strings, swapping two of them still compiles and only shows up as wrong text.
     */
    public ShortJobInfo(String title, String contact, String phone, String publishDate, String publishRecentDate, String url) {
        this.title = title;
        this.contact = contact;
        this.phone = phone;
        this.publishDate = publishDate;
        this.publishRecentDate = publishRecentDate;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getContact() {
        return contact;
    }

    public String getPhone() {
        return phone;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getPublishRecentDate() {
        return publishRecentDate;
    }

    public String getUrl() {
        return url;
    }
}
