/*
 * Bean for an information item, holding its id, type, image path, title, author, company, judge id
 * and date.
 */
package com.quanenix.info.model;

public class LegalInfo {
    /**
     * Key names as plain strings; INFO_IMG_PATH and INFO_TITLE use the same spelling as their
     * fields, and INFO_SOURCE_TYPE has no field of its own here.
     */
    public static final String INFO_ID = "info_id";
    public static final String INFO_IMG_PATH = "imgPath";
    public static final String INFO_TITLE = "title";
    public static final String INFO_AUTHOR = "author";
    public static final String INFO_COMPANY = "company";
    public static final String INFO_JUDGE_ID = "judge_id";
    public static final String INFO_DATE = "info_date";
    public static final String INFO_TYPE = "info_type";
    public static final String INFO_SOURCE_TYPE = "info_source_type";

    /**
     * Every String field starts as an empty string, so its getter returns "" rather than null
     * until a setter is given null.
     */
    private String info_id = "";
    private String info_type = "";
    private String imgPath = "";
    private String title = "";
    private String author = "";
    private String company = "";
    private String judge_id = "";
    private String info_date = "";
    /**
     * Boxed Long that stays null until set, unlike the String fields. It sits beside info_date, a
     * separate string form of the date.
     */
    private Long info_date_long;

    public String getInfo_id() {
        return info_id;
    }

    public void setInfo_id(String info_id) {
        this.info_id = info_id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJudge_id() {
        return judge_id;
    }

    public void setJudge_id(String judge_id) {
        this.judge_id = judge_id;
    }

    public String getInfo_date() {
        return info_date;
    }

    public void setInfo_date(String info_date) {
        this.info_date = info_date;
    }

    public Long getInfo_date_long() {
        return info_date_long;
    }

    public void setInfo_date_long(Long info_date_long) {
        this.info_date_long = info_date_long;
    }

    public String getInfo_type() {
        return info_type;
    }

    public void setInfo_type(String info_type) {
        this.info_type = info_type;
    }
}
