package com.tencent.transfer.services.localdata;

/**
 * An empty class with no members, state or behaviour.
 */
class Marker {}
