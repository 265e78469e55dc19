/*
 * Makes one blocking HTTP request per call over HttpURLConnection and returns the status together
 * with the whole body as text. get sends no body, and post sends the given JSON. request opens the
 * connection, writes, reads and disconnects in its finally block, even when a step throws. read
 * turns whichever stream was chosen into a UTF-8 string.
 */
package jp.lorlevik.fluctsdk.internal.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP calls for the SDK's worker threads.
 */
public class HttpClient {
    public static class Response {
        public final int statusCode;
        public final String body;

        Response(int statusCode, String body) {
            this.statusCode = statusCode;
            this.body = body;
        }

        public boolean isSuccess() {
            // Integer division keeps the hundreds digit, so 200 through 299 count as success,
            // while 304 or 404 do not.
            return statusCode / 100 == 2;
        }
    }

    public static Response get(String url) throws IOException {
        return request(url, "GET", null);
    }

    public static Response post(String url, String jsonBody) throws IOException {
        return request(url, "POST", jsonBody);
    }

    private static Response request(String url, String method, String jsonBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // Ten seconds each for connecting and reading; going over either limit throws an
            // IOException.
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            // Only post passes a body; setDoOutput has to be set before getOutputStream.
            if (jsonBody != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int statusCode = connection.getResponseCode();
            // Below 400 the body is on the input stream. From 400 up, getInputStream would throw,
            // so the error stream is read instead.
            InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new Response(statusCode, read(in));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The stream as UTF-8 text, closed afterwards; "" for none.
     */
    public static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Loops until read returns -1 at the end of the stream, collecting up to 4096 bytes
            // per call.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
