package com.quanenix.info.placeholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/***
 * 律师信息框显示控件
 *
 */
public class LegalLawyerItemPlaceholder {

    /**
     * 律师显示项
     */
    public LinearLayout item_info;

    /**
     * 律师姓名
     */
    public TextView txtLawyer;

    /**
     * 律师事务所
     */
    public TextView txtCompany;

    /**
     * 电话
     */
    public TextView txtMobile;

    /**
     * 照片
     */
    public ImageView imgPhoto;
}
