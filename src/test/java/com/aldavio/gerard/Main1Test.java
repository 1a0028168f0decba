/*
 * Robolectric tests that start Main1 through its launcher intent and drive it by typing, clicking
 * and key events. They check the bundled city database it copies, its suggestions, city buttons,
 * office search and the DBHelper reads and writes behind them. The helpers chain: start builds the
 * activity, input finds the text box, and suggest and search act on it. The database file under
 * the app's database path stays between starts. The test that plants old files deletes it after
 * each round.
 */
package com.aldavio.gerard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Main1Test {

	/** Starts Main1 through the launcher intent that the manifest declares. */
	private Main1 start() {
		// The package manager resolves the launch intent, so the assert shows that the manifest
		// makes Main1 the launcher. setup() then runs the activity up to resumed.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.aldavio.gerard");
		assertEquals(Main1.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(Main1.class, launch).setup().get();
	}

	private AutoCompleteTextView input(Main1 main) {
		return (AutoCompleteTextView) main.findViewById(R.id.autoCompleteText);
	}

	/** Types text into the input and waits for the filter to hand the adapter its new cursor. */
	private List<String> suggest(AutoCompleteTextView in, String text) throws InterruptedException {
		// The current cursor is kept so the loop can tell when filtering has handed the adapter a
		// new one.
		CursorAdapter adapter = (CursorAdapter) in.getAdapter();
		Cursor before = adapter.getCursor();
		in.setText(text);
		// Filtering finishes off the main thread, so this polls at most 250 times 20 ms, about 5
		// seconds. It idles the main looper so the posted result is delivered. On timeout the old
		// cursor's rows are read instead.
		for (int i = 0; i < 250 && adapter.getCursor() == before; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Each row is turned into the text the adapter would put in the input, which the tests
		// compare with city names.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(adapter.convertToString((Cursor) adapter.getItem(i)).toString());
		return names;
	}

	private ListAdapter search(Main1 main, String city) {
		input(main).setText(city);
		main.findViewById(R.id.button).performClick();
		// The list's adapter is whatever the click set, and null if no search has run yet.
		return ((ListView) main.findViewById(R.id.MyListItem)).getAdapter();
	}

	@Test
	public void startShowsTheScreenOnTheCopiedDatabase() {
		Main1 main = start();
		assertTrue(main.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		for (int id : new int[] {R.id.autoCompleteText, R.id.button, R.id.hangzhou, R.id.shenzhen, R.id.beijing, R.id.shanghai, R.id.guangzhou, R.id.MyListItem})
			assertTrue(main.findViewById(id).isShown());
		assertTrue(main.getDatabasePath("chinapost.db").exists());
		assertTrue(main.db.db.isOpen());
	}

	@Test
	public void staleOrUnreadableDatabaseIsReplaced() {
		File file = RuntimeEnvironment.getApplication().getDatabasePath("chinapost.db");
		// Two seeds: a sysconfig table reporting v1.2, and a file with no sysconfig table at all.
		// Both must end up replaced by a copy reporting v1.3 with three Hangzhou offices.
		for (String sql : new String[] {"CREATE TABLE sysconfig(_id INTEGER, version TEXT); INSERT INTO sysconfig VALUES(1, 'v1.2')", "CREATE TABLE other(_id INTEGER)"}) {
			file.getParentFile().mkdirs();
			SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
			// execSQL runs a single statement, so each seed is split on "; ".
			for (String statement : sql.split("; "))
				old.execSQL(statement);
			old.close();
			Main1 main = start();
			assertEquals("v1.3", main.db.getVersion());
			assertEquals(3, main.getAddress(main.getCityId("杭州")).size());
			// The helper is closed and the file deleted so the next seed writes a fresh file.
			main.db.close();
			file.delete();
		}
	}

	@Test
	public void suggestionsMatchInitialsOrChineseNameAndFillTheInput() throws Exception {
		Main1 main = start();
		AutoCompleteTextView in = input(main);
		in.requestFocus();
		// Initials match in either case and can match several cities, while a Chinese name matches
		// exactly.
		assertEquals(Arrays.asList("深圳", "苏州"), suggest(in, "sz"));
		assertEquals(Arrays.asList("杭州"), suggest(in, "HZ"));
		assertEquals(Arrays.asList("北京"), suggest(in, "北京"));
		in.showDropDown();
		// The latest popup holds only 北京 from the last filter, so clicking position 0 copies it
		// into the input.
		shadowOf(main.getApplication()).getLatestListPopupWindow().getListView().performItemClick(null, 0, 0);
		assertEquals("北京", in.getText().toString());
	}

	@Test
	public void cityButtonsFillTheInputWithoutSearching() {
		Main1 main = start();
		int[] ids = {R.id.hangzhou, R.id.shenzhen, R.id.beijing, R.id.shanghai, R.id.guangzhou};
		String[] names = {"杭州", "深圳", "北京", "上海", "广州"};
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			assertEquals(names[i], input(main).getText().toString());
		}
		// The buttons only set text: no search ran, so the list still has no adapter.
		assertNull(((ListView) main.findViewById(R.id.MyListItem)).getAdapter());
	}

	@Test
	public void searchListsTheOfficesOfTheFirstMatchingCity() {
		Main1 main = start();
		// The partial name "北" is enough, and the first row maps ItemTitle and ItemText to the
		// office name and address.
		ListAdapter offices = search(main, "北");
		assertEquals(3, offices.getCount());
		View row = offices.getView(0, null, null);
		assertEquals("北京东城邮政支局", ((TextView) row.findViewById(R.id.ItemTitle)).getText().toString());
		assertEquals("北京市东城区建国门内大街6号", ((TextView) row.findViewById(R.id.ItemText)).getText().toString());

		// An unknown city gives an empty adapter rather than null, and initials search works like
		// a name.
		assertEquals(0, search(main, "火星").getCount());
		assertEquals(3, search(main, "hz").getCount());

		// Input made only of spaces shows the hint toast.
		search(main, "  ");
		assertEquals("请输入城市名或者城市首字母，如杭州，hz", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addressesOfSeveralCitiesFollowTheListOrder() {
		// Rows are joined per id in list order and repeats are not merged. 2 rows for id 5 plus 3
		// for id 1 plus 2 for id 5 gives 7, so indices 0 and 5 start the two id 5 blocks and index
		// 2 starts id 1.
		ArrayList<HashMap<String, String>> rows = start().getAddress(Arrays.asList("5", "1", "5"));
		assertEquals(7, rows.size());
		assertEquals("广州越秀邮政支局", rows.get(0).get("ItemTitle"));
		assertEquals("杭州武林邮政支局", rows.get(2).get("ItemTitle"));
		assertEquals("广州越秀邮政支局", rows.get(5).get("ItemTitle"));
	}

	@Test
	public void loadAllListsEveryCity() {
		Cursor cities = start().db.loadAll();
		assertArrayEquals(new String[] {"_id", "nameZH", "pyname"}, cities.getColumnNames());
		assertEquals(7, cities.getCount());
	}

	@Test
	public void saveAddsAUserAndFailsOnAClosedDatabase() {
		DBHelper db = start().db;
		assertTrue(db.save("张三", "男", 30));
		Cursor users = db.db.rawQuery("SELECT NAME, SEX, AGES FROM TestUser", null);
		assertTrue(users.moveToFirst());
		assertEquals(1, users.getCount());
		assertEquals("张三|男|30", users.getString(0) + "|" + users.getString(1) + "|" + users.getInt(2));
		db.close();
		// After close, save reports failure by returning false instead of throwing.
		assertFalse(db.save("李四", "女", 25));
	}

	@Test
	public void backFinishes() {
		Main1 main = start();
		// A single ACTION_DOWN back event is enough to finish the activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
