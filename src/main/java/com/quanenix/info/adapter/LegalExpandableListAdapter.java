/*
 * Feeds a two-level expandable list from LegalCategoryBean objects: each bean is one group, shown
 * from its parent category, and its child category list supplies the rows under it. Counts, items
 * and ids all index straight into the stored list, so ids are positions and hasStableIds reports
 * false. Group rows show a remote icon through Utility.bitmap, or the launcher logo when there is
 * no path. Child rows show a title and hide the image for items with no sub-categories.
 */
package com.quanenix.info.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanenix.info.R;
import com.quanenix.info.core.BitmapHelper;
import com.quanenix.info.core.Utility;
import com.quanenix.info.model.LegalCategoryBean;
import com.quanenix.info.model.LegalCategoryInfo;

import java.util.List;

/**
 * 法律咨询-分类主页
 */
public class LegalExpandableListAdapter extends BaseExpandableListAdapter {
	private Context mContext = null;
	/**
	 * Kept by reference, not copied. It must be non-null, and every bean must return a non-null
	 * child list, or the count methods throw.
	 */
	private List<LegalCategoryBean> mFatherDatas = null;// 母一级的数据

	public LegalExpandableListAdapter(Context context, List<LegalCategoryBean> fatherDatas) {
		this.mContext = context;
		mFatherDatas = fatherDatas;
	}

	public int getGroupCount() {
		return mFatherDatas.size();
	}

	public int getChildrenCount(int groupPosition) {
		// 每个父Item下对应的子Item个数
		return mFatherDatas.get(groupPosition).getChildCategorys().size();
	}

	public Object getGroup(int groupPosition) {
		// 返回每个父Item
		return mFatherDatas.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		// 返回父Item下的子Item
		return mFatherDatas.get(groupPosition).getChildCategorys().get(childPosition);
	}

	/**
	 * Ids are plain positions, valid only while the list order stays the same, which is why
	 * hasStableIds returns false.
	 */
	public long getGroupId(int groupPosition) {
		// 返回每个ITEM的ID
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		// 返回父Item下的子Item的ID
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * 设置每个父节点的view
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LegalCategoryBean bean = (LegalCategoryBean) getGroup(groupPosition);
		// 父节点数据
		LegalCategoryInfo category = bean.getParentCategory();
		if (convertView == null) {
			// Inflated without a parent view; a recycled row skips this step and is only rebound
			// below.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.legal_layout_item_level1_category, null);
		}
		ImageView fatherCategoryIcon = (ImageView) convertView
				.findViewById(R.id.father_category_icon);// 父节点-图标
		TextView fatherCategoryTitle = (TextView) convertView
				.findViewById(R.id.father_category_title);// 父节点-标题

		// An empty or null path uses the bundled launcher logo; otherwise the path is appended to
		// the image host address.
		if (!TextUtils.isEmpty(category.getImg_path())) {
			showImage(fatherCategoryIcon,
					"http://images.example/" + category.getImg_path());
		} else {
			fatherCategoryIcon.setImageResource(R.drawable.legal_logo_launcher);
		}

		fatherCategoryTitle.setText(category.getCategory_info_title()); // Displays category
		return convertView;
	}

	/**
	 * Does nothing while Utility.bitmap is null; otherwise the image is drawn with a rounded
	 * border.
	 */
	protected void showImage(ImageView imageView, String url) {
		if (!TextUtils.isEmpty(url) && Utility.bitmap != null) {
			Utility.bitmap.display(url, imageView,
					BitmapHelper.DrawableType.ROUNDBORDER);
		}
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// Get the child category.
		LegalCategoryInfo childCategory = (LegalCategoryInfo) getChild(groupPosition, childPosition);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.legal_layout_item_level2_category, null);
		}
		TextView childCategoryTitle = (TextView) convertView.findViewById(R.id.child_category_title);
		// An empty title is set to "" explicitly, so a reused row does not keep the previous
		// child's text.
		if (!TextUtils.isEmpty(childCategory.getCategory_info_title())) {
			childCategoryTitle.setText(childCategory.getCategory_info_title());
		} else {
			childCategoryTitle.setText("");
		}
		ImageView childCategoryImage = (ImageView) convertView.findViewById(R.id.child_category_image);
		// Same leaf test as the category list: lft 5 and rgt 6 hide the image, while lft 5 and rgt
		// 10 show it.
		if ((childCategory.getLft() + 1) == childCategory.getRgt()) {
			childCategoryImage.setVisibility(View.GONE);
		} else {
			childCategoryImage.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * 子元素是否可选中
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets taps on child rows reach the list's child click handling.
		return true;
	}
}
