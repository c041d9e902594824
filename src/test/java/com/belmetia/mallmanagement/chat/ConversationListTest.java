/*
 * Tests the staff conversation list once the message service has fetched the history. The list
 * shows one row for group U7_G3, and tapping it opens the chat and sends a grab request over the
 * chat socket. The server's replies to the grab start the message service, which the test then
 * runs by hand to pull the responder notice and relabel the row. Other tests reach the older list
 * through the groups screen's back key, tap with a socket that cannot connect, tap a customer a
 * colleague already answers, delete a conversation, and check the address the watch socket is
 * built from.
 */
package com.belmetia.mallmanagement.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.dao.LastAskDetailDao;
import com.belmetia.mallmanagement.service.NewMessageReceiver;
import com.belmetia.mallmanagement.ui.*;
import com.belmetia.mallmanagement.utils.ChatWebSocket;
import com.belmetia.mallmanagement.utils.WebsocketClientUtil;

import mallserver.ChatApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The conversation list, and the grab of a customer over the chat socket. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest extends ChatTestBase {
	/**
	 * Its shadow records the services the app starts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Taps 问一问 on the main screen as it opens (the server holds the mall's menu until the tap, as in member/). */
	private MnAskListActivity openFromHome() throws Exception {
		Intent next;
		// The lock is held over the build and the tap, so the server's menu reply waits until
		// after the click. Activities started during setup are cleared, so started() returns the
		// one the tap launched.
		synchronized (server) {
			HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
			shadowOf(home).clearNextStartedActivities();
			home.findViewById(R.id.tt_ask).performClick();
			next = started(home);
		}
		assertEquals(MnAskListActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MnAskListActivity.class, next).setup().get();
	}

	@Test
	public void theListShowsTheConversationAndATapGrabsTheCustomer() throws Exception {
		fetchMessages();
		ListView lv = openFromHome().findViewById(R.id.lv_ask_list);
		waitFor(() -> lv.getAdapter().getCount() == 1 && "Ann".equals(text(row(lv, 0), R.id.tv_ask_item_name)));
		assertEquals("停车场在几楼？", text(row(lv, 0), R.id.tv_ask_item_content));
		// The count matches the two fetched history messages.
		assertEquals("2", text(row(lv, 0), R.id.txt_ask_item_num));
		assertEquals("我要抢答", text(row(lv, 0), R.id.btn_ask));

		// Cleared so the count below covers only services started by the grab.
		shadowOf(app).clearStartedServices();
		lv.performItemClick(row(lv, 0), 0, 0);
		Intent chat = started((MnAskListActivity) lv.getContext());
		assertEquals(AskDetailActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("U7_G3", chat.getStringExtra("groupId"));
		assertEquals("Ann", chat.getStringExtra("title"));
		// the grab went over the socket: staff now answers Ann, and the server's two messages (answer, push) start the message service twice
		waitFor(() -> "42".equals(chat().getJSONObject("responders").getString("U7_G3")));
		waitFor(() -> shadowOf(app).getAllStartedServices().size() == 2);
		assertEquals(NewMessageReceiver.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The service is run by hand with start ids 2 and 3, in place of the two recorded starts.
		ServiceController<NewMessageReceiver> service = Robolectric.buildService(NewMessageReceiver.class).create();
		synchronized (server) { // the first query is still out when the second start comes
			service.startCommand(0, 2);
			service.startCommand(0, 3);
		}
		// The button text changes once the notice is stored.
		waitFor(() -> "我的客户".equals(text(row(lv, 0), R.id.btn_ask)));
		assertEquals("系统提示：小王 为您服务", text(row(lv, 0), R.id.tv_ask_item_content));
		ListView msgs = openChat("U7_G3", "Ann").findViewById(R.id.listview);
		waitFor(() -> msgs.getAdapter().getCount() > 0);
		assertEquals(messages().size(), msgs.getAdapter().getCount()); // Ann's two questions and the notice once
		// The app records the grab as 1 under the group id.
		assertEquals(1, ctx.getSharedPreferences("ask_responder", 0).getInt("U7_G3", -1));
	}

	@Test
	public void aTapStillOpensTheChatWhenTheGrabSocketCannotConnect() throws Exception {
		fetchMessages();
		ListView lv = openFromHome().findViewById(R.id.lv_ask_list);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		// Closing the open socket forces the grab to open a new connection to port 1.
		WebsocketClientUtil.close();
		Constants.WEB_SOCKET_LINK = "ws://127.0.0.1:1/imWeb/websocket"; // nothing listens there
		lv.performItemClick(row(lv, 0), 0, 0);
		// The chat still opens with the group id, even though the grab cannot be sent.
		Intent chat = started((MnAskListActivity) lv.getContext());
		assertEquals(AskDetailActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("U7_G3", chat.getStringExtra("groupId"));
	}

	@Test
	public void theOlderListOpenedFromTheGroupsShowsTheSameConversation() throws Exception {
		fetchMessages();
		MyGroupActivity groups = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
		// The back key on the groups screen starts the older list, which is built from that
		// intent.
		groups.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ListView lv = Robolectric.buildActivity(AskActivity.class, started(groups)).setup().get().findViewById(R.id.lv_ask_list);
		waitFor(() -> lv.getAdapter().getCount() == 1 && "Ann".equals(text(row(lv, 0), R.id.tv_ask_item_name)));
	}

	@Test
	public void aCustomerAColleagueAnswersIsNotGrabbedALongPressDeletesAndTheWatchSocketUsesTheServerAddress() throws Exception {
		fetchMessages();
		chat().getJSONObject("responders").put("U7_G3", "9");
		ListView lv = Robolectric.buildActivity(MnAskListActivity.class).setup().get().findViewById(R.id.lv_ask_list);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(row(lv, 0), 0, 0);
		// Any started service means the server's reply has arrived.
		waitFor(() -> shadowOf(app).peekNextStartedService() != null); // the server's answer arrived
		// The responder is unchanged and no message was added.
		assertEquals("9", chat().getJSONObject("responders").getString("U7_G3"));
		assertEquals(2, messages().size());
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0); // long press deletes the conversation
		tapInDialog("确认");
		waitFor(() -> lv.getAdapter().getCount() == 0);
		// The saved last record for this group, staff 42 and mall 2 is gone as well.
		assertNull(new LastAskDetailDao(ctx).findLastOne("U7_G3", "42", "2"));

		ChatWebSocket.getInstance();
		// reset drops the shared instance, so the next getInstance builds one from the current
		// server address.
		ChatWebSocket.reset();
		ChatWebSocket ws = ChatWebSocket.getInstance();
		// The path is made of the mall id 2 and the staff id 42.
		assertEquals(ChatApi.socketUrl() + "/im/watch/2/im/42/android", ws.getURI().toString());
		ws.wsStart();
		waitFor(() -> ws.isOpen());
		// Reset again so later tests do not share this open socket.
		ChatWebSocket.reset();
	}
}
