package com.quanenix.info.placeholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/***
 * 资讯信息框显示控件
 *
 */
public class LegalInfoItemPlaceholder {

    /**
     * 资讯框显示项
     */
    public LinearLayout item_info;

    /**
     * 标题
     */
    public TextView txtTitle;

    /**
     * 律师事务所
     */
    public TextView txtCompany;

    /**
     * 日期
     */
    public TextView txtDate;

    /**
     * 律师姓名
     */
    public TextView txtLawyer;

    /**
     * 照片
     */
    public ImageView imgPhoto;
}
