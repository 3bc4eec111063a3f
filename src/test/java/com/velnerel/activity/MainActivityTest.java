/*
 * Drives MainActivity through its search field, history panel, guide overlay and Back key,
 * checking the dialogs and lists it shows. launch gives each test a fresh activity after the same
 * host setup as the app start, so queries go to the local gateway. waitForQuery is the sync point
 * after every action that starts a query, because the reply arrives on a background thread. Lists
 * are read through their wrapped adapter because XListView's header and footer rows wrap the real
 * one.
 */
package com.velnerel.activity;

import static com.velnerel.activity.AppTestSupport.DEAD_GATEWAY;
import static com.velnerel.activity.AppTestSupport.DELIVERED;
import static com.velnerel.activity.AppTestSupport.IN_TRANSIT;
import static com.velnerel.activity.AppTestSupport.latestMessage;
import static com.velnerel.activity.AppTestSupport.text;
import static com.velnerel.activity.AppTestSupport.waitForQuery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnerel.view.AdvancedAutoCompleteTextView;
import com.velnerel.view.BidirSlidingLayout;
import com.velnerel.websoap.WebServiceUtils;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private AutoCompleteTextView field;

	@Before
	public void launch() {
		AppTestSupport.hostSetUp();
		// setup runs the full lifecycle from create to visible, so the layout and listeners exist
		// before each test.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		field = fieldOf(main);
	}

	private static AutoCompleteTextView fieldOf(MainActivity activity) {
		return ((AdvancedAutoCompleteTextView) activity.findViewById(R.id.search_edit)).getAutoCompleteTextView();
	}

	private static ListAdapter rows(ListView list) {
		// Unwrapping skips XListView's header and footer, so positions count the app's own rows
		// from zero.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private void back() {
		// Sends only a key-down for Back, which the tests expect the activity to act on.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void typingThe13thCharacterQueriesAndListsTheRowsNewestFirst() throws Exception {
		// Twelve characters must not start a query, shown by no dialog of any kind yet. Appending
		// the thirteenth character starts one.
		field.setText(DELIVERED.substring(0, 12));
		assertNull(ShadowDialog.getLatestDialog());
		field.append(DELIVERED.substring(12));
		waitForQuery();

		ListView list = (ListView) main.findViewById(R.id.listViewReuslt);
		assertEquals(View.VISIBLE, list.getVisibility());
		ListAdapter rows = rows(list);
		// The reply lists five events newest first: row 0 holds the latest date, time and
		// delivered status.
		assertEquals(5, rows.getCount());
		@SuppressWarnings("unchecked")
		Map<String, String> newest = (Map<String, String>) rows.getItem(0);
		assertEquals("2014.11.26", newest.get("date"));
		assertEquals("15:38", newest.get("time"));
		assertTrue(newest.get("status").contains("妥投"));
		View delivered = rows.getView(0, null, list);
		// The newest row has the yellow status color and the bottom icon. The oldest has another
		// color and the top icon, so the two ends of the timeline differ.
		int yellow = main.getColor(R.color.yellow_fda102);
		assertEquals(yellow, ((TextView) delivered.findViewById(R.id.postmail_status)).getCurrentTextColor());
		assertEquals(R.drawable.icon_post_bottom_, shadowOf(((ImageView) delivered.findViewById(R.id.postimg)).getDrawable()).getCreatedFromResId());
		View oldest = rows.getView(4, null, list);
		assertFalse(yellow == ((TextView) oldest.findViewById(R.id.postmail_status)).getCurrentTextColor());
		assertEquals(R.drawable.icon_post_top_, shadowOf(((ImageView) oldest.findViewById(R.id.postimg)).getDrawable()).getCreatedFromResId());

		// A successful query also records the number in the history list, with the most recent
		// number at row 0.
		ListView history = (ListView) main.findViewById(R.id.historylistView);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(DELIVERED, ((Map<?, ?>) rows(history).getItem(0)).get("histroymailnum"));
	}

	@Test
	public void aOneEventReplyIsListed() throws Exception {
		// A full 13-character number starts the query without a button press, and a single-event
		// reply still fills the list.
		field.setText("KA345678901CN");
		waitForQuery();
		ListView list = (ListView) main.findViewById(R.id.listViewReuslt);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, rows(list).getCount());
	}

	@Test
	public void searchButtonAndActionKeyQueryTheNumber() throws Exception {
		field.setText(DELIVERED);
		waitForQuery();
		// Every trigger must open a new progress dialog. Comparing it by identity with the
		// previous one shows that the button and the keyboard's search action each started their
		// own query.
		Dialog typed = ShadowDialog.getLatestDialog();
		main.findViewById(R.id.searchBtn).performClick();
		Dialog clicked = ShadowDialog.getLatestDialog();
		assertTrue(clicked instanceof ProgressDialog && clicked != typed);
		waitForQuery();
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertNotSame(clicked, ShadowDialog.getLatestDialog());
		waitForQuery();
	}

	@Test
	public void eachQueryErrorShowsItsOwnMessage() throws Exception {
		// Five error cases in order: a short number on the button, an unreadable reply, no data
		// for the number, an unreachable gateway and no active network.
		field.setText("EA123");
		main.findViewById(R.id.searchBtn).performClick();
		// The button warns at once on a short number without any query, so no wait is needed.
		assertEquals(text(R.string.warning_nullmaicode_content), latestMessage());

		field.setText("EA12345678-CN");
		waitForQuery();
		assertEquals(text(R.string.warning_cannot_search), latestMessage());

		field.setText("ZZ000000000CN");
		waitForQuery();
		assertEquals(text(R.string.not_message), latestMessage());
		// When no data is found, the result list is hidden rather than left showing earlier rows.
		assertEquals(View.GONE, main.findViewById(R.id.listViewReuslt).getVisibility());

		// Repointing the static endpoint makes the next call fail to connect.
		WebServiceUtils.init(DEAD_GATEWAY);
		field.setText(DELIVERED);
		waitForQuery();
		assertEquals(text(R.string.warning_cannot_refresh), latestMessage());

		// With no active network the warning shows synchronously, so no wait follows.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.findViewById(R.id.searchBtn).performClick();
		assertEquals(text(R.string.warning_nowireless_content), latestMessage());
	}

	@Test
	public void guideShowsOncePerVersionAndHidesOnTapOrBack() {
		View guide = main.findViewById(R.id.guideView);
		// The guide overlay shows on a first launch. A tap hides it, and the next activity built
		// skips it.
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.guideView).getVisibility());

		// Resetting the saved versionCode to 0 makes the next launch show the guide again. Back
		// then only hides the guide, with no exit dialog.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("versionCode", 0).commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.guideView).getVisibility());
		back();
		assertEquals(View.GONE, main.findViewById(R.id.guideView).getVisibility());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backAsksBeforeExiting() {
		// The guide is dismissed first, because Back would otherwise only hide it.
		main.findViewById(R.id.guideView).performClick();
		back();
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.exit), latestMessage());
		// Cancel leaves the activity running. Idling runs anything the click posted before the
		// check.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertFalse(main.isFinishing());

		back();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	private static void swipe(View view, float fromX, float toX) {
		// A down and an up 50 ms apart at the given x positions. BidirSlidingLayout compares only
		// those two raw x values, so no move events are needed.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void historyPanelOpensClosesAndRequeriesATappedNumber() throws Exception {
		BidirSlidingLayout sliding = (BidirSlidingLayout) main.findViewById(R.id.bidir_sliding_layout);
		View menu = main.findViewById(R.id.right_menu);
		View shadow = main.findViewById(R.id.shadow);
		View button = main.findViewById(R.id.ivright_btn);
		ListView history = (ListView) main.findViewById(R.id.historylistView);
		assertEquals(View.VISIBLE, main.findViewById(R.id.nullhistory).getVisibility());
		assertEquals(View.GONE, history.getVisibility());

		int width = main.getResources().getDisplayMetrics().widthPixels;
		// The menu takes four fifths of the screen, computed as width - width / 5. For example,
		// 480 px gives 480 - 96 = 384.
		assertEquals(width - width / 5, menu.getLayoutParams().width);
		// The top button toggles the panel both ways, and the shadow shows only while the panel is
		// open.
		button.performClick();
		assertTrue(sliding.isRightLayoutVisible());
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(View.VISIBLE, shadow.getVisibility());
		button.performClick();
		assertFalse(sliding.isRightLayoutVisible());
		assertEquals(View.GONE, shadow.getVisibility());

		View empty = main.findViewById(R.id.nulltextview);
		// A 250 px leftward swipe on the empty-history view opens the panel, and the reverse swipe
		// closes it. 250 px clears the 50 dp threshold at densities up to 5.
		swipe(empty, 300, 50);
		assertTrue(sliding.isRightLayoutVisible());
		swipe(empty, 50, 300);
		assertFalse(sliding.isRightLayoutVisible());

		// Two queries give two history entries, with the latest first.
		field.setText(IN_TRANSIT);
		waitForQuery();
		field.setText(DELIVERED);
		waitForQuery();
		assertEquals(View.GONE, main.findViewById(R.id.nullhistory).getVisibility());
		assertEquals(2, rows(history).getCount());
		assertEquals(DELIVERED, ((Map<?, ?>) rows(history).getItem(0)).get("histroymailnum"));

		button.performClick();
		// Position 2 is the second history row, because the header row takes position 0. Tapping
		// it closes the panel, fills the field and queries again, which moves that number to the
		// top.
		history.performItemClick(null, 2, 2);
		assertFalse(sliding.isRightLayoutVisible());
		assertEquals(IN_TRANSIT, field.getText().toString());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		waitForQuery();
		assertEquals(IN_TRANSIT, ((Map<?, ?>) rows(history).getItem(0)).get("histroymailnum"));
	}

	@Test
	public void anUnfinishedNumberIsKeptWithoutQuerying() throws Exception {
		field.setText(DELIVERED);
		waitForQuery();
		Dialog last = ShadowDialog.getLatestDialog();
		controller.pause().stop().destroy();

		// The new activity gets the full number back in its field, yet the latest dialog is still
		// the old one, so restoring the text started no query.
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(DELIVERED, fieldOf(next).getText().toString());
		assertSame(last, ShadowDialog.getLatestDialog());
	}
}
