/*
 * Value object for one network request: priority, retry count, body bytes, URL, request id and
 * timeout. Instances come only from create because the constructor is private, and the timeout can
 * be set only there.
 */
package com.tencent.wscl.wsframework.services.sys.net;

public class NetRequest
{
  private byte[] body = null;
  private int priority = 0;
  private int requestId = -1;
  private int retries = 5;
  private int timeout = 15;
  private String url = "";
  
  /**
   * Defaults are priority 0, retries 5, an empty URL, id -1 and timeout 15, and create overwrites
   * every one of them.
   */
  private NetRequest()
  {
    setPriority(0);
    setRetries(5);
    setUrl("");
    setRequestId(-1);
    setTimeout(15);
  }
  
  public static NetRequest create(int paramInt1, int paramInt2, byte[] paramArrayOfByte, String paramString, int paramInt3, int paramInt4)
  {
    NetRequest localNetRequest = new NetRequest();
    // NetManager.submit reads the priority to choose the task type and copies the retry count into
    // the task's own priority.
    localNetRequest.setPriority(paramInt1);
    localNetRequest.setRetries(paramInt2);
    localNetRequest.setBody(paramArrayOfByte);
    localNetRequest.setUrl(paramString);
    localNetRequest.setRequestId(paramInt3);
    localNetRequest.setTimeout(paramInt4);
    return localNetRequest;
  }
  
  public int getPriority()
  {
    return priority;
  }
  
  public int getRequestId()
  {
    return requestId;
  }
  
  public int getRetries()
  {
    return retries;
  }
  
  public int getTimeout()
  {
    return timeout;
  }
  
  public String getUrl()
  {
    return url;
  }
  
  public void setBody(byte[] paramArrayOfByte)
  {
    body = paramArrayOfByte;
  }
  
  public void setPriority(int paramInt)
  {
    priority = paramInt;
  }
  
  public void setRequestId(int paramInt)
  {
    requestId = paramInt;
  }
  
  public void setRetries(int paramInt)
  {
    retries = paramInt;
  }
  
  /**
   * Private, so the timeout cannot change once create has returned.
   */
  private void setTimeout(int paramInt)
  {
    timeout = paramInt;
  }
  
  public void setUrl(String paramString)
  {
    url = paramString;
  }
}
