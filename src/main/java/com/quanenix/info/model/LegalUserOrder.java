/*
 * Bean for a user's order of an information item. It links the order id to the item id and judge
 * id and holds the item's title, image, author, company and date. It also keeps the order date,
 * payment trade number and cost, with plain getters and setters for each.
 */
package com.quanenix.info.model;

public class LegalUserOrder extends BaseBean {
    /**
     * The three ids are primitive longs, so an unset id reads as 0 rather than null.
     */
    private long user_order_info_id;
    private long info_id;
    private long judge_id;
    /**
     * These Strings have no initializer and read as null until set, unlike info_type below.
     */
    private String info_title;
    private String imgPath;
    private String author;
    private String company;
    private String info_date;
    private String order_date;
    /**
     * The trade number and cost are kept as strings, and nothing here parses or checks them.
     */
    private String pay_trade_no;
    private String cost_money;
    /**
     * Starts as an empty string, so it reads "" when never set.
     */
    private String info_type = "";
    /**
     * Boxed Long that stays null until set.
     */
    private Long info_date_long;

    public long getJudge_id() {
        return judge_id;
    }

    public void setJudge_id(long judge_id) {
        this.judge_id = judge_id;
    }

    public String getInfo_type() {
        return info_type;
    }

    public void setInfo_type(String info_type) {
        this.info_type = info_type;
    }

    public long getUser_order_info_id() {
        return user_order_info_id;
    }

    public void setUser_order_info_id(long user_order_info_id) {
        this.user_order_info_id = user_order_info_id;
    }

    public long getInfo_id() {
        return info_id;
    }

    public void setInfo_id(long info_id) {
        this.info_id = info_id;
    }

    public String getInfo_title() {
        return info_title;
    }

    public void setInfo_title(String info_title) {
        this.info_title = info_title;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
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

    public String getInfo_date() {
        return info_date;
    }

    public void setInfo_date(String info_date) {
        this.info_date = info_date;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public String getPay_trade_no() {
        return pay_trade_no;
    }

    public void setPay_trade_no(String pay_trade_no) {
        this.pay_trade_no = pay_trade_no;
    }

    public String getCost_money() {
        return cost_money;
    }

    public void setCost_money(String cost_money) {
        this.cost_money = cost_money;
    }

    public Long getInfo_date_long() {
        return info_date_long;
    }

    public void setInfo_date_long(Long info_date_long) {
        this.info_date_long = info_date_long;
    }
}
