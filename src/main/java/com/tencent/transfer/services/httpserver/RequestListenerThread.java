/*
 * Binds the server socket when constructed, then in run accepts connections one at a time. For
 * each connection it builds a fresh HttpCore HttpService with response interceptors and socket
 * parameters. It routes every URI to the one shared RequestHandler and hands the bound connection
 * to a daemon WorkerThread that serves its requests. The loop ends on the first exception from
 * accept or setup, closing the socket. shutdown triggers exactly that by closing the socket from
 * another thread.
 */
package com.tencent.transfer.services.httpserver;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ImmutableHttpProcessor;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.socketserver.SocketServerCenter;

class RequestListenerThread extends Thread {
    /**
     * Bound in the constructor and closed either by shutdown or by run when the loop fails.
     */
    private ServerSocket serverSocket;

    /**
     * Passed on to each worker; the handler reaches the resolver through this reference.
     */
    final HttpServerManager owner;

    /**
     * One handler instance is shared by every connection and worker thread, so it must keep no
     * per-request state.
     */
    HttpRequestHandler requestHandler = new RequestHandler(this);

    /**
     * Binding here rather than in run lets a busy port throw BindException straight to
     * HttpServerManager.start.
     */
    public RequestListenerThread(final HttpServerManager owner, int port) throws IOException {
        super();
        this.owner = owner;
        // The bind address setting (as the socket server's) lets two phones share one machine;
        // unset, the server binds all interfaces.
        String bindAddress = System.getProperty(SocketServerCenter.BIND_ADDRESS_PROPERTY);
        // The backlog of 50 applies only in the bind-address branch; the one-argument form uses
        // the platform default.
        serverSocket = (bindAddress == null || bindAddress.length() == 0) ? new ServerSocket(port)
                : new ServerSocket(port, 50, InetAddress.getByName(bindAddress));
    }

    @Override
    public void run() {
        if (null == serverSocket) {
            Logger.error("HttpServiceProvider", "RequestListenerThread serversocket == null");
            return;
        }

        Logger.info("HttpServiceProvider", "Listening on port "
                + serverSocket.getLocalPort());
        // accept blocks, so an interrupt is only seen between connections; closing the socket
        // makes accept throw SocketException, caught below as IOException, which ends the loop.
        while (!Thread.interrupted()) {
            try {
                Socket socket = serverSocket.accept();

                // Parameters, processor, service and registry are rebuilt per connection, so
                // workers share nothing except requestHandler.
                HttpParams params = new BasicHttpParams();
                // These interceptors add the Date, Server, content-length or chunked encoding, and
                // Connection headers to each response.
                ImmutableHttpProcessor processor = new ImmutableHttpProcessor(
                        new ResponseDate(), new ResponseServer(), new ResponseContent(),
                        new ResponseConnControl());
                // Read timeout 5000 ms per connection, buffer 8 * 1024 = 8192 bytes,
                // stale-connection check off, Nagle's algorithm off; origin-server is the value
                // ResponseServer writes as the Server header.
                params
                        .setIntParameter("http.socket.timeout", 5000)
                        .setIntParameter("http.socket.buffer-size", 8 * 1024)
                        .setBooleanParameter("http.connection.stalecheck", false)
                        .setBooleanParameter("http.tcp.nodelay", true)
                        .setParameter("http.origin-server", "HttpComponents/1.1");
                HttpService httpService = new HttpService(processor,
                        new DefaultConnectionReuseStrategy(), new DefaultHttpResponseFactory());
                httpService.setParams(params);

                HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
                // The "*" pattern matches every URI, so RequestHandler does all routing by method
                // itself.
                registry.register("*", requestHandler);
                httpService.setHandlerResolver(registry);
                DefaultHttpServerConnection serverConnection = new DefaultHttpServerConnection();
                Logger.info("HttpServiceProvider", "Incoming connection from "
                        + socket.getInetAddress());
                // Binding applies the params above, including the 5 s timeout, to the accepted
                // socket.
                serverConnection.bind(socket, params);

                Thread t = new WorkerThread(owner, httpService, serverConnection);
                // Workers are daemons, so open connections alone do not keep the process running.
                t.setDaemon(true);
                t.start();
            } catch (InterruptedIOException ex) {
                Logger.error("HttpServiceProvider", "InterruptedIOException" + ex.getMessage());
                try {
                    if (null != serverSocket) {
                        serverSocket.close();
                    }
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                break;
            } catch (IOException e) {
                Logger.error("HttpServiceProvider", "IOException" + e.getMessage());
                try {
                    if (null != serverSocket) {
                        serverSocket.close();
                    }
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                break;
            } catch (Exception e) {
                Logger.error("HttpServiceProvider", "Exception" + e.getMessage());
                try {
                    if (null != serverSocket) {
                        serverSocket.close();
                    }
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Only closes the socket; run then exits through its exception handling. Workers are not
     * interrupted, and a second call is harmless because closing a closed ServerSocket has no
     * effect.
     */
    public void shutdown() {
        Logger.verbose("HttpServiceProvider", "stop() ");

        if (null != serverSocket) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
