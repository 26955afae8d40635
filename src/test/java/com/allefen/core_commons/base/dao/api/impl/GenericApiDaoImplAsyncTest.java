/*
 * Runs GenericApiDaoImplAsync against a LoopbackServer to pin down its wire format. Each test
 * scripts a reply, calls the DAO with an AwaitCallback, then checks both the callback and the
 * recorded request. The tests expect the path to come from the model type (RaceNote maps to
 * /api/raceNotes). The session token is read from the "token" preference and sent as an
 * access_token query on GET but as the Authorization header on POST. HTTP errors reach onFailure
 * with their status. A new server for each test keeps requests.get(0) pointing at that test's own
 * call.
 */
package com.allefen.core_commons.base.dao.api.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_commons.AwaitCallback;
import com.allefen.core_commons.LoopbackServer;
import com.allefen.core_commons.base.utils.OkHttpUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GenericApiDaoImplAsyncTest {

    /**
     * Gson sets these fields from the reply JSON; a field missing there stays null, as text does
     * for n7.
     */
    public static class RaceNote {
        String id;
        String text;

        RaceNote(String id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    private LoopbackServer server;
    private GenericApiDaoImplAsync<RaceNote> dao;
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer();
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("dao-test", Context.MODE_PRIVATE);
        // The DAO is given the preferences it reads the token from, so writing to them in a test
        // is enough to sign its requests.
        dao = new GenericApiDaoImplAsync<>(RaceNote.class, OkHttpUtil.provideOkHttpClient(), new Gson(),
                preferences, server.url("/api/"));
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void getReadsTheModelFromItsLoopbackPath() throws Exception {
        server.reply("GET /api/raceNotes/n1", 200, "{\"id\":\"n1\",\"text\":\"start at 9\"}");

        AwaitCallback<RaceNote> callback = new AwaitCallback<>();
        dao.get("n1", callback);

        assertTrue(callback.await().success);
        assertEquals("start at 9", callback.result.text);
    }

    @Test
    public void getWithASessionTokenSendsItAsAccessToken() throws Exception {
        // commit() writes synchronously, so the token is in place before get() runs.
        preferences.edit().putString("token", "tok-9").commit();
        server.reply("GET /api/raceNotes/n7", 200, "{\"id\":\"n7\"}");

        AwaitCallback<RaceNote> callback = new AwaitCallback<>();
        dao.get("n7", callback);

        assertTrue(callback.await().success);
        // The whole query equals the token pair, so this GET carries no other parameters.
        assertEquals("access_token=tok-9", server.requests.get(0).query);
    }

    @Test
    public void postSendsTheModelAsJsonWithTheToken() throws Exception {
        preferences.edit().putString("token", "tok-1").commit();
        server.reply("POST /api/raceNotes", 200, "{\"id\":\"n2\",\"text\":\"posted\"}");

        AwaitCallback<RaceNote> callback = new AwaitCallback<>();
        dao.post(new RaceNote(null, "posted"), callback);

        assertTrue(callback.await().success);
        assertEquals("n2", callback.result.id);
        LoopbackServer.Recorded request = server.requests.get(0);
        assertEquals("tok-1", request.authorization);
        // The body is parsed back with Gson instead of being compared as text, so field order and
        // the null id don't matter.
        assertEquals("posted", new Gson().fromJson(request.body, RaceNote.class).text);
    }

    @Test
    public void errorStatusReachesTheCallbackWithItsCode() throws Exception {
        server.reply("PUT /api/raceNotes/n3", 500, "oops");

        AwaitCallback<RaceNote> callback = new AwaitCallback<>();
        dao.put("n3", new RaceNote("n3", "x"), callback);

        assertFalse(callback.await().success);
        // A body that isn't JSON still yields the HTTP status as the failure code.
        assertEquals(500, callback.code);
    }

    @Test
    public void findDeliversTheListAndLoopbackErrors() throws Exception {
        // The filter is passed already URL-encoded and prefixed with '?'; LoopbackServer records
        // the decoded query, which is why the raw JSON can be searched for below.
        String filter = "?filter=" + URLEncoder.encode("{\"where\":{\"race\":\"demo\"}}", "UTF-8");
        server.reply("GET /api/raceNotes", 200, "[{\"id\":\"a\"},{\"id\":\"b\"}]");

        AwaitCallback<ArrayList<RaceNote>> found = new AwaitCallback<>();
        dao.find(filter, found);

        assertTrue(found.await().success);
        assertEquals(2, found.result.size());
        assertEquals("b", found.result.get(1).id);
        assertTrue(server.requests.get(0).query.contains("\"race\":\"demo\""));

        // Replacing the reply under the same key makes the next find get a 401 in LoopBack's error
        // format, whose message field is expected as the failure message.
        server.reply("GET /api/raceNotes", 401, "{\"error\":{\"statusCode\":401,\"name\":\"Error\",\"message\":\"Authorization Required\"}}");
        AwaitCallback<ArrayList<RaceNote>> refused = new AwaitCallback<>();
        dao.find(filter, refused);

        assertFalse(refused.await().success);
        assertEquals("Authorization Required", refused.message);
        assertEquals(401, refused.code);
    }
}
