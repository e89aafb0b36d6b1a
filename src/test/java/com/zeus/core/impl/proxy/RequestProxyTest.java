/*
 * Checks that RequestProxy.sendPostRequest sends a POST with the given body and header, and maps
 * each HTTP outcome to the callback. It does this against a JDK HttpServer on a free loopback
 * port, started and stopped inside the test.
 */
package com.zeus.core.impl.proxy;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.zeus.core.impl.base.net.RequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RequestProxy's own POST, against a server on 127.0.0.1 inside the test.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestProxyTest {

    private static String post(String url) {
        // A one-slot array lets the anonymous callback hand back a result. post reads it right
        // after sendPostRequest returns, so the result is null unless a callback ran during that
        // call.
        final String[] result = new String[1];
        RequestProxy.sendPostRequest(url, "{\"a\":1}", Collections.singletonMap("Content-Type", "application/json"),
                new RequestCallback() {
                    @Override
                    public void onSuccess(String resp) {
                        result[0] = "ok " + resp;
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        result[0] = "failed " + code;
                    }
                });
        return result[0];
    }

    @Test
    public void postsBodyWithHeadersAndReportsStatus() throws Exception {
        final List<String> seen = new ArrayList<>();
        // Port 0 lets the system choose a free port, and backlog 0 takes the system default; the
        // chosen port is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "{\"code\":20000}".getBytes(StandardCharsets.UTF_8);
            // Every path gets the same JSON body, and only /fail changes the status to 500. This
            // checks that a non-2xx status goes to onFailed with that code even when a body was
            // sent.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals("ok {\"code\":20000}", post(base + "/dye"));
            // One entry shows that the first request arrived as POST with its header and body
            // unchanged; the /fail request is added only after this check.
            assertEquals("[POST application/json {\"a\":1}]", seen.toString());
            assertEquals("failed 500", post(base + "/fail"));
        } finally {
            server.stop(0);
        }
        // Once the server has stopped, nothing answers on that port, and the callback reports the
        // failure as code -1.
        assertEquals("failed -1", post(base + "/dye"));
    }
}
