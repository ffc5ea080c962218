/*
 * Immutable pair of status code and body, fixed in the constructor and read through code() and
 * body().
 */
package app.network;

/**
 * Status code and body of a finished request.
 */
public class HttpResponse {
    private final int code;
    private final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public String body() {
        return body;
    }
}
