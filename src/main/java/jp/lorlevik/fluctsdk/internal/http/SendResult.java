package jp.lorlevik.fluctsdk.internal.http;

import java.net.URL;

/**
 * The outcome of one HTTP request: its status, or the exception that stopped it.
 */
public class SendResult {
    public static class Request {
        private final URL url;

        public Request(URL url) {
            this.url = url;
        }

        public URL getUrl() {
            return url;
        }
    }

    private final Request request;
    private final Integer statusCode;
    private final Exception exception;

    public SendResult(Request request, Integer statusCode, Exception exception) {
        this.request = request;
        this.statusCode = statusCode;
        this.exception = exception;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * Null when the request failed before a response.
     */
    public Integer getStatusCode() {
        return statusCode;
    }

    public Exception getException() {
        return exception;
    }
}
