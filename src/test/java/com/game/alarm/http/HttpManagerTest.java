/*
 * Checks HttpManager against the test backend. postGson must turn a successful answer into the
 * requested bean, and post must hand a non-2xx answer to onErrorResponse. Each test starts a
 * request, waits until a callback has filled an AtomicReference, and then asserts on what arrived.
 */
package com.game.alarm.http;

import com.android.volley.VolleyError;
import com.game.alarm.AppTestCase;
import com.game.alarm.beans.WelcomeBean;
import com.game.alarm.utils.UtilsUrl;

import org.junit.Test;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class HttpManagerTest extends AppTestCase {

    @Test
    public void postGsonParsesTheAnswerIntoTheBean() throws Exception {
        final AtomicReference<WelcomeBean> answer = new AtomicReference<>();
        // UtilsUrl gives a one-entry map from URL to parameters, so the first key is the target
        // URL.
        Map<String, TreeMap<String, String>> map = UtilsUrl.homeStartRequest();
        String url = map.keySet().iterator().next();
        HttpManager.postGson(url, map.get(url), WelcomeBean.class, new SimpleRequestCallback<WelcomeBean>() {
            @Override
            public void onResponse(WelcomeBean response) {
                answer.set(response);
            }
        });
        waitFor(() -> answer.get() != null);
        assertEquals(1, answer.get().getStatus());
        // The image path must arrive as an absolute URL under the backend's base URL; the last
        // assertion proves the request reached the home/start route.
        assertTrue(answer.get().getData().getImg().startsWith(backend.getBaseUrl()));
        assertNotNull(backend.getLastReceived("api/home/start"));
    }

    @Test
    public void errorAnswersReachOnErrorResponse() throws Exception {
        final AtomicReference<VolleyError> error = new AtomicReference<>();
        final AtomicReference<String> answer = new AtomicReference<>();
        HttpManager.post(UtilsUrl.apiBaseUrl + "api/no/such/endpoint", new TreeMap<String, String>(),
                new SimpleRequestCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        answer.set(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError e) {
                        error.set(e);
                    }
                });
        // The wait also ends on a success answer, so a route that unexpectedly answers fails at
        // the assertion below instead of hanging.
        waitFor(() -> error.get() != null || answer.get() != null);
        assertNotNull(error.get());
        assertEquals(404, error.get().networkResponse.statusCode);
    }
}
