package com.tencent.transfer.services.httpserver;

public interface ServiceProvider {
    /**
     * Call init, then start, then stop. HttpServerManager ignores the name argument.
     */
    void init(int port, String name, RequestResolver resolver);

    StartResult start();

    void stop();

}
