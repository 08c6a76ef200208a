/*
 * Bean for a lawyer entry with its id, lawyer category id, name, company, mobile number and image
 * path, exposed through plain getters and setters.
 */
package com.quanenix.info.model;

public class LegalLawyer {
    /**
     * Every field starts as an empty string, so an unset value reads as "" rather than null. Ids
     * are kept as strings, not numbers.
     */
    private String lawyer_id = "";
    private String category_lawyer_id = "";
    private String lawyer_name = "";
    private String company = "";
    private String mobile = "";
    private String img_path = "";

    public String getLawyer_id() {
        return lawyer_id;
    }

    public void setLawyer_id(String lawyer_id) {
        this.lawyer_id = lawyer_id;
    }

    public String getCategory_lawyer_id() {
        return category_lawyer_id;
    }

    public void setCategory_lawyer_id(String category_lawyer_id) {
        this.category_lawyer_id = category_lawyer_id;
    }

    public String getLawyer_name() {
        return lawyer_name;
    }

    public void setLawyer_name(String lawyer_name) {
        this.lawyer_name = lawyer_name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }
}
