/*
 * Bean for a question a user raised under a category. It stores the question id and the category's
 * id, title, image path, intro and memo. These category fields use the same names as the category
 * values posted with "addUserQuestion", plus a date string.
 */
package com.quanenix.info.model;

public class LegalUserQuestion extends BaseBean {
    /**
     * Both ids are primitive longs that default to 0, and every String field defaults to null
     * until its setter runs.
     */
    private long user_question_id;
    private long category_info_id;
    private String category_info_title;
    private String img_path;
    private String intro;
    private String memo;
    private String info_date;

    public long getUser_question_id() {
        return user_question_id;
    }

    public void setUser_question_id(long user_question_id) {
        this.user_question_id = user_question_id;
    }

    public long getCategory_info_id() {
        return category_info_id;
    }

    public void setCategory_info_id(long category_info_id) {
        this.category_info_id = category_info_id;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public String getCategory_info_title() {
        return category_info_title;
    }

    public void setCategory_info_title(String category_info_title) {
        this.category_info_title = category_info_title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getInfo_date() {
        return info_date;
    }

    public void setInfo_date(String info_date) {
        this.info_date = info_date;
    }
}
