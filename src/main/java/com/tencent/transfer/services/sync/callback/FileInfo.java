/*
 * Serializable record of a file's name, path, type code and size.
 */
package com.tencent.transfer.services.sync.callback;

import java.io.Serializable;

public class FileInfo implements Serializable {
  public String name;
  public String path;
  public int type;
  public int size;
}
