/*
 * Checks how screens handle server answers by feeding hand-built replies straight into an
 * activity's onRequestSuccess instead of waiting for the stub server. answer() parses a JSON
 * string with the app's JsonHelper and tags it with the request name it answers. cats() builds
 * category rows from groups of four ints. The cases cover turning a flat category list into a
 * two-level tree, appending article pages, choosing tab categories, and a late picture for a
 * recycled row. The view helpers are shared from BrowseTest.
 */
package com.quanenix.info;

import static com.quanenix.info.BrowseTest.await;
import static com.quanenix.info.BrowseTest.loaded;
import static com.quanenix.info.BrowseTest.root;
import static com.quanenix.info.BrowseTest.rows;
import static com.quanenix.info.BrowseTest.shape;
import static com.quanenix.info.BrowseTest.tapChild;
import static com.quanenix.info.BrowseTest.tree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.quanenix.info.adapter.LegalExpandableListAdapter;
import com.quanenix.info.core.JsonHelper;
import com.quanenix.info.model.LegalCategoryBean;
import com.quanenix.info.model.LegalCategoryInfo;
import com.quanenix.info.model.LegalComm;
import com.quanenix.info.model.LegalInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

public class BrowseRulesTest extends AppTestBase {

	/**
	 * The JSON uses single quotes and unquoted keys, and code is passed as a string. The tag names
	 * the request the answer belongs to, for example getCategoryByLevel2ByFW.
	 */
	static LegalComm answer(String tag, String code, String rows) {
		LegalComm c = new JsonHelper(null, "{code:'" + code + "',list:[" + rows + "]}").resolve();
		c.setTag(tag);
		return c;
	}

	/**
	 * Each group of four is id, parent_id, lft, rgt. The title reuses the id through the %2$d
	 * back-reference, so cats(3,1,4,5) yields
	 * {category_info_id:3,parent_id:1,lft:4,rgt:5,category_info_title:'t3'}. A length that is not
	 * a multiple of four throws ArrayIndexOutOfBoundsException.
	 */
	static String cats(int... v) {
		String s = "";
		for (int i = 0; i < v.length; i += 4) {
			s += String.format("%s{category_info_id:%d,parent_id:%d,lft:%d,rgt:%d,category_info_title:'t%2$d'}",
					i > 0 ? "," : "", v[i], v[i + 1], v[i + 2], v[i + 3]);
		}
		return s;
	}

	@Test
	public void flatListMakesTwoLevelsAndOnlyLeavesRecordAQuestion() {
		// Logging in keeps the child taps from being diverted to the login screen.
		loginSeedUser();
		LegalQuestionActivity ask = launch(LegalQuestionActivity.class);
		tree(ask);
		// The rows read as (id, parent, lft, rgt). Roots 1 and 4 have parent 0; 3, 2 and 5 have
		// parent 1. Row 9 names 3 as its parent, but its span 7..8 lies inside 5's span 6..9.
		ask.onRequestSuccess(answer("getCategoryByLevel2ByFW", "0",
				cats(3, 1, 4, 5, 1, 0, 1, 10, 9, 3, 7, 8, 2, 1, 2, 3, 4, 0, 11, 12, 5, 1, 6, 9)));
		// Groups t1 and t4 appear, and t1's children t3, t2, t5 keep input order rather than lft
		// order. Row 9 is absent because only two levels are shown. The '+' follows the lft/rgt
		// span: t5 (9 - 6 = 3) gets it, while t3 (5 - 4 = 1) does not, even though 9 names t3 as
		// its parent.
		assertEquals("t1:t3 t2 t5+ t4:", shape(tree(ask).getExpandableListAdapter()));
		// The non-leaf t5 starts the tab screen at once, with its id passed as a long extra.
		tapChild(ask, 0, 2);
		Intent deeper = shadowOf(ask).getNextStartedActivity();
		assertEquals(LegalQuestionWithTabActivity.class.getName(), deeper.getComponent().getClassName());
		assertEquals(5, deeper.getLongExtra("parent_id", 0));
		// The leaf t3 leads to the article list for category 3. That start is not immediate, so
		// await is used.
		tapChild(ask, 0, 0);
		assertEquals("3", await(ask, LegalQuestionInfoActivity.class).getIntent().getStringExtra("selectedCategoryID"));
	}

	@Test
	public void pageIsAppendedUnlessItRepeatsTheFirstOrIsEmpty() {
		LegalQuestionInfoActivity list = launch(LegalQuestionInfoActivity.class, BrowseTest.list("ZW", "9"));
		View empty = list.findViewById(R.id.search_layout_empty);
		// Category 9 of type ZW has no articles on the stub server, so the first load shows the
		// empty view.
		loaded(root(list));
		assertEquals(View.VISIBLE, empty.getVisibility());
		for (String page : new String[] {"1,2", "1,3", "4", ""}) {
			// The regex turns "1,2" into {info_id:'1'},{info_id:'2'}. This only works for
			// single-digit ids.
			list.onRequestSuccess(answer("getInfo", "0", page.replaceAll("(\\d)", "{info_id:'$1'}")));
		}
		String ids = "";
		for (Object i : rows(root(list)).getList()) {
			ids += ((LegalInfo) i).getInfo_id();
		}
		// The result is 124. The first page is kept. Page 1,3 is dropped whole because its first
		// row repeats the list's first row, so 3 never appears. Page 4 is appended. The empty page
		// adds nothing and does not bring the empty view back.
		assertEquals("124", ids);
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void tabsAreTheDirectChildrenInOrder() {
		LegalQuestionWithTabActivity tabs = launch(LegalQuestionWithTabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LegalQuestionWithTabActivity.class).putExtra("parent_id", 1L));
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpager);
		// Waits for the screen's own setup to install the pager adapter before the hand-made
		// answer is fed in.
		idleUntil(() -> pager.getAdapter() != null);
		// The rows are (3,1,4,5), (9,3,7,8), (2,1,2,3) and (6,5,9,10). Only 3 and 2 name parent 1,
		// so the tabs are t3 then t2, in input order.
		tabs.onRequestSuccess(answer("getCategoryByParent", "0", cats(3, 1, 4, 5, 9, 3, 7, 8, 2, 1, 2, 3, 6, 5, 9, 10)));
		assertEquals(List.of("t3", "t2"), texts(tabs.findViewById(R.id.question_tabs)));
		// The second tab's page receives its own category id, 2.
		assertEquals(2, ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getArguments().getLong("parent_id"));
	}

	@Test
	public void recycledRowKeepsItsPlaceholderWhenItsEarlierPictureArrives() throws Exception {
		List<LegalCategoryBean> groups = new ArrayList<LegalCategoryBean>();
		for (String picture : new String[] {"category/zw1.png", ""}) {
			LegalCategoryInfo category = new LegalCategoryInfo();
			category.setImg_path(picture);
			groups.add(new LegalCategoryBean());
			// Group 0 has a picture path; group 1 has an empty one.
			groups.get(groups.size() - 1).setParentCategory(category);
		}
		LegalExpandableListAdapter adapter = new LegalExpandableListAdapter(RuntimeEnvironment.getApplication(), groups);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Clears whatever construction queued, so isIdle below only reacts to the picture load.
		looper.idle();
		View row = adapter.getGroupView(0, false, null, null);
		// The same row is reused for group 1 while group 0's picture is still loading.
		adapter.getGroupView(1, false, row, null);
		ImageView icon = (ImageView) row.findViewById(R.id.father_category_icon);
		// Whatever group 1 put into the icon is the value the row must keep.
		Drawable placeholder = icon.getDrawable();
		long end = System.currentTimeMillis() + 10000;
		// Waits in real time until a background thread posts to the paused main looper, which
		// means the first picture's load has finished. The post stays queued until idle().
		while (looper.isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertFalse("the earlier picture never arrived", looper.isIdle());
		// Running the queued post delivers group 0's picture. The row now belongs to group 1, so
		// its icon must stay the same.
		looper.idle();
		assertSame(placeholder, icon.getDrawable());
	}
}
