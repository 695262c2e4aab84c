package com.velvoro.svatantrDialer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velvoro.svatantrDialer.common.Common;
import com.velvoro.svatantrDialer.common.DatabaseHelper;
import com.velvoro.svatantrDialer.data.Dispo;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests: an HTTP server on 127.0.0.1 in place of the organisation's API server, which
 * answers each page with what the test queued for it, else {"result":[{"result":"ok"}]}; and the
 * agent logged in to it with campaign "Sales" and one disposition of each kind.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final Application app = RuntimeEnvironment.getApplication();
    final Map<String, Queue<String>> answers = new ConcurrentHashMap<>();
    final List<String> requests = new CopyOnWriteArrayList<>();
    final Map<String, CountDownLatch> stalls = new ConcurrentHashMap<>();
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String page = exchange.getRequestURI().getPath().replaceAll(".*/", "");
            requests.add(page + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            CountDownLatch stall = stalls.get(page);
            if (stall != null) try { stall.await(); } catch (InterruptedException e) { }
            Queue<String> queued = answers.get(page);
            String answer = queued == null || queued.isEmpty() ? "{\"result\":[{\"result\":\"ok\"}]}" : queued.poll();
            exchange.sendResponseHeaders(200, answer.getBytes(UTF_8).length);
            exchange.getResponseBody().write(answer.getBytes(UTF_8));
            exchange.close();
        });
        server.start();
        Common.initConnections(app);
        Common.appPreference.setownName("agent");
        Common.appPreference.setOrgName("exampleorg");
        Common.appPreference.setOrgIp("127.0.0.1:" + server.getAddress().getPort());
        Common.appPreference.setDialCampaign("Sales");
        Common.cdispo.clear();
        Common.ncdispo.clear();
        Common.cdispo.add(new Dispo("Interested", 1));
        Common.ncdispo.add(new Dispo("No answer", 4));
    }

    @After
    public void stopServer() {
        stalls.values().forEach(CountDownLatch::countDown);
        server.stop(0);
    }

    void answer(String page, String json) {
        answers.computeIfAbsent(page, p -> new ConcurrentLinkedQueue<>()).add(json);
    }

    /** Holds every answer to a page, as a stalled network does, until the latch is opened. */
    CountDownLatch stall(String page) {
        return stalls.computeIfAbsent(page, p -> new CountDownLatch(1));
    }

    /** Queues a getcontacts answer with leads "Lead<id>", number "555<id>", of campaign Sales. */
    void answerLeads(int... serverids) throws Exception {
        StringBuilder leads = new StringBuilder();
        for (int id : serverids) {
            leads.append(leads.length() == 0 ? "" : ",").append(new JSONObject().put("serverid", id).put("dialid", 1).put("campaign", "Sales")
                    .put("name", "Lead" + id).put("telnumber", "555" + id).put("comments", "").put("info1", "a").put("info2", "b").put("info3", "c"));
        }
        answer("getcontacts.php", "{\"result\":[" + leads + "]}");
    }

    /** Waits until the AsyncTasks started so far have run, then runs what they posted. */
    void flush() throws Exception {
        FutureTask<Void> last = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        last.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bodies posted to a page. */
    List<JSONObject> sent(String page) throws Exception {
        List<JSONObject> bodies = new ArrayList<>();
        for (String request : requests) {
            if (request.startsWith(page + " ")) bodies.add(new JSONObject(request.substring(page.length() + 1)));
        }
        return bodies;
    }

    List<Integer> events() throws Exception {
        List<Integer> events = new ArrayList<>();
        for (JSONObject event : sent("uploaduserstatus.php")) events.add(event.getInt("event"));
        return events;
    }

    /** The first contact row whose column holds the value, as text, or null. */
    String[] contact(String column, String value) {
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery("SELECT * FROM contacts WHERE " + column + " = ?", new String[] {value})) {
            if (!c.moveToFirst()) return null;
            String[] row = new String[c.getColumnCount()];
            for (int i = 0; i < row.length; i++) row[i] = c.getString(i);
            return row;
        }
    }
}
