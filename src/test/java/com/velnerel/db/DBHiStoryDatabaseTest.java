package com.velnerel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHiStoryDatabaseTest {

	@Test
	public void keepsThirtyNumbersAndMovesARepeatToTheTop() {
		DBHiStoryDatabase.database = null;
		DBHiStoryDatabase db = DBHiStoryDatabase.getInstance(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 31; i++) {
			db.insertDB(String.format("EA%09dCN", i));
		}
		List<HashMap<String, String>> rows = db.queryDB();
		assertEquals(30, rows.size());
		assertEquals("EA000000030CN", rows.get(0).get("histroymailnum"));
		assertEquals("EA000000001CN", rows.get(29).get("histroymailnum"));

		db.insertDB("EA000000005CN");
		rows = db.queryDB();
		assertEquals(30, rows.size());
		assertEquals("EA000000005CN", rows.get(0).get("histroymailnum"));
		assertEquals("EA000000030CN", rows.get(1).get("histroymailnum"));

		assertTrue(db.updateDB("EA000000005CN"));
		rows = db.queryDB();
		assertEquals("EA000000005CN", rows.get(0).get("histroymailnum"));
		assertEquals("EA000000030CN", rows.get(1).get("histroymailnum"));
	}
}
