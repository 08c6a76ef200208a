/*
 * Binds LegalUserOrder items into the order list layout, reusing LegalCategoryItemPlaceholder for
 * the row views. Each row shows the title, the amount paid and the order date, and keeps the order
 * as its tag for the click handlers set from outside.
 */
package com.quanenix.info.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenix.info.R;
import com.quanenix.info.core.ListAdapterBase;
import com.quanenix.info.model.LegalUserOrder;
import com.quanenix.info.placeholder.LegalCategoryItemPlaceholder;

import java.util.List;

/**
 * 我的订单
 */
public class LegalUserOrderListAdapter extends
		ListAdapterBase<LegalUserOrder, LegalCategoryItemPlaceholder> {
	private static final String TAG = LegalUserOrderListAdapter.class
			.getSimpleName();
	private View.OnClickListener itemClick;
	private View.OnLongClickListener itemLongClick;

	public LegalUserOrderListAdapter(Context context,
			List<LegalUserOrder> list) {
		super(context, list);
	}

	@Override
	protected int getViewId() {
		return R.layout.legal_layout_adapter_me_order_list;
	}

	@Override
	protected LegalCategoryItemPlaceholder getViewHolder(View view, int position) {
		// Only the container, title, intro and date are looked up; the holder's image field stays
		// unset, and initView never touches it.
		LegalCategoryItemPlaceholder holder = new LegalCategoryItemPlaceholder();
		holder.item_info = (RelativeLayout) view.findViewById(R.id.item_info);
		holder.txtTitle = (TextView) view.findViewById(R.id.category_title);
		holder.txtIntro = (TextView) view.findViewById(R.id.category_intro);
		holder.txtDate = (TextView) view.findViewById(R.id.category_date);
		return holder;
	}

	@Override
	protected void initView(LegalCategoryItemPlaceholder holder, int position) {
		LegalUserOrder model = getItem(position);
		if (model != null) {
			holder.txtTitle.setText(model.getInfo_title());
			// Builds the paid line from cost_money; for example, 50 gives "已支付：50元".
			holder.txtIntro.setText("已支付：" + model.getCost_money() + "元");
			holder.txtDate.setText(model.getOrder_date());
			// The date view is made visible on every bind, so every row shows its order date.
			holder.txtDate.setVisibility(View.VISIBLE);
			// 背景选择器
			holder.item_info
					.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			// The tag lets the click handlers recover the LegalUserOrder from the row.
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
