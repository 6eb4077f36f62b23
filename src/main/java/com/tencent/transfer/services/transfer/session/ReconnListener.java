/*
 * On each connection event, it empties the received and ordered packet queues and the connection
 * holder of the given BaseSubModelNet, then stores the new event for getSocketDelegate; packs
 * waiting for confirmation are kept.
 */
package com.tencent.transfer.services.transfer.session;

import com.tencent.transfer.services.socketdelegate.ConnectEvent;
import com.tencent.transfer.services.socketdelegate.ConnectListener;
import com.tencent.wscl.util.Logger;

class ReconnListener implements ConnectListener {

    final BaseSubModelNet subModel;

    ReconnListener(BaseSubModelNet subModel) {
        this.subModel = subModel;
    }

    @Override
    public void onClientEvent(ConnectEvent event) {
        Logger.e("RECONN", "reconn notifySocketConnChaneged " + event.type);
        subModel.clearReceive();
        subModel.mConnectionHolder.clear();

        subModel.mConnectionHolder.offer(event);
    }

}
