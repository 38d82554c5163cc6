package com.calratro.iot.user.util.http;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Points every server address the app names at one server, given by the Java system property
 * {@value #PROPERTY} (for example {@code http://127.0.0.1:18080}). When the property is set, the
 * scheme, host and port of an http(s) URL are replaced by it, keeping path and query; when it is
 * unset or blank, URLs are used unchanged.
 */
public final class ServerSetting {

    /** The system property naming the server, as scheme://host[:port]. */
    public static final String PROPERTY = "iot.server";

    /** Scheme and authority of an http or https URL. */
    private static final Pattern ORIGIN = Pattern.compile("^[hH][tT][tT][pP][sS]?://[^/?#]*");

    private ServerSetting() {
    }

    /**
     * @return the URL on the server of {@value #PROPERTY}, or {@code url} itself when the property
     * is unset or the URL is not http(s)
     */
    public static String rewrite(String url) {
        String server = System.getProperty(PROPERTY);
        if (url == null || server == null || server.trim().isEmpty()) {
            return url;
        }
        Matcher matcher = ORIGIN.matcher(url);
        if (!matcher.find()) {
            return url;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(matcher.end());
    }

    /**
     * @return the host of the server of {@value #PROPERTY} in place of a device address the code
     * names (the infrared camera's), or {@code host} itself when the property is unset
     */
    public static String host(String host) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return host;
        }
        return okhttp3.HttpUrl.get(server.trim()).host();
    }

    /**
     * OkHttp application interceptor: sends the request to {@link #rewrite(String)} of its URL.
     */
    public static Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        String target = rewrite(url);
        if (target.equals(url)) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().url(target).build());
    }
}
