/*
 * Tests HttpGetRequest against a local HTTPS server started fresh for each test. The handler
 * records the raw query and X-Api-Key header of each request. It answers 200 with a JSON body on
 * /settings and 404 with a text body elsewhere. HttpsURLConnection's default socket factory is
 * swapped for one built from the test key store, so the request under test trusts the server with
 * no change to its own code. stopServer puts the previous factory back.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs the requests against an HTTPS server on loopback whose self-signed certificate the test trusts. */
public class HttpGetRequestTest {
  private HttpsServer server;
  private SSLSocketFactory defaultFactory;
  private String seenQuery;
  private String seenHeader;

  @Before
  public void startServer() throws Exception {
    char[] pass = "changeit".toCharArray();
    // One PKCS12 store serves as both the server's key material and the client's trust material.
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (InputStream in = getClass().getResourceAsStream("loopback.p12")) {
      keys.load(in, pass);
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keys, pass);
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(keys);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

    // Port 0 takes a free port, which url reads back; a backlog of 0 leaves the system default.
    server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
    server.createContext("/", exchange -> {
      // Stored for every request so a test can inspect what reached the server, even when the call
      // then fails.
      seenQuery = exchange.getRequestURI().getRawQuery();
      seenHeader = exchange.getRequestHeaders().getFirst("X-Api-Key");
      boolean found = exchange.getRequestURI().getPath().equals("/settings");
      byte[] body = (found ? "{\"ok\":true}" : "missing").getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(found ? 200 : 404, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();

    // Saved before replacement so stopServer can restore the process-wide default.
    defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
  }

  @After
  public void stopServer() {
    HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
    server.stop(0);
  }

  private String url(String path) {
    // Uses the port actually bound, which is known only after create.
    return "https://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  @Test
  public void getSendsEncodedQueryAndHeaderAndReturnsCodeAndBody() throws IOException {
    // Insertion order fixes the parameter order in the expected query.
    Map<String, String> params = new LinkedHashMap<>();
    params.put("q", "a b&c=d");
    params.put("lang", "é");

    HttpResponse response = new HttpGetRequest(url("/settings?v=1"), params)
        .addHeader("X-Api-Key", "k-42").execute();

    assertEquals(200, response.code());
    assertEquals("{\"ok\":true}", response.body());
    // The URL's own query stays first and the parameters follow after &, form-encoded: space
    // becomes +, & becomes %26, = becomes %3D, and é becomes its UTF-8 bytes %C3%A9.
    assertEquals("v=1&q=a+b%26c%3Dd&lang=%C3%A9", seenQuery);
    assertEquals("k-42", seenHeader);
  }

  @Test
  public void errorStatusFailsWithIOException() {
    try {
      // The 404 path must throw rather than return a response.
      new HttpGetRequest(url("/absent"), Map.of("a", "1")).execute();
      fail();
    } catch (IOException e) {
      // The query was still recorded, so the request reached the server before the failure.
      assertEquals("a=1", seenQuery);
    }
  }
}
