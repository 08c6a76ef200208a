/*
 * Holds one category row as sent by the server, with a getter and setter for each field. lft and
 * rgt place the node in a nested-set tree, in which all of a node's descendants have bounds
 * strictly between its own.
 */
package com.quanenix.info.model;

/**
 * A category node. lft and rgt are nested-set bounds: a node with rgt = lft + 1 has no children.
 */
public class LegalCategoryInfo {
    private long category_info_id;
    private String category_info_title;
    /**
     * Starts as an empty string rather than null, so a row without an image path still reads as a
     * string; the other text fields start as null.
     */
    private String img_path = "";
    private long parent_id;
    private String intro;
    /**
     * Example: a node with lft 2 and rgt 7 has (7 - 2 - 1) / 2 = 2 descendants, and their bounds
     * all lie between 2 and 7.
     */
    private int lft;
    private int rgt;
    private String memo;

    public long getCategory_info_id() {
        return category_info_id;
    }

    public void setCategory_info_id(long category_info_id) {
        this.category_info_id = category_info_id;
    }

    public String getCategory_info_title() {
        return category_info_title;
    }

    public void setCategory_info_title(String category_info_title) {
        this.category_info_title = category_info_title;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public long getParent_id() {
        return parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getLft() {
        return lft;
    }

    public void setLft(int lft) {
        this.lft = lft;
    }

    public int getRgt() {
        return rgt;
    }

    public void setRgt(int rgt) {
        this.rgt = rgt;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
