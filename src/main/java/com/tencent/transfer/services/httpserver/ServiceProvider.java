package com.tencent.transfer.services.httpserver;

public interface ServiceProvider {
    /**
     * Call init2, then start2, then stop2. HttpServerManager ignores the name argument.
     */
    void init2(int port, String name, RequestResolver resolver);

    StartResult start2();

    void stop2();

}
