/*
 * Calls the app's network helpers directly with raw JSON requests, after signing staff in to mall
 * 2 for every test. The outcome is read from the message that reaches the shared handler: what 11
 * for success, what 2 for a server refusal with the reason in obj, and arg1 for the caller's tag
 * or a result. Side effects are checked in DataCache, in the local message store and prefs, and in
 * the server's chat table. Two formatting helpers are checked without the server.
 */
package com.belmetia.mallmanagement;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.dao.AskDetailDao;
import com.belmetia.mallmanagement.dao.AtAskDetailDao;
import com.belmetia.mallmanagement.dao.LastAskDetailDao;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkCallsTest extends ServerTestBase {
	@Before
	public void signInAsStaff() throws Exception {
		signIn("staff", "123456", 2);
	}

	@Test
	public void userNamesAndIconsReachTheCache() throws Exception {
		HttpUtil.getUserInfoList(ctx, handler, "{\"ids\":[\"7\"],\"mall\":2}");
		assertEquals(11, await().what);
		// The single requested id 7 leaves exactly one cached entry.
		assertEquals(1, DataCache.userInfoList.size());
		assertEquals("Ann", DataCache.userInfoList.get(0).getUserName());
	}

	@Test
	public void newMessagesAreStoredAsTheConversationsLastRow() throws Exception {
		LastAskDetailDao last = new LastAskDetailDao(ctx);
		DataUtil.getMessage(ctx, handler, "{\"head\":{\"type\":\"queryMessage\",\"from\":\"42\",\"mallId\":2,\"lastQueryNum\":0}}",
				new AskDetailDao(ctx), last, new AtAskDetailDao(ctx), 0);
		Message m = await();
		assertEquals(11, m.what);
		// Starting from lastQueryNum 0 in the request, both arg1 and the stored lastQueryNum come
		// back as 2.
		assertEquals(2, m.arg1);
		// findLastOne is keyed by the other party, this user's id and the mall id, all as strings.
		assertEquals("停车场在几楼？", last.findLastOne("U7_G3", "42", "2").getContent());
		assertEquals(2, ctx.getSharedPreferences("account_info", 0).getInt("lastQueryNum", 0));
	}

	@Test
	public void aSentMessageReachesTheOtherSideAndABlankOneIsRefused() throws Exception {
		DataUtil.sendMessage(ctx, handler, "{\"head\":{\"type\":\"sendMessage\",\"from\":\"42\",\"to\":\"U7_G3\",\"mallId\":2},"
				+ "\"body\":{\"type\":\"text\",\"content\":\"二楼\"}}", 5, -1);
		Message sent = await();
		assertEquals(11, sent.what);
		assertEquals(5, sent.arg1);
		DataUtil.sendMessage(ctx, handler, "{\"head\":{\"type\":\"sendMessage\",\"from\":\"42\",\"to\":\"U7_G3\",\"mallId\":2},"
				+ "\"body\":{\"type\":\"text\",\"content\":\"\"}}", 6, -1);
		Message refused = await();
		assertEquals(2, refused.what);
		assertEquals("消息内容不能为空", refused.obj);
		assertEquals(6, refused.arg1);
		// The refused blank send adds nothing to the server's chat table, which ends with 3
		// messages.
		assertEquals(3, server.<com.alibaba.fastjson.JSONObject>table("chat").getJSONArray("messages").size());
	}

	@Test
	public void theMallAtALocationComesBackAsArg1AndARefusalAsWhat1() throws Exception {
		TTMyHttpUtil.getCurrentMall(ctx, "{\"lng\":\"118.581\",\"lat\":\"24.801\"}", handler);
		Message near = await();
		assertEquals(11, near.what);
		// arg1 is the id of the mall at the point, and 0 when no mall is near; an empty request is
		// refused with what 1.
		assertEquals(2, near.arg1);
		TTMyHttpUtil.getCurrentMall(ctx, "{\"lng\":\"100\",\"lat\":\"30\"}", handler);
		assertEquals(0, await().arg1);
		TTMyHttpUtil.getCurrentMall(ctx, "{}", handler);
		Message refused = await();
		assertEquals(1, refused.what);
		assertEquals("定位信息不完整", refused.obj);
	}

	@Test
	public void messageTimesReadAsTodayYesterdayOrTheDate() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 5);
		// A time today shows only hours and minutes, yesterday adds a prefix, and older times show
		// the full date.
		assertEquals("09:05", DataUtil.smartDisplayDate(c.getTimeInMillis()));
		c.add(Calendar.DAY_OF_YEAR, -1);
		assertEquals("昨天 09:05", DataUtil.smartDisplayDate(c.getTimeInMillis()));
		// set(2020, 2, 4) keeps the hour and minute; Calendar months start at 0, so 2 is March.
		c.set(2020, 2, 4);
		assertEquals("2020-03-04 09:05", DataUtil.smartDisplayDate(c.getTimeInMillis()));
		assertEquals("ab停", DataUtil.getSubByByte("ab停车场", 2));
	}
}
