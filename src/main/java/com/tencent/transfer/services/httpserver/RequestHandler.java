/*
 * Serves each HTTP request by handing it to the resolver held by HttpServerManager. GET passes the
 * request URI to resolveUri, and POST reads the whole body and passes the bytes to resolveBody.
 * Other methods are only logged. A non-null result sets status 200, and only a DATA result also
 * gets its bytes as the response body.
 */
package com.tencent.transfer.services.httpserver;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.util.EntityUtils;

import com.tencent.wscl.util.Logger;

class RequestHandler implements HttpRequestHandler {
    final RequestListenerThread owner;

    RequestHandler(RequestListenerThread owner) {
        this.owner = owner;
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws IOException {
        Logger.info("HttpServiceProvider", "handle()  receive request");
        // Upper-casing with Locale.ENGLISH lets "get" or "post" match, and it keeps
        // locale-specific case rules from changing the letters.
        String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
        String uri = request.getRequestLine().getUri();

        HttpResult result = null;
        if (method.equals("GET")) {
            result = this.owner.owner.resolver.resolveUri(uri);
        } else if (method.equals("POST")) {
            // A POST that carries no entity leaves result null, so nothing is set on the response
            // here.
            if (request instanceof HttpEntityEnclosingRequest) {
                HttpEntity entityBody = ((HttpEntityEnclosingRequest) request).getEntity();
                // The whole body is buffered into memory before the resolver sees it.
                byte[] entityContent = EntityUtils.toByteArray(entityBody);
                result = this.owner.owner.resolver.resolveBody(entityContent);
            }
        } else {
            Logger.error("HttpServiceProvider", "HttpRequestHandler() MethodNotSupportedException: " +
                    method + " method not supported");
        }

        if (null != result) {
            response.setStatusCode(HttpStatus.SC_OK);
            // FILE and XML results get status 200 with no entity attached.
            switch (result.type) {
                case DATA:
                    Object resultData = result.data;
                    // A DATA result must carry a byte[]; any other payload fails this cast.
                    final byte[] data = (byte[]) resultData;
                    ByteArrayEntity entity = new ByteArrayEntity(data);
                    response.setEntity(entity);
                    break;
                default:
                    break;
            }
        }
    }

}
