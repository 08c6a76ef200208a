/*
 * Binds LegalCategoryInfo items into rows of the category list layout through the ListAdapterBase
 * hooks. getViewId names the layout, getViewHolder looks up the row's views once into a
 * LegalCategoryItemPlaceholder, and initView fills that holder for a position. Click and
 * long-click handlers are supplied from outside and attached to each row, with the row's model
 * stored as its tag.
 */
package com.quanenix.info.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenix.info.R;
import com.quanenix.info.core.ListAdapterBase;
import com.quanenix.info.model.LegalCategoryInfo;
import com.quanenix.info.placeholder.LegalCategoryItemPlaceholder;

import java.util.List;

/**
 * 法律咨询
 */
public class LegalCategoryListAdapter extends
		ListAdapterBase<LegalCategoryInfo, LegalCategoryItemPlaceholder> {
	private static final String TAG = LegalCategoryListAdapter.class
			.getSimpleName();
	/**
	 * Shared by all rows; the clicked view's tag tells which LegalCategoryInfo was chosen.
	 */
	private View.OnClickListener itemClick;
	private View.OnLongClickListener itemLongClick;

	public LegalCategoryListAdapter(Context context,
			List<LegalCategoryInfo> list) {
		super(context, list);
	}

	@Override
	protected int getViewId() {
		return R.layout.legal_layout_adapter_category_list;
	}

	@Override
	protected LegalCategoryItemPlaceholder getViewHolder(View view, int position) {
		LegalCategoryItemPlaceholder holder = new LegalCategoryItemPlaceholder();
		holder.item_info = (RelativeLayout) view.findViewById(R.id.item_info);
		holder.txtTitle = (TextView) view.findViewById(R.id.category_title);
		holder.txtIntro = (TextView) view.findViewById(R.id.category_intro);
		holder.img = (ImageView) view.findViewById(R.id.category_image);
		return holder;
	}

	@Override
	protected void initView(LegalCategoryItemPlaceholder holder, int position) {
		LegalCategoryInfo model = getItem(position);
		// A null item leaves the recycled row exactly as it was last bound.
		if (model != null) {
			holder.txtTitle.setText(model.getCategory_info_title());
			holder.txtIntro.setText(model.getIntro());
			// Adjacent lft/rgt values mark an item with no sub-categories, as in nested-set
			// numbering: lft 3 and rgt 4 hide the image, while lft 3 and rgt 8 show it. Both
			// branches set visibility because rows are reused.
			if ((model.getLft() + 1) == model.getRgt()) {
				holder.img.setVisibility(View.GONE);
			} else {
				holder.img.setVisibility(View.VISIBLE);
			}
			// 背景选择器
			holder.item_info
					.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			holder.item_info.setTag(model);
			// A null handler leaves whatever listener the row already had.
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
