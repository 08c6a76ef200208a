/*
 * Binds LegalCategoryInfo items into the lawyer category item layout, showing an image and a title
 * per row through the ListAdapterBase hooks. Each row keeps its model as a tag, so the click
 * handlers set from outside can find the chosen category.
 */
package com.quanenix.info.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenix.info.R;
import com.quanenix.info.core.ListAdapterBase;
import com.quanenix.info.model.LegalCategoryInfo;
import com.quanenix.info.placeholder.LegalLawyerCategoryItemPlaceholder;

import java.util.List;

/**
 * 律师微店
 */
public class LegalLawyerCategoryListAdapter
		extends
		ListAdapterBase<LegalCategoryInfo, LegalLawyerCategoryItemPlaceholder> {
	private static final String TAG = LegalLawyerCategoryListAdapter.class
			.getSimpleName();
	private View.OnClickListener itemClick;
	private View.OnLongClickListener itemLongClick;

	public LegalLawyerCategoryListAdapter(Context context,
			List<LegalCategoryInfo> list) {
		super(context, list);
	}

	@Override
	protected int getViewId() {
		return R.layout.legal_layout_item_lawyer_category;
	}

	@Override
	protected LegalLawyerCategoryItemPlaceholder getViewHolder(View view,
			int position) {
		LegalLawyerCategoryItemPlaceholder holder = new LegalLawyerCategoryItemPlaceholder();
		holder.item_info = (LinearLayout) view.findViewById(R.id.item_info);
		holder.imgPhoto = (ImageView) view.findViewById(R.id.iv);
		holder.txtTitle = (TextView) view.findViewById(R.id.tv);
		return holder;
	}

	@Override
	protected void initView(LegalLawyerCategoryItemPlaceholder holder,
			int position) {
		LegalCategoryInfo model = getItem(position);
		if (model != null) {
			String imgPath = model.getImg_path();
			// An empty path shows the launcher logo; any other path is joined to the image host
			// address.
			if (!"".equals(imgPath)) {
				showImage(holder.imgPhoto, "http://images.example/" + imgPath);
			} else {
				holder.imgPhoto
						.setImageResource(R.drawable.legal_logo_launcher);
			}
			// Unlike the other list rows, no background selector is set here, so the layout's own
			// background is used.
			holder.txtTitle.setText(model.getCategory_info_title());
			holder.item_info.setTag(model);
			// Handlers are attached only when set; a null one leaves the row's existing listener
			// in place.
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
