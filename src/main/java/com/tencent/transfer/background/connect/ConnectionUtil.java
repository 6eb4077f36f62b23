/*
 * Declares an empty public class with no fields or methods.
 */
package com.tencent.transfer.background.connect;

public class ConnectionUtil
{
}
