/*
 * Wraps another SSLSocketFactory and forwards every socket creation and cipher-suite query to it.
 * Each new socket then passes through enableTLSOnSocket. If it is an SSLSocket that supports
 * TLSv1.2, its enabled protocols are narrowed to TLSv1.2 alone. Sockets that are not SSL sockets,
 * or that do not support TLSv1.2, are returned with the protocols the delegate gave them.
 */
package nz.co.obnelio.android.library.networking.rest;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLSSocketFactory extends SSLSocketFactory {

    private static final String TLS_v1_2 = "TLSv1.2";
    /**
     * Does all real socket and cipher work; this class only adjusts the sockets it returns.
     */
    private SSLSocketFactory delegate;

    /**
     * Only stores the delegate, yet callers must still handle the declared checked exceptions.
     */
    public TLSSocketFactory(SSLSocketFactory delegate)
            throws KeyManagementException, NoSuchAlgorithmException {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Layers a socket over the existing socket s, passing autoClose through unchanged.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port,
                               boolean autoClose) throws IOException {
        Socket socket = delegate.createSocket(s, host, port, autoClose);
        return enableTLSOnSocket(socket);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException,
            UnknownHostException {
        Socket socket = delegate.createSocket(host, port);
        return enableTLSOnSocket(socket);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost,
                               int localPort) throws IOException, UnknownHostException {
        Socket socket = delegate
                .createSocket(host, port, localHost, localPort);
        return enableTLSOnSocket(socket);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        return enableTLSOnSocket(socket);
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        Socket socket = delegate.createSocket(address, port, localAddress,
                localPort);
        return enableTLSOnSocket(socket);
    }

    /**
     * For example, supported {TLSv1, TLSv1.1, TLSv1.2} leaves only {TLSv1.2} enabled, while
     * supported {TLSv1} keeps the delegate's defaults.
     */
    private static Socket enableTLSOnSocket(Socket socket) {
        if (socket != null && (socket instanceof SSLSocket)) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // Enable compatible protocols only
            if (isTLSServerEnabled(sslSocket)) {
                sslSocket.setEnabledProtocols(new String[]{TLS_v1_2});
            }
        }
        return socket;
    }

    private static boolean isTLSServerEnabled(SSLSocket sslSocket) {
        System.out.println("__prova__ :: " + sslSocket.getSupportedProtocols().toString());
        // Exact, case-sensitive match on the protocol name, so only the string TLSv1.2 counts.
        for (String protocol : sslSocket.getSupportedProtocols()) {
            if (protocol.equals(TLS_v1_2)) {
                return true;
            }
        }
        return false;
    }
}
