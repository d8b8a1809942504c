/*
 * Checks that UbidomRestClient's GET, form POST and JSON POST reach a server at BASE_URL with the
 * right method, path, content type and body. A loopback HttpServer on a free port records each
 * request as one line and answers "ok", and BASE_URL is pointed at it before each test. The shared
 * handler records each response; awaitResponses lets the main looper run between sleeps so those
 * callbacks happen before the assertions.
 */
package com.braletor.bollard;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

@RunWith(RobolectricTestRunner.class)
public class UbidomRestClientTest {
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private final List<String> responses = new ArrayList<>();
    /**
     * One handler for every call; success records "status body", failure records the error, so a
     * failed call shows up in the final comparison.
     */
    private final AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            responses.add(statusCode + " " + new String(responseBody));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            responses.add("failure " + error);
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port, read back below for BASE_URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A GET sends no Content-Type, so the recorded line holds "null" there.
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + type + " "
                    + new String(exchange.getRequestBody().readAllBytes()));
            // Length 2 is the byte count of "ok".
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("ok".getBytes());
            }
        });
        server.start();
        // Static field, so this changes the base for every call in the JVM until reset.
        UbidomRestClient.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void eachCallReachesTheServerWithItsPathAndBody() throws Exception {
        UbidomRestClient.get("/bollard/state", new RequestParams("id", "7"), handler);
        awaitResponses(1);
        UbidomRestClient.post("/bollard/state", new RequestParams("id", "8"), handler);
        awaitResponses(2);
        UbidomRestClient.post("/bollard/json", new StringEntity("{\"id\":9}"), RuntimeEnvironment.getApplication(), handler);
        awaitResponses(3);

        // The GET has its params in the query string and an empty body, hence the trailing space.
        assertEquals("GET /bollard/state?id=7 null ", requests.get(0));
        assertEquals("POST /bollard/state application/x-www-form-urlencoded; charset=UTF-8 id=8", requests.get(1));
        assertEquals("POST /bollard/json application/json {\"id\":9}", requests.get(2));
        assertEquals(List.of("200 ok", "200 ok", "200 ok"), responses);
    }

    private void awaitResponses(int count) throws InterruptedException {
        // Stops once count responses are in or after 100 rounds of 50 ms; it does not fail on
        // timeout, so a missing response shows up in the assertions instead.
        for (int i = 0; i < 100 && responses.size() < count; i++) {
            Thread.sleep(50);
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
