package com.quanenix.info.placeholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/***
 * 律师分类显示控件
 *
 */
public class LegalLawyerCategoryItemPlaceholder {

    /**
     * 分类显示项
     */
    public LinearLayout item_info;

    /**
     * 专长类型
     */
    public TextView txtTitle;

    /**
     * 专长律师
     */
    public ImageView imgPhoto;
}
