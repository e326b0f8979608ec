package com.galnovio.wonderfie.network;

import android.graphics.Bitmap;
import android.net.SSLCertificateSocketFactory;

import com.galnovio.wonderfie.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One HTTP exchange over HttpURLConnection. With neither params nor files it is a GET of the url;
 * otherwise a POST of the params as a form, or as multipart/form-data when files were added.
 * execute() blocks until the reply is read; https urls go through {@link SslSocketFactory}.
 */
public class HttpRequest {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    /** Further attempts after a failed connection or read. */
    private static final int RETRIES = 1;
    private static final String CHARSET = "UTF-8";

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final List<FilePart> files = new ArrayList<FilePart>();
    private String action;
    private volatile HttpURLConnection connection;
    private volatile boolean cancelled = false;
    private String responseText;
    private int status;
    private int speed = -1;
    /** Set by request(): true when the last exchange did not end with a 200 reply. */
    protected boolean failed = false;

    public HttpRequest(String url) {
        this.url = url;
    }

    public HttpRequest(URI uri) {
        this(uri.toString());
    }

    /** Labels the request in logs and, in place of the url, in {@link #generateUniqueKey}. */
    public final void setAction(String action) {
        this.action = action;
    }

    /** Adds or replaces a form param; a null value is sent empty. */
    public final void addParam(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    /** Uploads the bitmap as a JPEG file under the form field name. */
    public final void addFile(Bitmap bitmap, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        files.add(new FilePart(name, name + ".jpg", out.toByteArray(), null));
    }

    /** Uploads the local file at path under the form field name. */
    public final void addFileUrl(String path, String name) {
        File file = new File(path);
        files.add(new FilePart(name, file.getName(), null, file));
    }

    /** Sends the request and reads the reply; see {@link #isFailed()}. */
    public final void execute() {
        request(RETRIES);
    }

    /** Same as {@link #execute()}. */
    public final void send() {
        execute();
    }

    /**
     * One exchange, tried again up to retryCount times when the connection or the read fails.
     * Sets {@link #failed} and returns true on a 200 reply.
     */
    protected boolean request(int retryCount) {
        responseText = null;
        status = 0;
        speed = -1;
        failed = true;
        for (int attempt = 0; attempt <= retryCount && !cancelled; attempt++) {
            try {
                failed = !exchange();
                break;
            } catch (IOException e) {
                Logger.warn(getClass(), label() + " attempt " + attempt + " failed: " + e);
            }
        }
        return !failed;
    }

    private boolean exchange() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        connection = conn;
        if (conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(LayeredSslFactory.INSTANCE);
        }
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setRequestProperty("Accept-Charset", CHARSET);
        long start = System.currentTimeMillis();
        int sent = 0;
        try {
            if (params.isEmpty() && files.isEmpty()) {
                conn.setRequestMethod("GET");
            } else {
                byte[] body;
                if (files.isEmpty()) {
                    body = formEncode(params).getBytes(CHARSET);
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=" + CHARSET);
                } else {
                    String boundary = "----WFBoundary" + Long.toHexString(System.nanoTime());
                    body = multipartBody(boundary);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                }
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
                sent = body.length;
            }
            status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            responseText = in == null ? "" : readText(in);
        } catch (IOException e) {
            conn.disconnect();
            connection = null;
            throw e;
        }
        long elapsed = Math.max(1, System.currentTimeMillis() - start);
        Logger.debug(getClass(), label() + " status:" + status + " in " + elapsed + "ms");
        if (status != HttpURLConnection.HTTP_OK) {
            return false;
        }
        // bytes per millisecond, about KB/s
        speed = (int) (sent / elapsed);
        return true;
    }

    private byte[] multipartBody(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : params.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n").getBytes(CHARSET));
            out.write(e.getValue().getBytes(CHARSET));
            out.write("\r\n".getBytes(CHARSET));
        }
        for (FilePart f : files) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.name
                    + "\"; filename=\"" + f.fileName
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
            if (f.file != null) {
                InputStream in = new FileInputStream(f.file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
            } else {
                out.write(f.data);
            }
            out.write("\r\n".getBytes(CHARSET));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        return out.toByteArray();
    }

    private static String formEncode(Map<String, String> map) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
                    .append(URLEncoder.encode(e.getValue(), CHARSET));
        }
        return sb.toString();
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toString(CHARSET);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    private String label() {
        return action != null ? action : url;
    }

    /** Aborts a running exchange from another thread; the request then counts as failed. */
    public final void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /** Drops the reply held by this request and closes its connection. */
    public final void release() {
        responseText = null;
        HttpURLConnection conn = connection;
        connection = null;
        if (conn != null) {
            conn.disconnect();
        }
    }

    public final boolean isFailed() {
        return failed;
    }

    /** Same as {@link #isFailed()}. */
    public final boolean hasError() {
        return isFailed();
    }

    /** Same as {@link #isFailed()}. */
    public final boolean hasFailed() {
        return isFailed();
    }

    /** Same as {@link #isFailed()}. */
    public final boolean isError() {
        return isFailed();
    }

    /** HTTP status of the last reply, 0 when none came. */
    public final int getStatus() {
        return status;
    }

    /** Body of the last reply, null when none came. */
    public final String getResponseText() {
        return responseText;
    }

    /** Same as {@link #getResponseText()}. */
    public final String getResponse() {
        return getResponseText();
    }

    public final JSONObject getResultJson() throws JSONException {
        return new JSONObject(responseText);
    }

    /**
     * Bytes posted per millisecond (about KB/s) by the last exchange, -1 when it failed; read by
     * ServerSpeedSelector to rank upload servers.
     */
    public final int getSpeed() {
        return speed;
    }

    /**
     * Key of this request for the local cache: the action (or the url when none is set) and the
     * params in name order, leaving out the named ones.
     */
    public final String generateUniqueKey(List<String> excluded) {
        Map<String, String> kept = new TreeMap<String, String>(params);
        for (String name : excluded) {
            kept.remove(name);
        }
        try {
            return label() + "?" + formEncode(kept);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class FilePart {
        final String name;
        final String fileName;
        final byte[] data;
        final File file;

        FilePart(String name, String fileName, byte[] data, File file) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
            this.file = file;
        }
    }

    /**
     * Lets HttpsURLConnection layer TLS through SslSocketFactory (SNI, strict host name check),
     * which opens its own socket to host:port. The unconnected createSocket() is left to the
     * default, so the connection opens a plain socket and layers it with
     * createSocket(Socket, String, int, boolean).
     */
    private static final class LayeredSslFactory extends SSLSocketFactory {
        static final LayeredSslFactory INSTANCE = new LayeredSslFactory();
        private final SslSocketFactory layered = new SslSocketFactory();

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return layered.createSocket(s, host, port, autoClose);
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return layered.createSocket(null, host, port, false);
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
                throws IOException {
            return createSocket(host, port);
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return createSocket(host.getHostName(), port);
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
                throws IOException {
            return createSocket(address.getHostName(), port);
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return ((SSLSocketFactory) SSLCertificateSocketFactory.getDefault(0)).getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return ((SSLSocketFactory) SSLCertificateSocketFactory.getDefault(0)).getSupportedCipherSuites();
        }
    }
}
