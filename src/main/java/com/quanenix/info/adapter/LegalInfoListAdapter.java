/*
 * Binds LegalInfo items into rows of the info list layout through the ListAdapterBase hooks, using
 * the same holder lookup, tag and click-handler pattern as the other list adapters. Each row shows
 * an image, a title and a company, plus either a date or an author depending on the item's info
 * type.
 */
package com.quanenix.info.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenix.info.R;
import com.quanenix.info.core.ListAdapterBase;
import com.quanenix.info.model.LegalInfo;
import com.quanenix.info.placeholder.LegalInfoItemPlaceholder;

import java.util.List;

/**
 * 资讯-列表
 */
public class LegalInfoListAdapter extends
		ListAdapterBase<LegalInfo, LegalInfoItemPlaceholder> {
	private static final String TAG = LegalInfoListAdapter.class.getSimpleName();
	/**
	 * Set from outside; every row holds its LegalInfo as a tag, so one handler can serve all rows.
	 */
	private View.OnClickListener itemClick;
	private View.OnLongClickListener itemLongClick;
	
	public LegalInfoListAdapter(Context context,
			List<LegalInfo> list) {
		super(context, list);
	}

	@Override
	protected int getViewId() {
		return R.layout.legal_layout_item_info;
	}

	@Override
	protected LegalInfoItemPlaceholder getViewHolder(View view, int position) {
		LegalInfoItemPlaceholder holder = new LegalInfoItemPlaceholder();
		holder.item_info = (LinearLayout) view.findViewById(R.id.item_info);
		holder.imgPhoto = (ImageView) view.findViewById(R.id.item_img_photo);
		holder.txtTitle = (TextView) view.findViewById(R.id.item_txt_title);
		holder.txtDate = (TextView) view.findViewById(R.id.item_txt_date);
		holder.txtLawyer = (TextView) view.findViewById(R.id.item_txt_lawyer);
		holder.txtCompany = (TextView) view.findViewById(R.id.item_txt_company);
		return holder;
	}

	@Override
	protected void initView(LegalInfoItemPlaceholder holder, int position) {
		LegalInfo model = getItem(position);
		if (model != null) {
			String imgPath = model.getImgPath();
			// Only an exact empty string selects the default logo; any other value is joined to
			// the image host address and passed to showImage.
			if (!"".equals(imgPath)) {
				showImage(holder.imgPhoto, "http://images.example/" + imgPath);
			} else {
				holder.imgPhoto
						.setImageResource(R.drawable.legal_logo_launcher);
			}
			holder.txtTitle.setText(model.getTitle());
			// Type "1" shows the date and hides the author line; any other type, such as "2",
			// shows the author and hides the date. The hidden view's text is also cleared, because
			// rows are recycled.
			if ("1".equals(model.getInfo_type())) {
				holder.txtLawyer.setVisibility(View.GONE);
				holder.txtLawyer.setText("");
				holder.txtDate.setVisibility(View.VISIBLE);
				holder.txtDate.setText(model.getInfo_date());
			} else {
				holder.txtLawyer.setVisibility(View.VISIBLE);
				holder.txtLawyer.setText(model.getAuthor());
				holder.txtDate.setVisibility(View.GONE);
				holder.txtDate.setText("");
			}
			
			holder.txtCompany.setText(model.getCompany());
			// 背景选择器
			holder.item_info
					.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			// The tag carries the item to the click handlers.
			holder.item_info.setTag(model);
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
