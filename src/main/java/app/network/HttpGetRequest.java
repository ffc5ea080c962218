/*
 * Performs one HTTPS GET request. The constructor stores a base URL and a query map, and addHeader
 * collects request headers and returns the same instance for chaining, so headers must be added
 * before execute runs. execute appends the encoded query to the URL, opens the connection with
 * fixed timeouts, sends the headers, and reads the whole body as UTF-8 text into an HttpResponse
 * together with the status code. The stream and connection are closed in a finally block whether
 * the request succeeds or throws.
 */
package app.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import logging.AppLog;

public class HttpGetRequest {
    private final String baseUrl;
    private final Map queryParams;
    private final Map headers;

    public HttpGetRequest(String url, Map params) {
        this.baseUrl = url;
        this.queryParams = params;
        this.headers = new HashMap();
    }

    /**
     * Keys are appended raw and only values are form-encoded, in the map's iteration order, so
     * {q:"a b"} gives "q=a+b"; a null value gives "q=" and an empty map gives "".
     */
    private String buildQueryString(Map params) throws UnsupportedEncodingException {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator iterator = params.entrySet().iterator();
        if (!iterator.hasNext()) {
            return "";
        }

        Map.Entry entry = (Map.Entry)iterator.next();
        stringBuilder.append((String)entry.getKey());
        stringBuilder.append("=");
        stringBuilder.append(entry.getValue() != null ? URLEncoder.encode((String)entry.getValue(), "UTF-8") : "");

        while(iterator.hasNext()) {
            entry = (Map.Entry<String, String>)iterator.next();
            stringBuilder.append("&");
            stringBuilder.append((String)entry.getKey());
            stringBuilder.append("=");
            stringBuilder.append(entry.getValue() != null ? URLEncoder.encode((String)entry.getValue(), "UTF-8") : "");
        }

        return stringBuilder.toString();
    }

    private String appendQuery(String url, Map params) throws UnsupportedEncodingException {
        String query = this.buildQueryString(params);
        if (query.isEmpty()) {
            return url;
        } else if (url.contains("?")) {
            // An existing query is extended with '&' unless the URL already ends with one, so
            // "host?x=1" plus "a=b" gives "host?x=1&a=b".
            return url + (!url.endsWith("&") ? "&" + query : query);
        } else {
            return url + "?" + query;
        }
    }

    private String readStream(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        char[] buffer = new char[8192];
        StringBuilder fullData = new StringBuilder();

        int len;
        while((len = reader.read(buffer)) != -1) {
            fullData.append(buffer, 0, len);
        }

        return fullData.toString();
    }

    public HttpResponse execute() throws IOException {
        String content = null;
        InputStream stream = null;
        HttpsURLConnection conn = null;

        int responseCode;
        try {
            String url = this.appendQuery(this.baseUrl, this.queryParams);
            AppLog.getInstance().info("GET Request URL: " + url);
            // The cast requires an https URL; a plain http URL yields a connection of another type
            // and the cast throws.
            conn = (HttpsURLConnection)new URL(url).openConnection();
            // Both timeouts are 10000 ms, so a stalled connect or read throws after ten seconds.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");

            Map.Entry header;
            for(Iterator headerIterator = this.headers.entrySet().iterator(); headerIterator.hasNext(); conn.addRequestProperty((String)header.getKey(), (String)header.getValue())) {
                header = (Map.Entry)headerIterator.next();
            }

            conn.connect();
            responseCode = conn.getResponseCode();
            // For error statuses getInputStream throws an IOException, so execute throws instead
            // of returning the code; the finally block still disconnects.
            stream = conn.getInputStream();
            if (stream != null) {
                content = this.readStream(stream);
            }
        } finally {
            if (stream != null) {
                stream.close();
            }

            if (conn != null) {
                conn.disconnect();
            }

        }

        return new HttpResponse(responseCode, content);
    }

    public HttpGetRequest addHeader(String key, String val) {
        this.headers.put(key, val);
        return this;
    }
}
