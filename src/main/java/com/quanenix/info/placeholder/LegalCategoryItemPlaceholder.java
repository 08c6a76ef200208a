package com.quanenix.info.placeholder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/***
 * 分类信息显示控件
 *
 */
public class LegalCategoryItemPlaceholder {

    /**
     * 专栏显示项
     */
    public RelativeLayout item_info;

    /**
     * 专栏图片
     */
    public ImageView img;

    /**
     * 专栏名称
     */
    public TextView txtTitle;

    /**
     * 专栏介绍
     */
    public TextView txtIntro;

    /**
     * 发表时间
     */
    public TextView txtDate;
}
