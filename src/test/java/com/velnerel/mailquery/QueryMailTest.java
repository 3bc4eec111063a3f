package com.velnerel.mailquery;

import static com.velnerel.activity.AppTestSupport.DEAD_GATEWAY;
import static com.velnerel.activity.AppTestSupport.DELIVERED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velnerel.activity.AppTestSupport;
import com.velnerel.config.ConfigString;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryMailTest {

	@Before
	public void hostSetUp() {
		AppTestSupport.hostSetUp();
	}

	@Test
	public void soapCallsReturnTheStandInsRecordsInTheirOwnShape() {
		List<Map<String, String>> tt = QueryMail.getMailTt(DELIVERED);
		assertEquals(5, tt.size());
		assertEquals("2014-11-26 15:38", tt.get(0).get(ConfigString.DealTime));
		assertEquals("深圳市福田邮政支局", tt.get(0).get(ConfigString.DealBrch));
		assertEquals("已妥投，签收人：本人", tt.get(0).get(ConfigString.DealResult));
		// action code I reads its result from relationOfficeDesc
		assertEquals("发往深圳邮区中心局", tt.get(3).get(ConfigString.DealResult));

		assertEquals("2014-11-26 15:38:47|当前处理:已妥投，签收人：本人|处理机构:深圳市福田邮政支局", QueryMail.getMailCs(DELIVERED));

		List<Map<String, String>> ems = QueryMail.getEmsMail(DELIVERED);
		assertEquals(5, ems.size());
		assertEquals("2014-11-26 15:38", ems.get(0).get(ConfigString.DealTime));
		assertEquals("深圳市福田邮政支局", ems.get(0).get(ConfigString.DealBrch));
		assertEquals("已妥投，签收人：本人", ems.get(0).get(ConfigString.DealResult));

		assertTrue(QueryMail.getMailTt("ZZ000000000CN").isEmpty());
		assertEquals("", QueryMail.getMailCs("ZZ000000000CN"));
		assertTrue(QueryMail.getEmsMail("ZZ000000000CN").isEmpty());
	}

	@Test
	public void failedCallsGiveEmptyBlankOrNull() {
		ConfigString.MAILTT_URL = DEAD_GATEWAY;
		ConfigString.MAILCS_URL = DEAD_GATEWAY;
		ConfigString.EMSMAIL_URL = DEAD_GATEWAY;
		assertTrue(QueryMail.getMailTt(DELIVERED).isEmpty());
		assertEquals("", QueryMail.getMailCs(DELIVERED));
		assertNull(QueryMail.getEmsMail(DELIVERED));
	}

	@Test
	public void formatDateConvertsYyyyMMddOrGivesBlank() {
		assertEquals("2014-11-26", QueryMail.formatDate("20141126"));
		assertEquals("", QueryMail.formatDate("日期"));
	}

	private static String reply(String status, String brch, String date, String time) {
		return "{\"D4496_MAIL_STATUS\":[" + status + "],\"D4496_MAIL_LAST_BRCH\":[" + brch + "],\"D44_70_TRAN_DATE\":[" + date
				+ "],\"D44_70_TRAN_TIME\":[" + time + "],\"D4496_MAIL_DEAL_DESC\":[],\"D4496_MAIL_REMARK\":[]}";
	}

	@Test
	public void parseEmsKeepsTheDeliveredRowFirstAndFillsBlanks() {
		List<Map<String, String>> rows = QueryMail.parseEMS(reply("\"到达\",\"已妥投\",\"\"", "\"甲\",\"乙\",\"\"",
				"\"20141126\",\"20141126\",\"20141125\"", "\"160000\",\"153847\",\"093012\""));
		assertEquals(2, rows.size());
		assertEquals("已妥投", rows.get(0).get("status"));
		assertEquals("2014.11.26", rows.get(0).get("date"));
		assertEquals("15:38", rows.get(0).get("time"));
		assertEquals(" ", rows.get(1).get("status"));
		assertEquals(" ", rows.get(1).get("brch"));

		// a shorter list stops the rows there; a reply missing a field gives none
		assertEquals(1, QueryMail.parseEMS(reply("\"收寄\"", "\"甲\"", "\"20141125\",\"20141126\"", "\"093012\",\"100000\"")).size());
		assertTrue(QueryMail.parseEMS("{\"D4496_MAIL_STATUS\":[]}").isEmpty());
		assertTrue(QueryMail.parseEMS("not json").isEmpty());
	}
}
