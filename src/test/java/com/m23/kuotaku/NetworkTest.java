/*
 * Runs the app's network layer against a local test server on the Robolectric main looper. A
 * request class is built with a shared ResponseCallback, which stores the decoded answer or the
 * VolleyError in fields. await() then idles the looper until one of them is set. The server is
 * started before and stopped after each test.
 */
package com.m23.kuotaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.m23.kuotaku.app.core.AppContainer;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.models.responses.GenericResponse;
import com.m23.kuotaku.utils.SecurePrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.network.request.ApiRequest;
import app.network.request.ServiceRequest;
import standin.Host;
import standin.StandInServer;

/** The network layer: encrypted requests and answers, and failures reaching onError. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app container's request queue, so requests go through the same queue and settings the
     * app uses.
     */
    private final RequestQueue queue = AppContainer.getInstance(app).apiService;
    private JSONObject answer;
    private VolleyError error;
    /**
     * Records whichever outcome arrives. The tests read answer or error only after await()
     * returns.
     */
    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onResponse(JSONObject response) {
            answer = response;
        }

        @Override
        public Boolean onError(VolleyError e) {
            error = e;
            return true;
        }
    };

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, and its log starts empty, so log.get(0) is the first
        // request of the test.
        server = Host.start();
    }

    @After
    public void tearDown() {
        server.stop();
        Host.release();
    }

    private void await() {
        // Polls for up to 20,000 ms, returning as soon as either field is set.
        Host.idleUntil(() -> answer != null || error != null, 20_000);
    }

    @Test
    public void encryptedRequestsAndAnswersUseTheAppKeyThenTheSessionKey() throws Exception {
        new ServiceRequest("judul", "isi", app, queue, callback, 1);
        await();
        // With no session saved yet, the server echoes header Rosta "0". After a session token is
        // saved it echoes "1", matching the switch from the app key to the session key.
        assertEquals("0", answer.getJSONObject("headers").getString("Rosta"));
        assertTrue(new GenericResponse(answer, app).success);
        // Each log entry holds the operation at [0] and the decrypted request body at [1], so the
        // title can be matched as plain JSON.
        assertTrue(server.log.get(0)[1].contains("\"title\":\"judul\""));

        // answer must be cleared, or await() would return at once with the first request's answer.
        answer = null;
        SecurePrefs.saveAuthToken(app, server.newSession("081234567890"));
        new ServiceRequest("kedua", "isi", app, queue, callback, 1);
        await();
        assertEquals("1", answer.getJSONObject("headers").getString("Rosta"));
        assertTrue(new GenericResponse(answer, app).success);
        assertTrue(server.log.get(1)[1].contains("kedua"));
    }

    @Test
    public void unreachableServerReachesOnError() {
        // The server is stopped before the request is queued, so the request cannot connect and
        // only onError can fire.
        server.stop();
        new ApiRequest(app, queue, callback, 13);
        await();
        assertNull(answer);
        assertNotNull(error);
    }
}
