/*
 * Binds LegalLawyer items into lawyer rows showing photo, name, labelled phone number and company,
 * using the ListAdapterBase layout, holder and bind hooks. Each row stores its LegalLawyer as a
 * tag, so the click and long-click handlers set from outside can tell which lawyer was chosen.
 */
package com.quanenix.info.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenix.info.R;
import com.quanenix.info.core.ListAdapterBase;
import com.quanenix.info.model.LegalLawyer;
import com.quanenix.info.placeholder.LegalLawyerItemPlaceholder;

import java.util.List;

/**
 * 律师
 */
public class LegalLawyerListAdapter extends
		ListAdapterBase<LegalLawyer, LegalLawyerItemPlaceholder> {
	private static final String TAG = LegalLawyerListAdapter.class
			.getSimpleName();
	private View.OnClickListener itemClick;
	private View.OnLongClickListener itemLongClick;

	public LegalLawyerListAdapter(Context context, List<LegalLawyer> list) {
		super(context, list);
	}

	@Override
	protected int getViewId() {
		return R.layout.legal_layout_item_lawyer;
	}

	@Override
	protected LegalLawyerItemPlaceholder getViewHolder(View view, int position) {
		LegalLawyerItemPlaceholder holder = new LegalLawyerItemPlaceholder();
		holder.item_info = (LinearLayout) view.findViewById(R.id.item_info);
		holder.imgPhoto = (ImageView) view.findViewById(R.id.item_img_photo);
		holder.txtLawyer = (TextView) view.findViewById(R.id.item_txt_name);
		holder.txtMobile = (TextView) view.findViewById(R.id.item_txt_mobile);
		holder.txtCompany = (TextView) view.findViewById(R.id.item_txt_company);
		return holder;
	}

	@Override
	protected void initView(LegalLawyerItemPlaceholder holder, int position) {
		LegalLawyer model = getItem(position);
		if (model != null) {
			String imgPath = model.getImg_path();
			// An empty path falls back to the default lawyer avatar rather than the launcher logo
			// the other lists use.
			if (!"".equals(imgPath)) {
				showImage(holder.imgPhoto, "http://images.example/" + imgPath);
			} else {
				holder.imgPhoto
						.setImageResource(R.drawable.legal_avatar_lawyer_default);
			}
			holder.txtLawyer.setText(model.getLawyer_name());
			// The mobile value is shown after the label "电话：", exactly as stored.
			holder.txtMobile.setText("电话：" + model.getMobile());
			holder.txtCompany.setText(model.getCompany());
			// 背景选择器
			holder.item_info
					.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			// The tag lets a shared handler recover the LegalLawyer from the clicked row.
			holder.item_info.setTag(model);
			// Null handlers are skipped, leaving any listener a reused row already had.
			if (itemClick != null) {
				holder.item_info.setOnClickListener(itemClick);
			}
			if (itemLongClick != null) {
				holder.item_info.setOnLongClickListener(itemLongClick);
			}
		}
	}

	public void setOnItemClick(View.OnClickListener itemClick) {
		this.itemClick = itemClick;
	}

	public View.OnClickListener getOnItemClick() {
		return itemClick;
	}

	public void setOnItemLongClick(View.OnLongClickListener itemLongClick) {
		this.itemLongClick = itemLongClick;
	}

	public View.OnLongClickListener getOnItemLongClick() {
		return itemLongClick;
	}
}
