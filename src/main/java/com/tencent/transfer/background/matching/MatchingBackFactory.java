/*
 * Builds the matching client and server pair for the framework. It keeps the Context it was given
 * so that each new MatchingBackServer can set up its manager adapter; the client needs no Context.
 */
package com.tencent.transfer.background.matching;

import android.content.Context;

import com.tencent.wscl.wsframework.services.sys.background.BackgroundClient;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundClientFactory;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundServer;

public class MatchingBackFactory extends BackgroundClientFactory {


    private Context context;

    public MatchingBackFactory(Context context) {
        this.context = context;
    }

    @Override
    public BackgroundClient createClient() {
        return new MatchingBackClient();
    }

    @Override
    public BackgroundServer createServer() {
        return new MatchingBackServer(context);
    }

}
