/*
 * Plain holder for a message code (what), three integer arguments and two object slots; both
 * obtain factories build a new instance on every call rather than reusing one.
 */
package com.tencent.wscl.wsframework.services.sys;

public class TaskMessage
{
  /**
   * Fields not set by a factory stay at -1 or null, so -1 marks an argument that was not supplied.
   */
  public int arg1 = -1;
  public int arg2 = -1;
  public int arg3 = -1;
  public Object data = null;
  public Object obj = null;
  public int what = -1;
  
  public static TaskMessage obtain(int paramInt1, int paramInt2, int paramInt3, Object paramObject)
  {
    // For example obtain(7, 1, 2, x) yields what=7, arg1=1, arg2=2, arg3=-1, obj=x and data=null.
    return obtain(paramInt1, paramInt2, paramInt3, -1, paramObject, null);
  }
  
  public static TaskMessage obtain(int paramInt1, int paramInt2, int paramInt3, int paramInt4, Object paramObject1, Object paramObject2)
  {
    TaskMessage localTaskMessage = new TaskMessage();
    localTaskMessage.what = paramInt1;
    localTaskMessage.arg1 = paramInt2;
    localTaskMessage.arg2 = paramInt3;
    localTaskMessage.arg3 = paramInt4;
    localTaskMessage.obj = paramObject1;
    localTaskMessage.data = paramObject2;
    return localTaskMessage;
  }
}
