/*
 * Pairs one parent category with the list of its children, forming one group of an expandable
 * category list.
 */
package com.quanenix.info.model;

import java.util.ArrayList;

public class LegalCategoryBean {
    private LegalCategoryInfo parentCategory;
    /**
     * Typed as ArrayList rather than List, so callers that build a List must cast. The setter
     * keeps the passed list itself.
     */
    private ArrayList<LegalCategoryInfo> childCategorys;

    public LegalCategoryInfo getParentCategory() {
        return parentCategory;
    }

    public ArrayList<LegalCategoryInfo> getChildCategorys() {
        return childCategorys;
    }

    public void setParentCategory(LegalCategoryInfo parentCategory) {
        this.parentCategory = parentCategory;
    }

    public void setChildCategorys(ArrayList<LegalCategoryInfo> childCategorys) {
        this.childCategorys = childCategorys;
    }
}
