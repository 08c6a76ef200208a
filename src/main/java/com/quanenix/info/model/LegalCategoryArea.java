/*
 * Plain holder for an area category's numeric id and title, with a getter and setter for each. The
 * id defaults to 0 and the title to null until they are set.
 */
package com.quanenix.info.model;

public class LegalCategoryArea {
    private long category_area_id;
    private String category_area_title;

    public long getCategory_area_id() {
        return category_area_id;
    }

    public void setCategory_area_id(long category_area_id) {
        this.category_area_id = category_area_id;
    }

    public String getCategory_area_title() {
        return category_area_title;
    }

    public void setCategory_area_title(String category_area_title) {
        this.category_area_title = category_area_title;
    }
}
