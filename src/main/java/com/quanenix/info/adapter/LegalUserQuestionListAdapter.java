/*
 * Binds LegalUserQuestion items into the same row layout the category list uses, reusing
 * LegalCategoryItemPlaceholder. Each row shows a title, an intro and a date, always hides the
 * image, and keeps the question as its tag for the click handlers set from outside.
 */
package com.quanenix.info.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenix.info.R;
import com.quanenix.info.core.ListAdapterBase;
import com.quanenix.info.model.LegalUserQuestion;
import com.quanenix.info.placeholder.LegalCategoryItemPlaceholder;

import java.util.List;

/**
 * 我的提问
 */
public class LegalUserQuestionListAdapter extends
		ListAdapterBase<LegalUserQuestion, LegalCategoryItemPlaceholder> {
	private static final String TAG = LegalUserQuestionListAdapter.class
			.getSimpleName();
	private View.OnClickListener itemClick;
	private View.OnLongClickListener itemLongClick;

	public LegalUserQuestionListAdapter(Context context,
			List<LegalUserQuestion> list) {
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
		holder.txtDate = (TextView) view.findViewById(R.id.category_date);
		// The image is looked up even though it is always hidden, because initView sets its
		// visibility on each bind.
		holder.img = (ImageView) view.findViewById(R.id.category_image);
		return holder;
	}

	@Override
	protected void initView(LegalCategoryItemPlaceholder holder, int position) {
		LegalUserQuestion model = getItem(position);
		if (model != null) {
			holder.txtTitle.setText(model.getCategory_info_title());
			holder.txtIntro.setText(model.getIntro());
			holder.txtDate.setText(model.getInfo_date());
			// The date is forced visible and the image hidden on every bind, so the shared layout
			// always shows a question's date instead of the category image.
			holder.txtDate.setVisibility(View.VISIBLE);
			holder.img.setVisibility(View.GONE);
			// 背景选择器
			holder.item_info
					.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			// The tag lets a shared handler recover the LegalUserQuestion from the clicked row.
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
