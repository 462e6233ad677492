package android.net.http;

/**
 * Test-only stand-in for the legacy class android-all lacks: the JVM verifier loads it while checking
 * com.android.volley.toolbox.Volley. Volley never calls it on API 9 and later.
 */
public abstract class AndroidHttpClient implements org.apache.http.client.HttpClient {
    public static AndroidHttpClient newInstance(String userAgent) {
        throw new UnsupportedOperationException();
    }
}
