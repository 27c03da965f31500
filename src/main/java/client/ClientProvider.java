package client;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The shared HTTP client. When the system property "app.server" is set (e.g.
 * "http://127.0.0.1:8080"), every request goes to that scheme, host and port, keeping its path
 * and query; unset, requests go where the code sends them.
 */
public class ClientProvider {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> chain.proceed(redirect(chain.request())))
            .build();

    public static OkHttpClient get() {
        return client;
    }

    static Request redirect(Request request) {
        String server = System.getProperty("app.server");
        if (server == null || server.isEmpty()) return request;
        HttpUrl target = HttpUrl.parse(server);
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return request.newBuilder().url(url).build();
    }
}
