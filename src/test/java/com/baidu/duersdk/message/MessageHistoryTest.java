/*
 * Exercises the message manager's local chat store against a mock HTTP server: history replies,
 * sent messages and deletes become rows keyed by server id and sub_msg_id, and each test reads
 * them back through the manager and straight from the database. Each test starts with a fresh SDK
 * whose config turns the database on and whose Volley base URL points at the mock server, and
 * tearDown resets every static value it touched. Replies are delivered on the main looper, so each
 * asynchronous step is followed by idleUntil. Messages are built by msg and compared as compact
 * n/sub/type strings made by rows.
 */
package com.baidu.duersdk.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.db.ChatDbManager;
import com.baidu.duersdk.login.LoginImpl;
import com.baidu.duersdk.login.NullLoginImpl;
import com.baidu.duersdk.sdkconfig.SdkConfigImpl;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.robot.thirdparty.volleyBd.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MessageHistoryTest {
    /** Server ids are "<T+n>_000", so message n sorts at (T+n)*1000 and a time of T+n reaches it. */
    private static final long T = 1700000100L;

    /**
     * DuerSDKImpl is a singleton shared by every test, which is why tearDown destroys it along
     * with the database manager.
     */
    private final DuerSDKImpl sdk = DuerSDKImpl.getInstance();
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private MessageManager manager;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, which the base URL property then names, so every request in
        // these tests lands on this server.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty(Volley.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getPort());
        // The flag is static, so tearDown turns it off again; without that, later test classes
        // would get a database too.
        SdkConfigImpl.needDataBase = true;
        app = RuntimeEnvironment.getApplication();
        sdk.initSDK(app, "app-id", "app-key");
        manager = DuerSDKImpl.getMessage();
    }

    @After
    public void tearDown() throws Exception {
        // Destroying both singletons and clearing the uid and base URL leaves no rows, login or
        // server address behind for the next test.
        sdk.destory();
        ChatDbManager.getInstance().destory();
        SdkConfigImpl.needDataBase = false;
        LoginImpl.baiduUid = null;
        System.clearProperty(Volley.BASE_URL_PROPERTY);
        server.shutdown();
    }

    @Test
    public void getHistoryStoresTheReplyAndListsItsRowsOldestFirst() throws Exception {
        // Saving a BDUSS logs in, and that is what makes getHistory ask the server instead of
        // reading local rows.
        NullLoginImpl.saveBduss(app, "bduss");
        // Message 9 is newer than the requested time, so it is stored but not listed: four stored
        // rows (1/0, 1/1, 2/0, 9/0) against three in the callback.
        server.enqueue(ok(new JSONObject().put("server_time", 5).put("msgs", new JSONArray()
                .put(msg(2, "0", "txt")).put(msg(1, "0", "txt", "img_comm")).put(msg(9, "0", "txt")))));
        List<List<DuerMessage>> first = new ArrayList<>();
        List<List<DuerMessage>> second = new ArrayList<>();

        manager.getHistory(T + 2, first::add);
        // A second call made while the first request is in flight is dropped: it sends nothing and
        // never calls back.
        manager.getHistory(T + 2, second::add);
        idleUntil(() -> !first.isEmpty());

        // Rows come back sorted by sort_key, so message 1's two entries precede message 2 even
        // though the reply listed 2 first.
        assertEquals("1/0/txt 1/1/img_comm 2/0/txt", rows(first.get(0)));
        assertEquals(4, stored().size());
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/saiya/history/beforeTime?time=" + (T + 2), request.getPath());
        assertEquals(1, server.getRequestCount());
        assertTrue(second.isEmpty());
    }

    @Test
    public void aSecondSyncOfServerMessagesWithoutAClientIdLeavesEachRowItsOwn() throws Exception {
        NullLoginImpl.saveBduss(app, "bduss");
        JSONObject first = msg(1, "0", "txt");
        JSONObject second = msg(2, "0", "img_comm");
        first.remove("client_msg_id");
        second.remove("client_msg_id");
        JSONObject page = new JSONObject().put("server_time", 5).put("msgs", new JSONArray().put(first).put(second));
        List<List<DuerMessage>> got = new ArrayList<>();

        // The same page is synced twice; each run must neither add rows nor fold the two
        // client-id-less messages into one.
        for (int sync = 1; sync <= 2; sync++) {
            server.enqueue(ok(page));
            manager.getHistory(T + 3, got::add);
            final int count = sync;
            idleUntil(() -> got.size() == count);
            assertEquals("1/0/txt 2/0/img_comm", rows(stored()));
        }
    }

    @Test
    public void replyIsSplitPerEntryAndCommandsAlertsAndQueryTypesAreNotStored() throws Exception {
        // With sync false, a message becomes one row per result_list entry, numbered by
        // sub_msg_id; the returned list holds all four, but the command and alert rows are not
        // stored.
        List<DuerMessage> list = manager.createBubbleMessageList(msg(1, "0", "txt", "command", "alert", "img_comm"), false);
        // Query types -1 and 6 store no row at all, so only message 1's rows reach the database
        // here.
        manager.createBubbleMessageList(msg(2, "-1", "txt"), false);
        manager.createBubbleMessageList(msg(3, "6", "txt"), false);

        assertEquals("1/0/txt 1/1/command 1/2/alert 1/3/img_comm", rows(list));
        // Each row's raw data is the message cut down to its own single entry, tagged with its
        // index and a sort_key of the id's seconds times 1000, here (T+1)*1000.
        JSONObject raw = new JSONObject(list.get(3).getBubble_raw_data());
        assertEquals(3, raw.getInt("_idx"));
        assertEquals("img_comm", raw.getJSONArray("result_list").getJSONObject(0).getString("result_type"));
        assertEquals(1, raw.getJSONArray("result_list").length());
        assertEquals((T + 1) * 1000, raw.getLong("sort_key"));
        assertEquals("1/0/txt 1/3/img_comm", rows(stored()));

        // A stored row is rewritten only by a sync.
        manager.createBubbleMessageList(msg(2, "0", "txt"), false);
        // Same server id and sub id with sync false: the existing txt row is kept and the img_comm
        // version is ignored.
        manager.createBubbleMessageList(msg(2, "0", "img_comm"), false);
        assertEquals("2/0/txt", rows(manager.searchSingleMessage(id(2), "0")));
        // With sync true the same key overwrites the row's result type.
        manager.createBubbleMessageList(msg(2, "0", "img_comm"), true);
        assertEquals("2/0/img_comm", rows(manager.searchSingleMessage(id(2), "0")));
        // A sync of a message with several entries rewrites each row alone.
        manager.createBubbleMessageList(msg(1, "0", "txt", "command", "alert", "img_comm"), true);
        // Rows 1/0 and 1/3 are rewritten in place, and the command and alert entries still add no
        // rows.
        assertEquals("1/0/txt 1/3/img_comm 2/0/img_comm", rows(stored()));
    }

    @Test
    public void getHistoryLoggedOutOrAfterAFailedRequestReadsTheNewestLocalRows() throws Exception {
        StringBuilder expected = new StringBuilder();
        // Twenty-three rows are stored while logged out; of the 22 at or before T+22, the read
        // keeps the twenty newest, so the expected text runs from 3 to 22.
        for (int n = 1; n <= 23; n++) {
            manager.createBubbleMessageList(msg(n, "0", "txt"), false);
            expected.append(n >= 3 && n <= 22 ? n + "/0/txt " : "");
        }
        List<List<DuerMessage>> got = new ArrayList<>();

        // Logged out, a time of 0 gives no callback at all, while T+22 is answered synchronously
        // from the database without any request.
        manager.getHistory(0, got::add);
        assertTrue(got.isEmpty());
        manager.getHistory(T + 22, got::add);
        assertEquals(expected.toString().trim(), rows(got.get(0)));
        assertEquals(0, server.getRequestCount());

        NullLoginImpl.saveBduss(app, "bduss");
        // Logged in, a failed request falls back to local rows at or before the requested time,
        // here messages 1 and 2.
        server.enqueue(new MockResponse().setResponseCode(500));
        manager.getHistory(T + 2, got::add);
        idleUntil(() -> got.size() == 2);
        assertEquals("1/0/txt 2/0/txt", rows(got.get(1)));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void sentMessageIsStoredSendingThenUpdatedOrMarkedSendFail() throws Exception {
        // The replies are used in order: a success with server id and ctime, a status-1 failure,
        // then a plain success for the query-type-6 send.
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"id\":\"" + id(7) + "\",\"ctime\":" + (T + 7) + "}"));
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"msg\":\"bad\"}"));
        server.enqueue(new MockResponse().setBody("{\"status\":0}"));
        List<ISendMessageFinishListener.MSG_SENDSTATUS> statuses = new ArrayList<>();
        SendMessageData data = new SendMessageData();
        data.setQuery("hello");

        // sendMessage stores a sending row before it returns, so the row can be read before the
        // looper runs.
        DuerMessage sent = manager.sendMessage(data, (status, message, error) -> statuses.add(status));
        DuerMessage row = stored().get(0);
        assertEquals(sent.getClient_msg_id(), row.getClient_msg_id());
        assertEquals("sending", raw(row).getString("_status"));
        idleUntil(() -> statuses.size() == 1);
        row = stored().get(0);
        assertFalse(raw(row).has("_status"));
        assertEquals(T + 7, row.getCtime());
        // Success removes _status and rekeys the row from the reply: ctime T+7 and sort_key
        // (T+7)*1000.
        assertEquals((T + 7) * 1000, row.getSort_key());

        manager.sendMessage(data, (status, message, error) -> statuses.add(status));
        idleUntil(() -> statuses.size() == 2);
        row = stored().get(1);
        assertEquals("send_fail", raw(row).getString("_status"));
        // The failed send gets no server time, so its row sorts one above the earlier row's key:
        // (T+7)*1000 + 1.
        assertEquals((T + 7) * 1000 + 1, row.getSort_key());
        assertEquals(ISendMessageFinishListener.MSG_SENDSTATUS.MSG_SENDFAILURE, statuses.get(1));

        data.setQueryType("6");
        manager.sendMessage(data, (status, message, error) -> statuses.add(status));
        idleUntil(() -> statuses.size() == 3);
        data.setQueryType("-1");
        manager.saveSendMessage(manager.createMessage(data));
        // Query types 6 and -1 store nothing, whether sent or saved directly, so only the two
        // earlier rows remain.
        assertEquals(2, stored().size());
    }

    @Test
    public void deletingHidesALoggedInUsersRowsAndRemovesOthers() throws Exception {
        manager.createBubbleMessageList(msg(3, "0", "txt"), false);
        manager.createBubbleMessageList(msg(4, "0", "txt"), false);
        // Logged out, delete removes the row found by client id c3 outright.
        manager.delMessage(null, "c3", "0");
        assertEquals("4/0/txt", rows(stored()));

        NullLoginImpl.saveBduss(app, "bduss");
        // With a login and a uid, delete only sets msg_operation to 1, which hides the row.
        LoginImpl.baiduUid = "42";
        manager.createBubbleMessageList(msg(1, "0", "txt"), false);
        manager.createBubbleMessageList(msg(2, "0", "txt"), false);
        manager.delMessage(id(1), "c1", "0");
        assertEquals(1, manager.searchSingleMessage(id(1), "0").getMsg_operation());
        // A sync of the hidden message returns no rows and keeps the mark, and both local reads
        // skip it; getImageMessages(0) includes txt rows, so it shows 2/0/txt.
        assertEquals(0, manager.createBubbleMessageList(msg(1, "0", "img_comm"), true).size());
        assertEquals(1, manager.searchSingleMessage(id(1), "0").getMsg_operation());
        assertEquals("2/0/txt", rows(manager.getLocalHistory(0)));
        assertEquals("2/0/txt", rows(manager.getImageMessages(0)));

        server.enqueue(ok(new JSONObject().put("server_time", 1234).put("msgs", new JSONArray())));
        // delAllMessage removes rows 1 and 2 but keeps row 4, which was saved before login, then
        // broadcasts the clear action and requests history before time 0; the reply's server_time
        // is stored under the uid-prefixed key.
        manager.delAllMessage();
        assertEquals("4/0/txt", rows(stored()));
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        assertEquals(MessageManager.ACTION_CLEAR_CHART_DATE, intents.get(intents.size() - 1).getAction());
        assertEquals("/saiya/history/beforeTime?time=0", server.takeRequest().getPath());
        idleUntil(() -> PreferenceUtil.getLong(app, "42del_data_server_time", 0) == 1234);

        server.enqueue(ok(new JSONObject().put("server_time", 1300).put("msgs", new JSONArray())));
        List<List<DuerMessage>> got = new ArrayList<>();
        manager.getHistory(T, got::add);
        idleUntil(() -> !got.isEmpty());
        // Later history requests carry that stored time as del_from.
        assertEquals("1234", server.takeRequest().getRequestUrl().queryParameter("del_from"));
    }

    @Test
    public void asyncHistoryReplacesTheServerIdsRowsOrMarksThemLoadFail() throws Exception {
        // Message 1 starts with two txt rows, which the reload must replace with its single
        // img_comm row.
        manager.createBubbleMessageList(msg(1, "0", "txt", "txt"), false);
        server.enqueue(ok(msg(1, "0", "img_comm")));
        server.enqueue(new MockResponse().setResponseCode(500));
        List<Object> got = new ArrayList<>();
        IAsyncMsgListener listener = new IAsyncMsgListener() {
            @Override
            public void messageReceiveSuccess(List<DuerMessage> duerMessages) {
                got.add(duerMessages);
            }

            @Override
            public void messageReceiveFailure(DuerMessage message) {
                got.add(message);
            }
        };

        manager.launchGetAsyncHistoryRequest(id(1), listener);
        idleUntil(() -> got.size() == 1);
        assertEquals("1/0/img_comm", rows((List<DuerMessage>) got.get(0)));
        assertEquals("1/0/img_comm", rows(stored()));
        assertEquals("/saiya/history/get?id=" + id(1), server.takeRequest().getPath());

        // A failed reload marks only the row that was read; the message's other entries stay.
        manager.createBubbleMessageList(msg(2, "0", "txt", "img_comm"), false);
        manager.launchGetAsyncHistoryRequest(id(2), listener);
        idleUntil(() -> got.size() == 2);
        // The failure callback receives the read row marked load_fail; stored row 1 is 2/0/txt.
        assertEquals("load_fail", raw((DuerMessage) got.get(1)).getString("_status"));
        assertEquals("1/0/img_comm 2/0/txt 2/1/img_comm", rows(stored()));
        assertEquals("load_fail", raw(stored().get(1)).getString("_status"));
        assertFalse(raw(stored().get(2)).has("_status"));
    }

    @Test
    public void lookupsReturnTheRowsTheirWhereClausesSelect() throws Exception {
        manager.createBubbleMessageList(msg(1, "0", "txt", "img_comm"), false);
        manager.createBubbleMessageList(msg(3, "0", "txt"), false);
        manager.createBubbleMessageList(msg(2, "0", "img_comm"), false);

        // The argument is a lower bound on sort_key: (T+2)*1000 keeps messages 2 and 3, and 0
        // keeps every row, txt included.
        assertEquals("2/0/img_comm 3/0/txt", rows(manager.getImageMessages((T + 2) * 1000)));
        assertEquals("1/0/txt 1/1/img_comm 2/0/img_comm 3/0/txt", rows(manager.getImageMessages(0)));
        // A client id selects by client id and sub id, so c1 with sub 1 finds message 1 though the
        // server id names message 2; without a client id the server id is used, and with all three
        // null every row matches.
        assertEquals("1/1/img_comm", rows(manager.getSingleImageMessage("c1", id(2), "1")));
        assertEquals("2/0/img_comm", rows(manager.getSingleImageMessage(null, id(2), "0")));
        assertEquals(4, manager.getSingleImageMessage(null, null, null).size());
        assertEquals("1/1/img_comm", rows(manager.searchSingleMessage(id(1), "1")));
        // No matching row gives null rather than an empty list.
        assertNull(manager.searchSingleMessage(id(9), "0"));
    }

    private static String id(int n) {
        return (T + n) + "_000";
    }

    /** A server message n with one result_list entry per result type. */
    private static JSONObject msg(int n, String queryType, String... resultTypes) throws Exception {
        JSONArray list = new JSONArray();
        for (String type : resultTypes) {
            list.put(new JSONObject().put("result_type", type));
        }
        // Every message gets client id "c"+n and type server; tests remove client_msg_id where
        // they need it absent.
        return new JSONObject().put("id", id(n)).put("client_msg_id", "c" + n).put("type", "server")
                .put("ctime", T + n).put("query_type", queryType).put("result_list", list);
    }

    private static MockResponse ok(JSONObject data) throws Exception {
        // Wraps data in the status-0 envelope that history replies use.
        return new MockResponse().setBody(new JSONObject().put("status", 0).put("msg", "ok").put("data", data).toString());
    }

    private static JSONObject raw(DuerMessage message) throws Exception {
        return new JSONObject(message.getBubble_raw_data());
    }

    private List<DuerMessage> stored() {
        // Reads every row directly, hidden rows included, without the manager's filters.
        return ChatDbManager.getFinalDb(app).findAllByWhere(DuerMessage.class, null);
    }

    /** "n/sub_msg_id/result_type" of each message, n taken from its server id. */
    private static String rows(List<DuerMessage> messages) {
        StringBuilder text = new StringBuilder();
        for (DuerMessage m : messages) {
            text.append(text.length() > 0 ? " " : "").append(rows(m));
        }
        return text.toString();
    }

    private static String rows(DuerMessage m) {
        // Takes n back from the seconds before the underscore, so it needs a server id of that
        // form.
        return (Long.parseLong(m.getServer_id().split("_")[0]) - T) + "/" + m.getSub_msg_id() + "/" + m.getResult_type();
    }

    /** Runs main-thread posts (Volley delivers there) until done, for at most ten seconds. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Sleeping lets Volley's network threads finish between idles; the last assert fails the
        // test if the ten seconds run out.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
