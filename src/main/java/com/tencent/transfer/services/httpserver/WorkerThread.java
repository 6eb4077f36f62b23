/*
 * Serves one accepted connection on its own thread. It repeatedly lets HttpService read a request,
 * run the registered handler and write the response. This continues until the connection closes,
 * the thread is interrupted or an error occurs, and then it shuts the connection down.
 */
package com.tencent.transfer.services.httpserver;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpService;

import com.tencent.wscl.util.Logger;

class WorkerThread extends Thread {

    private final HttpService httpService;
    private final HttpServerConnection connection;
    final HttpServerManager owner;

    public WorkerThread(final HttpServerManager owner,
                        final HttpService httpService,
                        final HttpServerConnection connection) {
        super();
        this.owner = owner;
        this.httpService = httpService;
        this.connection = connection;
    }

    @Override
    public void run() {
        Logger.info("HttpServiceProvider", "WorkerThread New connection thread");
        // One context with no parent is reused for every request on this connection.
        BasicHttpContext context = new BasicHttpContext(null);
        try {
            // Keep-alive connections serve several requests here; the loop stops once the reuse
            // strategy has the service close the connection.
            while (!Thread.interrupted() && this.connection.isOpen()) {
                this.httpService.handleRequest(this.connection, context);
            }
        } catch (ConnectionClosedException ex) {
            Logger.error("HttpServiceProvider", "Client closed connection");
        } catch (IOException ex) {
            Logger.error("HttpServiceProvider", "I/O error: " + ex.getMessage());
        } catch (HttpException ex) {
            Logger.error("HttpServiceProvider", "Unrecoverable HTTP protocol violation: " +
                    ex.getMessage());
        } finally {
            try {
                // Runs on every exit, including a 5 s read timeout reported as an I/O error, so
                // the socket is never left open.
                this.connection.shutdown();
            } catch (IOException ignore) {
            }
        }
    }

}
