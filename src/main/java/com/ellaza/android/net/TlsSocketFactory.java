/*
 * Adapts the Apache SSLSocketFactory so that sockets come from its own TLS SSLContext, which uses
 * the platform default trust managers. The truststore given to the constructor goes only to the
 * superclass. Layered sockets are checked with the inherited hostname verifier before they are
 * returned.
 */
package com.ellaza.android.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
  SSLContext sslContext = SSLContext.getInstance("TLS");

  public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
          KeyStoreException, UnrecoverableKeyException {
      super(truststore);

      // 使用系统默认的证书校验
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory load the platform default trust store.
      tmf.init((KeyStore) null);

      // Null key managers mean no client certificate is offered, and a null SecureRandom uses the
      // default source.
      sslContext.init(null, tmf.getTrustManagers(), null);
  }

  @Override
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
      SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,autoClose);
      // The verifier throws on a host mismatch, so the socket is never returned in that case.
      getHostnameVerifier().verify(host, sslSocket);
      return sslSocket;
  }

  @Override
  public Socket createSocket() throws IOException {
      // The socket returned is unconnected, and no hostname check is done here.
      return sslContext.getSocketFactory().createSocket();
  }
}
