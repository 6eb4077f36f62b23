/*
 * Registers the app's services with the framework configuration. onConfig puts one WsServiceInfo
 * per service into the inherited mServiceInfoMap, pairing each service name key with the fully
 * qualified class name of its activator, and then hands over to the base onConfig. loadConfig is
 * the entry point that runs this and only prints the stack trace of a WsServiceException instead
 * of passing it on.
 */
package com.tencent.transfer.services;

import com.tencent.wscl.wsframework.access.WsServiceConfig;
import com.tencent.wscl.wsframework.access.WsServiceException;
import com.tencent.wscl.wsframework.access.WsServiceInfo;

public class WsServiceRegistry extends WsServiceConfig {
  public void loadConfig() {
    try {
      // keeps the catch clause legal when WsServiceException is a checked exception
      if (false) {
        throw (WsServiceException) null;
      }
      this.onConfig();
    } catch (WsServiceException e) {
      // A failure is printed and swallowed, so loadConfig returns normally and its caller gets no
      // signal that configuration failed.
      e.printStackTrace();
    }
  }

  @Override
  public void onConfig() {
    // Each key is the same string passed to WsServiceInfo as its name, so the two must be kept
    // equal when a service is renamed.
    this.mServiceInfoMap.put("WsMatchingManager", new WsServiceInfo("WsMatchingManager", "com.tencent.transfer.services.matchingsrv.MatchingManagerActivator"));
    this.mServiceInfoMap.put("WsTransferEngine", new WsServiceInfo("WsTransferEngine", "com.tencent.transfer.services.transfer.TransferEngineActivator"));
    this.mServiceInfoMap.put("SocketServerDelegate", new WsServiceInfo("SocketServerDelegate", "com.tencent.transfer.services.socketdelegate.SocketServerDelegateActivator"));
    this.mServiceInfoMap.put("SocketClientDelegate", new WsServiceInfo("SocketClientDelegate", "com.tencent.transfer.services.socketdelegate.SocketClientDelegateActivator"));
    this.mServiceInfoMap.put("WsProtocolService", new WsServiceInfo("WsProtocolService", "com.tencent.transfer.services.protocolsrv.ProtocolServiceActivator"));
    this.mServiceInfoMap.put("WsSoftUseInfoUploadService", new WsServiceInfo("WsSoftUseInfoUploadService", "com.tencent.transfer.services.upload.WsSoftUseInfoUploadActivator"));
    this.mServiceInfoMap.put("WsConfigManager", new WsServiceInfo("WsConfigManager", "com.tencent.transfer.services.configsrv.ConfigManagerActivator"));
    this.mServiceInfoMap.put("WsHttpService", new WsServiceInfo("WsHttpService", "com.tencent.transfer.services.httpserver.HttpServiceActivator"));
    // The base onConfig runs last, after all eight entries are in the map.
    super.onConfig();
  }
}
