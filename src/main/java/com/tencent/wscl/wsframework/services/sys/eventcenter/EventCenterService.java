/*
 * Service object published by EventCenterActivator; it has no fields or methods beyond a
 * package-private constructor.
 */
package com.tencent.wscl.wsframework.services.sys.eventcenter;

public class EventCenterService {

  EventCenterService(){
  }
}
