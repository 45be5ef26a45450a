// Stand-in for Media3 (ExoPlayer), not served here; it decodes nothing.
package androidx.media3.datasource;

import android.net.Uri;

import androidx.media3.common.PlaybackException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

/** Reads http(s) URIs with HttpURLConnection. */
public final class DefaultHttpDataSource {
    private static final int MAX_REDIRECTS = 20;

    private final Factory settings;

    private DefaultHttpDataSource(Factory settings) {
        this.settings = settings;
    }

    /** Connects and reads the first bytes; any answer but 2xx, or a failed connection, is an error. */
    public void open(Uri uri) throws PlaybackException {
        // Media3's open takes a DataSpec, returns the length and leaves the connection open for
        // reading; this one reads at most 4096 bytes, always disconnects, and throws
        // PlaybackException where Media3 throws an HttpDataSourceException.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(uri.toString());
            for (int redirects = 0; ; redirects++) {
                URLConnection opened = url.openConnection();
                if (!(opened instanceof HttpURLConnection)) {
                    throw new IOException("Not an http(s) URI: " + uri);
                }
                connection = (HttpURLConnection) opened;
                connection.setConnectTimeout(settings.connectTimeoutMs);
                connection.setReadTimeout(settings.readTimeoutMs);
                if (settings.userAgent != null) {
                    connection.setRequestProperty("User-Agent", settings.userAgent);
                }
                // HttpURLConnection follows redirects within one protocol only; with cross-protocol
                // redirects allowed, every redirect is followed here instead.
                connection.setInstanceFollowRedirects(!settings.allowCrossProtocolRedirects);
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                // Once MAX_REDIRECTS is reached the loop stops and the 3xx answer fails as a bad
                // status, where Media3 throws a too-many-redirects error.
                if (!settings.allowCrossProtocolRedirects || code < 300 || code > 308 || location == null || redirects == MAX_REDIRECTS) {
                    break;
                }
                connection.disconnect();
                url = new URL(url, location);
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new PlaybackException("Response code: " + code, null, PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS);
            }
            try (InputStream in = connection.getInputStream()) {
                in.read(new byte[4096]);
            }
        } catch (SocketTimeoutException e) {
            throw new PlaybackException(e.toString(), e, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT);
        } catch (IOException e) {
            throw new PlaybackException(e.toString(), e, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static final class Factory {
        private boolean allowCrossProtocolRedirects;
        private int connectTimeoutMs = 8_000;
        private int readTimeoutMs = 8_000;
        private String userAgent;

        public Factory setAllowCrossProtocolRedirects(boolean allowCrossProtocolRedirects) {
            this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
            return this;
        }

        public Factory setConnectTimeoutMs(int connectTimeoutMs) {
            this.connectTimeoutMs = connectTimeoutMs;
            return this;
        }

        public Factory setReadTimeoutMs(int readTimeoutMs) {
            this.readTimeoutMs = readTimeoutMs;
            return this;
        }

        public Factory setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public DefaultHttpDataSource createDataSource() {
            return new DefaultHttpDataSource(this);
        }
    }
}
