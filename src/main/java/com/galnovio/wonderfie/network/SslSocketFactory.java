/*
 * Opens TLS sockets for the Apache HTTP client's layered scheme. For each host it makes a new SSL
 * socket through Android's certificate socket factory and sets the SNI hostname. It then completes
 * the handshake and rejects the connection unless the certificate matches the host under strict
 * hostname rules.
 */
package com.galnovio.wonderfie.network;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import com.galnovio.wonderfie.log.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.params.HttpParams;

public final class SslSocketFactory implements LayeredSocketFactory {

    /**
     * Strict rules let a wildcard match only a single name label.
     */
    static final HostnameVerifier hostnameVerifier = new StrictHostnameVerifier();

    @Override
    public final Socket connectSocket(Socket arg0, String arg1, int arg2, InetAddress arg3, int arg4, HttpParams arg5) {
        return null;
    }

    @Override
    public final Socket createSocket() {
        return null;
    }

    @Override
    public final Socket createSocket(Socket s, String h, int p, boolean a)
            throws IOException {

        // The given socket is not reused: a new SSL socket is connected to h and p, and s is
        // closed first when a is true.
        if (a)
            s.close();
        // A handshake timeout of 0, which this Android API treats as no timeout.
        final SSLCertificateSocketFactory factory = (SSLCertificateSocketFactory)SSLCertificateSocketFactory.getDefault(0);
        final SSLSocket sslSocket = (SSLSocket)factory.createSocket(InetAddress.getByName(h), p);
        // Enables every protocol the socket supports, not just the defaults.
        sslSocket.setEnabledProtocols(sslSocket.getSupportedProtocols());
        // API 17 added setHostname on the factory; on earlier versions the socket's own
        // setHostname is tried through reflection, and a failure there is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Logger.info(getClass(), "Setting SNI hostname");
            factory.setHostname(sslSocket, h);
        } else {
            Logger.info(getClass(), "No documented SNI support on Android <4.2, trying with reflection");
            try {
                final java.lang.reflect.Method setHostnameMethod = sslSocket.getClass().getMethod("setHostname", String.class);
                setHostnameMethod.invoke(sslSocket, h);
            } catch (Exception e) {
                Logger.error(getClass(), "SNI not useable : " + e.getMessage());
            }
        }
        // getSession starts the handshake if it hasn't run, so the check below sees the peer's
        // certificate.
        final SSLSession session = sslSocket.getSession();
        // On a mismatch the socket is closed before throwing so the connection isn't left open.
        if (!hostnameVerifier.verify(h, session)) {
            sslSocket.close();
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + h);
        }
        Logger.info(getClass(),
                "Established " + session.getProtocol() + " connection with " +
                session.getPeerHost() + " using " + session.getCipherSuite());
        return sslSocket;
    }

    @Override
    public final boolean isSecure(Socket s) {
        // Secure only for an SSLSocket that reports itself connected.
        if (!(s instanceof SSLSocket))
            return false;
        return ((SSLSocket)s).isConnected();
    }
}
