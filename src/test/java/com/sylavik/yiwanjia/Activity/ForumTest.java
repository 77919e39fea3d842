/*
 * Robolectric tests drive the forum screens against a MallServer started once for the class, and
 * check both what the screens show and what the server's database holds afterwards. loggedIn runs
 * before each test and resets the shared state: the logged-in user, the app-wide image picker, the
 * request log and toasts. The helpers read rows by asking an adapter for a fresh view, and find a
 * post's row by matching the content stored for that post id. They follow navigation by taking the
 * intent a screen started and building the next activity from it. Loads are asynchronous, so each
 * step waits with Backend.waitFor before it asserts.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Gestures;
import com.sylavik.yiwanjia.Pickers;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.imagepicker.AndroidImagePicker;
import com.sylavik.yiwanjia.Utils.imagepicker.bean.ImageItem;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/** The forum: the paged post list and its likes, a post with its images and comments, replies, new posts. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	/**
	 * Shared by every test in the class, so likes, comments and posts one test adds remain in the
	 * database for the tests that run after it.
	 */
	static MallServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = Backend.start();
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Before
	public void loggedIn() {
		Backend.loginAs(server, "1");
		// the thumbnails are sized from the width the app's first screen records
		Save_Value_Static.mScreenWidth = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		// the picker is one for the whole app: nothing left picked by an earlier screen
		AndroidImagePicker.getInstance().clearSelectedImages();
		// Emptied so that a test asserting nothing was sent sees only the requests its own steps
		// made.
		server.requests.clear();
		// Keeps a toast from an earlier test from satisfying a later wait on getLatestToast.
		ShadowToast.reset();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static AbsListView list(Activity a, int id) {
		return (AbsListView) a.findViewById(id);
	}

	static int count(Activity a, int id) {
		// Returns 0 while the list has no adapter yet, so waitFor conditions can poll the count
		// before the first load ends instead of failing with a null adapter.
		return list(a, id).getAdapter() == null ? 0 : list(a, id).getAdapter().getCount();
	}

	static View row(Activity a, int id, int position) {
		// Builds a new row view with no view to recycle, so it reflects the adapter's data at that
		// moment; after a click the tests call it again rather than reuse an older view.
		return list(a, id).getAdapter().getView(position, null, list(a, id));
	}

	/** The position of the post list's row that shows that text. */
	static int rowOf(Activity a, String content) {
		// Only rows already loaded into the adapter are searched, so a post on a page not yet
		// fetched ends in the AssertionError below.
		for (int i = 0; i < count(a, R.id.mListView); i++) {
			if (content.equals(text(row(a, R.id.mListView, i), R.id.forum_des))) {
				return i;
			}
		}
		throw new AssertionError("no row shows " + content);
	}

	static String content(String postId) {
		// Reads the post's content from the server's forumPosts records, so tests locate rows by
		// what the server stored rather than by position.
		return server.find("forumPosts", "id", postId).get("content").getAsString();
	}

	/** A post's three thumbnails: the row after its text (the app renumbers their ids). */
	static ViewGroup thumbnailRow(View post) {
		View des = post.findViewById(R.id.forum_des);
		ViewGroup parent = (ViewGroup) des.getParent();
		// Takes the sibling right after the description in the same parent, so this depends on the
		// layout keeping the thumbnail row directly after the text.
		return (ViewGroup) parent.getChildAt(parent.indexOfChild(des) + 1);
	}

	static List<Integer> thumbnails(View post) {
		ViewGroup row = thumbnailRow(post);
		List<Integer> shown = new ArrayList<Integer>();
		for (int i = 0; i < row.getChildCount(); i++) {
			// One visibility per thumbnail, in order: a post with two images gives VISIBLE,
			// VISIBLE, INVISIBLE.
			shown.add(row.getChildAt(i).getVisibility());
		}
		return shown;
	}

	static int icon(View v, int id) {
		// The Robolectric shadow reports which drawable resource the image was created from, so it
		// can be compared with R.drawable constants.
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Who likes the post, in the stand-in. */
	static List<String> likers(String postId) {
		List<String> users = new ArrayList<String>();
		// Scans every like record; users appear in the order of forumLikes, and a user recorded
		// twice would appear twice.
		for (JsonElement e : server.db.getAsJsonArray("forumLikes")) {
			if (postId.equals(e.getAsJsonObject().get("postId").getAsString())) {
				users.add(e.getAsJsonObject().get("userid").getAsString());
			}
		}
		return users;
	}

	static void clickAndWaitForToast(View v) throws Exception {
		// Reset before the click so the wait ends only on a toast that this click raised.
		ShadowToast.reset();
		v.performClick();
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	static ForumListActivity forumList() throws Exception {
		ForumListActivity a = Robolectric.buildActivity(ForumListActivity.class).setup().get();
		// The list activity fetches its first page after setup, so its count is 0 until that load
		// arrives.
		Backend.waitFor(() -> count(a, R.id.mListView) > 0);
		return a;
	}

	/** Opens a post of the list's first page as a tap on its row, or on the row's comment button, does. */
	static ForumDetailActivity fromList(String postId, boolean commentButton) throws Exception {
		ForumListActivity list = forumList();
		int i = rowOf(list, content(postId));
		View row = row(list, R.id.mListView, i);
		if (commentButton) {
			// The comment button on the row is expected to open the same detail screen as a tap on
			// the row itself.
			row.findViewById(R.id.forum_comment_icon).performClick();
		} else {
			list(list, R.id.mListView).performItemClick(row, i, i);
		}
		// Building the detail activity from the intent the list started gives it exactly the
		// extras the app passed.
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(ForumDetailActivity.class.getName(), intent.getComponent().getClassName());
		ForumDetailActivity a = Robolectric.buildActivity(ForumDetailActivity.class, intent).setup().get();
		// The post's description stays empty until the detail request returns.
		Backend.waitFor(() -> text(a, R.id.forum_des).length() > 0);
		return a;
	}

	@Test
	public void listPagesThroughThePostsAndARowsLikeToggles() throws Exception {
		// Read from the seed so the total isn't hard-coded: the first page shows 10 rows, one push
		// loads all the rest, and a second push finds nothing more.
		int posts = server.db.getAsJsonArray("forumPosts").size();
		ForumListActivity a = forumList();
		assertEquals(10, count(a, R.id.mListView));
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.mRefresh);
		Gestures.pushUpAtBottom(swipe);
		Backend.waitFor(() -> count(a, R.id.mListView) == posts);
		Gestures.pushUpAtBottom(swipe);
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(posts, count(a, R.id.mListView));

		// nobody likes post 11 yet
		int i = rowOf(a, content("11"));
		// Rows are rebuilt after each click because the adapter's data, not an old view, holds the
		// new count and icon.
		assertEquals("0", text(row(a, R.id.mListView, i), R.id.forum_support));
		clickAndWaitForToast(row(a, R.id.mListView, i).findViewById(R.id.forum_support_icon));
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(row(a, R.id.mListView, i), R.id.forum_support));
		assertEquals(R.drawable.forum_support_icon_2, icon(row(a, R.id.mListView, i), R.id.forum_support_icon));
		// The like is checked in the server's records, with user 1 as the only liker.
		assertEquals(Arrays.asList("1"), likers("11"));

		// A second tap on the same row removes the like, restoring the count, the plain icon and
		// an empty liker list.
		clickAndWaitForToast(row(a, R.id.mListView, i).findViewById(R.id.forum_support_icon));
		assertEquals("0", text(row(a, R.id.mListView, i), R.id.forum_support));
		assertEquals(R.drawable.forum_support_icon, icon(row(a, R.id.mListView, i), R.id.forum_support_icon));
		assertTrue(likers("11").isEmpty());
	}

	@Test
	public void postShowsItsImagesLikesAndCommentsAndAnImageOpensThePager() throws Exception {
		// post 7: two pictures, liked by three users (the user among them), two comments
		ForumDetailActivity a = fromList("7", false);
		// The comment list is waited for on its own because it fills after the post's text has
		// appeared.
		Backend.waitFor(() -> count(a, R.id.forum_list) > 0);
		assertEquals("王五", text(a, R.id.forum_name));
		assertEquals("3", text(a, R.id.forum_support));
		assertEquals(R.drawable.forum_support_icon_2, icon(a.getWindow().getDecorView(), R.id.forum_support_icon));
		assertEquals("2", text(a, R.id.forum_comment));
		assertEquals("回复(2)", text(a, R.id.forum_reply));
		assertEquals(2, count(a, R.id.forum_list));
		View newest = row(a, R.id.forum_list, 0);
		assertEquals("张三", text(newest, R.id.comment_name));
		assertEquals("好可爱，转给朋友问问。", text(newest, R.id.comment_content));
		View post = a.getWindow().getDecorView();
		// Two images fill the first two of three slots; the third is INVISIBLE, not GONE.
		assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.INVISIBLE), thumbnails(post));

		// Tapping the second thumbnail, index 1, starts the pager at page 1 of 2; its caption
		// shows position plus one over the size, "2/2".
		thumbnailRow(post).getChildAt(1).performClick();
		Intent pager = shadowOf(a).getNextStartedActivity();
		assertEquals(ImagePageActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra("IMAGE_PAGE", -1));
		assertEquals(2, pager.getIntExtra("IMAGE_SIZE", -1));
		assertArrayEquals(new String[] { "img/forum7_1.jpg", "img/forum7_2.jpg" },
				(String[]) pager.getSerializableExtra("IMAGE_LIST"));
		ImagePageActivity p = Robolectric.buildActivity(ImagePageActivity.class, pager).setup().get();
		ViewPager images = (ViewPager) p.findViewById(R.id.image_page_pic);
		assertEquals(2, images.getAdapter().getCount());
		assertEquals(1, images.getCurrentItem());
		assertEquals("2/2", text(p, R.id.image_page_txt));
	}

	@Test
	public void replyIsAddedToAPostWithoutCommentsAndAnEmptyOneIsRefused() throws Exception {
		// post 6 has no comments yet; its row's comment button opens it
		ForumDetailActivity a = fromList("6", true);
		View replies = a.findViewById(R.id.forum_reply_container);
		assertEquals(View.GONE, replies.getVisibility());
		EditText box = (EditText) a.findViewById(R.id.forum_txt);

		// Cleared after the post has loaded, so the check below covers only the empty-box tap.
		server.requests.clear();
		clickAndWaitForToast(a.findViewById(R.id.forum_btn));
		assertEquals("请输入回复内容！", ShadowToast.getTextOfLatestToast());
		// An empty box is refused on the screen before any request is made.
		assertTrue(server.requests.isEmpty());
		// blanks pass the screen; the stand-in refuses them
		box.setText("   ");
		clickAndWaitForToast(a.findViewById(R.id.forum_btn));
		assertEquals("请输入回复内容！", ShadowToast.getTextOfLatestToast());
		// A blank reply is sent, but no comment record is created for post 6.
		assertNull(server.find("forumComments", "postId", "6"));

		box.setText("已经约好了，谢谢提醒");
		a.findViewById(R.id.forum_btn).performClick();
		// The list growing to one row shows the reply was stored and reloaded; the reply container
		// then turns visible.
		Backend.waitFor(() -> count(a, R.id.forum_list) == 1);
		assertEquals(View.VISIBLE, replies.getVisibility());
		assertEquals("张三", text(row(a, R.id.forum_list, 0), R.id.comment_name));
		assertEquals("已经约好了，谢谢提醒", text(row(a, R.id.forum_list, 0), R.id.comment_content));
		JsonObject c = server.find("forumComments", "postId", "6");
		assertEquals("1", c.get("userid").getAsString());
		assertEquals("已经约好了，谢谢提醒", c.get("content").getAsString());
	}

	@Test
	public void postOfTextAndPickedImagesShowsInTheListAndInMyPosts() throws Exception {
		// a senior member: the profile tab offers "my posts" to them
		Backend.loginAs(server, "6");
		ForumListActivity forum = forumList();
		forum.findViewById(R.id.right_text_button).performClick();
		Intent toPost = shadowOf(forum).getNextStartedActivity();
		assertEquals(ForumPostActivity.class.getName(), toPost.getComponent().getClassName());
		ForumPostActivity a = Robolectric.buildActivity(ForumPostActivity.class, toPost).setup().get();

		GridView thumbs = (GridView) a.findViewById(R.id.add_img_gridview);
		// With nothing picked the grid's only tile is the add tile, and tapping it opens the
		// picker that Pickers.pickImages answers.
		thumbs.getAdapter().getView(0, null, thumbs).findViewById(R.id.item_grida_image).performClick();
		ImageItem first = Pickers.photo("first"), second = Pickers.photo("second");
		Pickers.pickImages(a, first, second);
		assertEquals(3, thumbs.getAdapter().getCount()); // the two picked and the add tile

		String text = "楼下新开了一家花店，周末有插花课。";
		((EditText) a.findViewById(R.id.forum_post_container)).setText(text);
		clickAndWaitForToast(a.findViewById(R.id.forum_post_btn));
		assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		JsonObject post = server.find("forumPosts", "content", text);
		assertEquals("6", post.get("userid").getAsString());
		// Images are stored as upload paths joined by commas, in the order picked.
		assertEquals("upload/" + first.name + ",upload/" + second.name, post.get("imgs").getAsString());

		// the open list reloads on the post's broadcast: the new post comes first, with its two pictures
		Backend.waitFor(() -> text.equals(text(row(forum, R.id.mListView, 0), R.id.forum_des)));
		View top = row(forum, R.id.mListView, 0);
		assertEquals("孙七", text(top, R.id.forum_name));
		assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.INVISIBLE), thumbnails(top));

		// My posts are loaded for the logged-in user 6, with the newest post first.
		MyForumListActivity mine = Robolectric.buildActivity(MyForumListActivity.class).setup().get();
		Backend.waitFor(() -> count(mine, R.id.mListView) > 0);
		assertEquals(3, count(mine, R.id.mListView)); // posts 9 and 4 before it
		assertEquals(text, text(row(mine, R.id.mListView, 0), R.id.forum_des));
		assertEquals(content("9"), text(row(mine, R.id.mListView, 1), R.id.forum_des));
	}

	@Test
	public void emptyOrBlankPostIsRefusedUnsent() throws Exception {
		// Opened directly with no intent, as the form needs no extras to refuse empty input.
		ForumPostActivity a = Robolectric.buildActivity(ForumPostActivity.class).setup().get();
		clickAndWaitForToast(a.findViewById(R.id.forum_post_btn));
		assertEquals("请输入发帖内容", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.forum_post_container)).setText(" \n ");
		clickAndWaitForToast(a.findViewById(R.id.forum_post_btn));
		assertEquals("请输入发帖内容", ShadowToast.getTextOfLatestToast());
		// The log was cleared in loggedIn, so an empty list means neither the empty nor the blank
		// attempt reached the server.
		assertTrue(server.requests.isEmpty());
		// A refused post leaves the form open, unlike a successful one, which finishes it.
		assertFalse(a.isFinishing());
	}
}
