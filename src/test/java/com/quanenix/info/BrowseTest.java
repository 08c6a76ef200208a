/*
 * End-to-end browsing tests against the stub server, covering the main category trees, login
 * redirection, article lists with paging, article detail, favorites and the lawyer chat entry.
 * Static helpers are shared with BrowseRulesTest. tree() waits for the category list adapter, and
 * tapChild() expands a group and clicks a child through its flat position. shape() renders a tree
 * adapter as text, rows() and loaded() reach the ListAdapterBase behind the pull-to-refresh list,
 * and pullUp() calls its load-more listener directly. await() waits for a start that follows a
 * server answer before next() takes it. Expected values that depend on seed content are read from
 * stubs/data/seed.json through article().
 */
package com.quanenix.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanenix.info.core.ListAdapterBase;
import com.quanenix.info.fragment.*;
import com.quanenix.info.model.*;
import com.quanenix.info.rong.ConversationActivity;
import com.quanenix.info.rong.RongCloudEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class BrowseTest extends AppTestBase {

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/**
	 * Matches whole visible strings only, not substrings.
	 */
	static boolean shows(Activity a, String text) {
		return texts(root(a)).contains(text);
	}

	static <T extends Activity> T await(Activity from, Class<T> cls) {
		// peek leaves the intent in place so that next() can still take it and check its class.
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, cls);
	}

	static ExpandableListView tree(Activity a) {
		// Idling first lets pending fragment work attach the list before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView l = (ExpandableListView) a.findViewById(R.id.category_list);
		// The adapter is only set once the category answer has been handled.
		idleUntil(() -> l.getExpandableListAdapter() != null);
		return l;
	}

	static void tapChild(Activity a, int g, int c) {
		ExpandableListView l = tree(a);
		l.expandGroup(g);
		// A child only has a flat position once its group is expanded. The click addresses the
		// flattened rows, so for g = 0, c = 2 and no header views, the position is 3.
		l.performItemClick(null, l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
	}

	/**
	 * Each group becomes 'title:' followed by each child's shown title, then '+ ' if its
	 * child_category_image is visible or a space if not. For example, t1 with leaf t3 and non-leaf
	 * t5 gives "t1:t3 t5+ ". Child views are inflated without a convertView, so no recycled state
	 * leaks in.
	 */
	static String shape(ExpandableListAdapter a) {
		String s = "";
		for (int g = 0; g < a.getGroupCount(); g++) {
			s += ((LegalCategoryBean) a.getGroup(g)).getParentCategory().getCategory_info_title() + ":";
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				View v = a.getChildView(g, c, false, null, null);
				s += ((TextView) v.findViewById(R.id.child_category_title)).getText()
						+ (v.findViewById(R.id.child_category_image).getVisibility() == View.VISIBLE ? "+ " : " ");
			}
		}
		return s;
	}

	static PullToRefreshListView ptr(View root) {
		return (PullToRefreshListView) root.findViewById(R.id.refreshScrollView);
	}

	static ListAdapterBase<?, ?> rows(View root) {
		ListAdapter a = ptr(root).getRefreshableView().getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once it has header or footer
		// views, so the app's adapter is unwrapped here. The result is null before any adapter is
		// set.
		return (ListAdapterBase<?, ?>) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	static ListAdapterBase<?, ?> loaded(View root) {
		// Waits until the first answer has installed the list adapter.
		idleUntil(() -> rows(root) != null);
		return rows(root);
	}

	static void tap(View root, int i) {
		ListView lv = ptr(root).getRefreshableView();
		// The row is inflated fresh, and the click goes to its item_info child instead of being
		// issued as a ListView item click.
		rows(root).getView(i, null, lv).findViewById(R.id.item_info).performClick();
	}

	static void pullUp(View root) {
		PullToRefreshListView p = ptr(root);
		// Calls the library's private refresh listener directly instead of simulating a drag.
		// setRefreshing(false) enters the refreshing state without scrolling. The wait ends once
		// the load-more answer takes the list out of that state.
		p.setRefreshing(false);
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(p, "mOnRefreshListener2").onPullUpToRefresh(p);
		idleUntil(() -> !p.isRefreshing());
	}

	static Intent list(String type, String category) {
		return new Intent(RuntimeEnvironment.getApplication(), LegalQuestionInfoActivity.class)
				.putExtra("type", type).putExtra("selectedCategoryID", category);
	}

	static JSONObject article(String id) throws Exception {
		// Re-reads the seed file on every call and scans it linearly. It returns null when no
		// article has the id, which makes detail() throw NullPointerException.
		for (Object o : JSON.parseObject(Files.readString(Path.of("stubs/data/seed.json"))).getJSONArray("articles")) {
			if (((JSONObject) o).getString("info_id").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static LegalInfoDetailActivity detail(String id, String type) throws Exception {
		// The title comes from the seed, matching what the article list would pass.
		return launch(LegalInfoDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), LegalInfoDetailActivity.class)
				.putExtra("info_id", id).putExtra("title", article(id).getString("title")).putExtra("info_type", type));
	}

	static int icon(ImageView v) {
		// Robolectric records the resource a drawable was created from, so icon states can be
		// compared by resource id.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	static String firstFavorite() {
		// Returns the first row in whatever order the server's favorites answer gives.
		return ((LegalInfo) loaded(root(launch(LegalMeFavoritesActivity.class))).getItem(0)).getInfo_id();
	}

	@Test
	public void treeChildNeedsLoginThenLeafRecordsQuestionAndOpensItsArticles() {
		LegalMainFragmentActivity main = launch(LegalMainFragmentActivity.class);
		tapChild(main, 0, 0);
		// Without a login the tap only starts the login screen. next() takes that intent so it
		// cannot be mistaken for the await below.
		next(main, LegalLoginActivity.class);
		loginSeedUser();
		// After the login on its own screen, the same main screen's tap passes the login check.
		tapChild(main, 0, 0);
		LegalQuestionInfoActivity guides = await(main, LegalQuestionInfoActivity.class);
		assertEquals("2", guides.getIntent().getStringExtra("selectedCategoryID"));
		assertTrue(shows(guides, "办事指南"));
		// btn_middle shows the second category tree; there, group 0 child 1 is a leaf.
		main.findViewById(R.id.btn_middle).performClick();
		tapChild(main, 0, 1);
		assertTrue(shows(await(main, LegalQuestionInfoActivity.class), "同案同判"));
		// Both leaf taps were recorded as questions of the seed user and are listed in My
		// Questions.
		ListAdapterBase<?, ?> asked = loaded(root(launch(LegalMeQuestionActivity.class)));
		assertEquals("婚姻家庭", ((LegalUserQuestion) asked.getItem(0)).getCategory_info_title());
		assertEquals("立案指南", ((LegalUserQuestion) asked.getItem(1)).getCategory_info_title());
	}

	@Test
	public void nonLeafOpensTabsOfPagedChildrenAndAlternatingLevels() {
		loginSeedUser();
		LegalMainFragmentActivity main = launch(LegalMainFragmentActivity.class);
		main.findViewById(R.id.btn_middle).performClick();
		tapChild(main, 0, 0);
		LegalQuestionWithTabActivity tabs = await(main, LegalQuestionWithTabActivity.class);
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpager);
		// The pager adapter only appears after the child category answer.
		idleUntil(() -> pager.getAdapter() != null);
		assertTrue(shows(tabs, "合同纠纷"));
		assertEquals(List.of("买卖合同", "借款合同", "租赁合同"), texts(tabs.findViewById(R.id.question_tabs)));
		Fragment loans = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
		// The wait can only end if getItem returns the instance the pager attached rather than a
		// new one.
		idleUntil(() -> loans.getView() != null && rows(loans.getView()) != null);
		View page = loans.getView();
		assertEquals(10, rows(page).getCount());
		pullUp(page);
		// One load-more takes this category from its first 10 rows to all 12.
		assertEquals(12, rows(page).getCount());
		// Row 0 is a leaf and opens the article list. Row 6 is not a leaf and opens a category
		// level screen.
		tap(page, 0);
		assertTrue(shows(await(tabs, LegalQuestionInfoActivity.class), "同案同判"));
		tap(page, 6);
		LegalCategoryListActivity level = await(tabs, LegalCategoryListActivity.class);
		assertTrue(shows(level, "担保责任"));
		loaded(root(level));
		tap(root(level), 0);
		// A row on the first level screen opens the second class, LegalCategoryListActivity2.
		assertTrue(shows(await(level, LegalCategoryListActivity2.class), "保证期间"));
	}

	@Test
	public void askRowShowsTheCaseTreeAndHandsTheLeafToTheArticleList() throws Exception {
		loginSeedUser();
		LegalMainFragmentActivity main = launch(LegalMainFragmentActivity.class);
		main.findViewById(R.id.btn_middle).performClick();
		String caseTree = shape(tree(main).getExpandableListAdapter());
		main.findViewById(R.id.btn_me).performClick();
		// Lets the switch to the Me fragment run before layout_me_ask is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.layout_me_ask).performClick();
		LegalQuestionActivity ask = next(main, LegalQuestionActivity.class);
		// The ask screen must show exactly the tree the middle tab showed, leaf markers included.
		assertEquals(caseTree, shape(tree(ask).getExpandableListAdapter()));
		tapChild(ask, 1, 0);
		ListAdapterBase<?, ?> found = loaded(root(await(ask, LegalQuestionInfoActivity.class)));
		// The leaf at group 1, child 0 has exactly one article, seed article 133.
		assertEquals(1, found.getCount());
		assertEquals(article("133").getString("title"), ((LegalInfo) found.getItem(0)).getTitle());
	}

	@Test
	public void articleListPagesShowsEmptyGoesHomeAndOpensArticles() {
		LegalQuestionInfoActivity list = launch(LegalQuestionInfoActivity.class, list("FW", "2"));
		View r = root(list);
		ListAdapterBase<?, ?> rows = loaded(r);
		// The totals after each pull are 20, 25, 25. The category has 25 articles, and a pull past
		// the end adds nothing.
		for (int size : new int[] {20, 25, 25}) {
			pullUp(r);
			assertEquals(size, rows.getCount());
		}
		LegalInfo first = (LegalInfo) rows.getItem(0);
		tap(r, 0);
		Intent open = await(list, LegalInfoDetailActivity.class).getIntent();
		assertEquals(first.getInfo_id(), open.getStringExtra("info_id"));
		assertEquals(first.getTitle(), open.getStringExtra("title"));
		// info_type "1" maps to the ZW extra; any other value maps to FW.
		assertEquals("1".equals(first.getInfo_type()) ? "ZW" : "FW", open.getStringExtra("info_type"));
		((LegalInfo) rows.getItem(1)).setInfo_id("999");
		tap(r, 1);
		idleUntil(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
		home(list);
		// Home returns to the main screen with the tab that matches the list's type: FW leads to
		// the middle fragment here, and ZW to the first one below.
		assertTrue(fragmentOf(next(list, LegalMainFragmentActivity.class)) instanceof LegalFragmentMiddle);

		LegalQuestionInfoActivity none = launch(LegalQuestionInfoActivity.class, list("ZW", "9"));
		loaded(root(none));
		assertEquals(View.VISIBLE, none.findViewById(R.id.search_layout_empty).getVisibility());
		assertTrue(shows(none, "暂无数据"));
		home(none);
		assertTrue(fragmentOf(next(none, LegalMainFragmentActivity.class)) instanceof LegalFragmentFirst);
	}

	static void home(Activity a) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches text content without regard to case. get(0) throws if the bar
		// holds no such text.
		a.findViewById(R.id.view_navigation_bar).findViewsWithText(found, "首页", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	static Fragment fragmentOf(LegalMainFragmentActivity main) {
		// The fragment in framelayout is the tab the main screen is currently showing.
		return main.getSupportFragmentManager().findFragmentById(R.id.framelayout);
	}

	@Test
	public void detailShowsItsPartsCountsTheReadAndTheFavoriteState() throws Exception {
		loginSeedUser();
		LegalInfoDetailActivity d = detail("102", "FW");
		// An FW article shows the bottom bar and four part tabs. The ZW one below hides the bar
		// and has a single tab holding its title.
		assertEquals(View.VISIBLE, d.findViewById(R.id.view_navigation).getVisibility());
		assertEquals(List.of("案 情", "焦 点", "裁 判", "法 点"), texts(d.findViewById(R.id.info_tabs)));
		ViewGroup strip = (ViewGroup) ((ViewGroup) d.findViewById(R.id.info_tabs)).getChildAt(0);
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) d.findViewById(R.id.viewpager)).getAdapter();
		JSONArray parts = article("102").getJSONArray("parts");
		// Clicking tab i lets its page be created. Each page's text must equal the i-th part of
		// the seed article, in order.
		for (int i = 0; i < 4; i++) {
			strip.getChildAt(i).performClick();
			Fragment f = pages.getItem(i);
			String part = parts.getString(i);
			idleUntil(() -> f.getView() != null
					&& part.equals(((TextView) f.getView().findViewById(R.id.txt_detail_content)).getText().toString()));
		}
		// Opening the detail counts exactly one read on the server, even though four pages are
		// shown.
		idleUntil(() -> server.readQty("102") == 1);
		ImageView fav = (ImageView) d.findViewById(R.id.view_navigation_bar_favorite);
		// 102 is already a favorite of the seed user, so the pressed icon appears once the
		// favorite-state answer arrives.
		idleUntil(() -> icon(fav) == R.drawable.legal_favorite_pressed);

		LegalInfoDetailActivity guide = detail("101", "ZW");
		assertEquals(View.GONE, guide.findViewById(R.id.view_navigation).getVisibility());
		assertEquals(List.of(article("101").getString("title")), texts(guide.findViewById(R.id.info_tabs)));
	}

	@Test
	public void favoriteNeedsLoginThenTogglesAndMyFavoritesFollows() throws Exception {
		LegalInfoDetailActivity d = detail("113", "ZW");
		ImageView fav = (ImageView) d.findViewById(R.id.view_navigation_bar_favorite);
		fav.performClick();
		// Takes the login start so that the later clicks can be checked on their own.
		next(d, LegalLoginActivity.class);
		loginSeedUser();
		// The same detail screen is used after the login; this time the click reaches the server.
		fav.performClick();
		idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.legal_favorite_pressed, icon(fav));
		assertEquals("113", firstFavorite());
		fav.performClick();
		idleUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.legal_favorite, icon(fav));
		// Removing 113 puts the previous first entry, 112, back at the top, so My Favorites
		// follows each toggle.
		assertEquals("112", firstFavorite());
	}

	@Test
	public void lawyerIconNeedsLoginThenOpensTheGuidanceChat() throws Exception {
		LegalInfoDetailActivity d = detail("102", "FW");
		View lawyer = d.findViewById(R.id.view_navigation_bar_lawyer);
		lawyer.performClick();
		next(d, LegalLoginActivity.class);
		loginSeedUser();
		lawyer.performClick();
		Intent chat = shadowOf(d).getNextStartedActivity();
		// The chat intent is implicit, so the package manager decides which activity handles it.
		assertEquals(ConversationActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(chat, 0).activityInfo.name);
		assertTrue(shows(launch(ConversationActivity.class, chat), "维权指导"));
		// targetId in the intent URI is the service account. RongCloudEvent's user info names it
		// 维权指导, the same text the chat screen shows.
		String service = chat.getData().getQueryParameter("targetId");
		assertEquals("维权指导", RongCloudEvent.getInstance().getUserInfo(service).getName());
	}
}
