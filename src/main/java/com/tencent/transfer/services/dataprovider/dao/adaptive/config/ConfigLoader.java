/*
 * Chooses the class-name strings used for contact, group, sms, calllog, bookmark and utils access
 * on this device. It matches the device model, build incremental version and ROM display string
 * against bundled XML assets, and keeps the result in a private cache file. The constructor
 * captures the model, lower-cased manufacturer and ROM. loadConfig first reads the cache; only
 * when the cache is missing, unreadable or not version 2 does it pick an asset through config.xml
 * by manufacturer, parse the matching dao and rom sections, and rewrite the cache. The getters are
 * meaningful only after loadConfig has run.
 */
package com.tencent.transfer.services.dataprovider.dao.adaptive.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.wscl.util.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ConfigLoader
{
  /**
   * Used for private file I/O, the asset manager and the class loader, so it must outlive every
   * loadConfig call.
   */
  private Context context;
  /**
   * True only when the cache file opened and a version number was parsed from it; loadConfig
   * reparses the assets whenever this is false.
   */
  private boolean hasFile = false;
  /**
   * Stays -1 when no readable "verson" node is found; loadConfig accepts the cache only when this
   * equals 2, the number saveDaoCache writes.
   */
  private int version = -1;
  /**
   * Lower-cased in Locale.US, or null when it cannot be read; null makes resolveXmlName keep the
   * default asset.
   */
  private String manufacturer;
  /**
   * Null when Build.MODEL is empty, which turns loadConfig into a no-op; every parse compares this
   * value with equals.
   */
  private String model;
  /**
   * Build.DISPLAY, or the placeholder from getRom; compared with the "value" attribute of rom
   * nodes.
   */
  private String rom;
  /**
   * Asset file name chosen by resolveXmlName and opened by parseDaoConfig.
   */
  private String xmlName;
  /**
   * Live values returned by the getters and written to the cache; null means the category was not
   * configured.
   */
  private String contactDaoString;
  private String groupDaoString;
  private String smsDaoString;
  private String calllogDaoString;
  private String utilsDaoString;
  private String bookmarkDaoString;
  /**
   * Fallback values taken from an attribute-less rom node; they reach the live fields only through
   * restoreCachedDaos.
   */
  private String cachedContactDaoString;
  private String cachedGroupDaoString;
  private String cachedSmsDaoString;
  private String cachedCalllogDaoString;
  private String cachedUtilsDaoString;
  private String cachedBookmarkDaoString;
  /**
   * Milliseconds spent in the last loadConfig call, shown only by toString.
   */
  private long durationTime = 0L;
  
  public ConfigLoader(Context context)
  {
    this.context = context;
    // Stored as null rather than empty so that one null check in loadConfig guards every later
    // model.equals call.
    this.model = (TextUtils.isEmpty(Build.MODEL) ? null : Build.MODEL);
    this.manufacturer = getManufacturer();
    this.rom = getRom();
  }
  
  /**
   * Reads Build.DISPLAY by reflection and returns null on any exception. An empty or null field
   * becomes the placeholder, so only a failed lookup leaves rom null and disables ROM matching in
   * parseRomSection.
   */
  private String getRom()
  {
    String display = null;
    try
    {
      Class buildClass = Class.forName("android.os.Build");
      // DISPLAY is static, so the object passed to get is ignored.
      display = (String)buildClass.getDeclaredField("DISPLAY").get(buildClass);
    }
    catch (ClassNotFoundException e)
    {
      Logger.error("ConfigLoader", "getRomMessage():" + e.toString());
      e.printStackTrace();
      return null;
    }
    catch (NoSuchFieldException e)
    {
      Logger.error("ConfigLoader", "getRomMessage():" + e.toString());
      e.printStackTrace();
      return null;
    }
    catch (IllegalArgumentException e)
    {
      Logger.error("ConfigLoader", "getRomMessage():" + e.toString());
      e.printStackTrace();
      return null;
    }
    catch (IllegalAccessException e)
    {
      Logger.error("ConfigLoader", "getRomMessage():" + e.toString());
      e.printStackTrace();
      return null;
    }
    catch (Exception e)
    {
      Logger.error("ConfigLoader", "getRomMessage():" + e.toString());
      e.printStackTrace();
      return null;
    }
    if ((display == null) || (display.equals(""))) {
      display = "UNKOWN";
    }
    return display;
  }
  
  /**
   * Reads Build.MANUFACTURER by reflection, swallowing every exception so that failure simply
   * yields null. Lower-casing lets parseXmlName compare it with lower-cased keys; for example
   * "Xiaomi" becomes "xiaomi".
   */
  private String getManufacturer()
  {
    String manufacturerName = null;
    try
    {
      Class buildClass = Class.forName("android.os.Build");
      // MANUFACTURER is static, so the null receiver is accepted and ignored.
      manufacturerName = (String)buildClass.getField("MANUFACTURER").get(manufacturerName);
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (NoSuchFieldException e)
    {
      e.printStackTrace();
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return manufacturerName == null ? null : manufacturerName.toLowerCase(Locale.US);
  }
  
  /**
   * Fills the live strings either from the cache or from the assets. For example, on first run no
   * cache exists, so loadCacheFile throws and the assets are parsed; a version-2 cache is written;
   * the next run reads that cache and skips the asset parse.
   */
  public void loadConfig()
  {
    if (null == this.model) {
      return;
    }
    long startTime = System.currentTimeMillis();
    try
    {
      // openFileInput throws FileNotFoundException when no cache exists yet; the catch below
      // treats that and any parse failure as having no cache.
      loadCacheFile();
    }
    catch (Exception e)
    {
      this.hasFile = false;
      Logger.error("ConfigLoader", "start2ParseXML()" + e.toString());
    }
    // no usable cache of the current format: parse the bundled config and rewrite the cache
    if ((!this.hasFile) || (this.version != 2))
    {
      // Drops values that a stale or old-format cache may already have set, so they cannot mix
      // with the fresh asset result.
      clearDaoStrings();
      parseDaoConfig();
      // Saved even when no dao node matched; the version-2 file then holds an empty dao node, and
      // later runs accept it without reparsing.
      saveDaoCache();
    }
    this.durationTime = (System.currentTimeMillis() - startTime);
  }
  
  /**
   * Writes the XML layout that parseCacheStream reads: a "verson" node with num 2 first, then a
   * dao node with the model as its first attribute and one child per non-empty live string. Empty
   * categories are omitted, so they reload as null. Mode 0 is Context.MODE_PRIVATE, which replaces
   * any earlier file.
   */
  private void saveDaoCache()
  {
    FileOutputStream stream = null;
    try
    {
      StringBuilder builder = new StringBuilder();
      builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?> \n");
      // Must come before the dao node, because parseCacheStream stops scanning at the dao node and
      // would not read a later version.
      builder.append("<verson num=\"").append(2).append("\"></verson> \n");
      builder.append("<!-- please do not delete this file, this file can let your app launching very fast --> \n");
      builder.append("<dao model = \"").append(this.model).append("\"> \n");
      if (!TextUtils.isEmpty(this.contactDaoString)) {
        builder.append("<contact>").append(this.contactDaoString).append("</contact> \n");
      }
      if (!TextUtils.isEmpty(this.groupDaoString)) {
        builder.append("<group>").append(this.groupDaoString).append("</group> \n");
      }
      if (!TextUtils.isEmpty(this.smsDaoString)) {
        builder.append("<sms>").append(this.smsDaoString).append("</sms> \n");
      }
      if (!TextUtils.isEmpty(this.bookmarkDaoString)) {
        builder.append("<bookmark>").append(this.bookmarkDaoString).append("</bookmark> \n");
      }
      if (!TextUtils.isEmpty(this.calllogDaoString)) {
        builder.append("<calllog>").append(this.calllogDaoString).append("</calllog> \n");
      }
      if (!TextUtils.isEmpty(this.utilsDaoString)) {
        builder.append("<utils>").append(this.utilsDaoString).append("</utils> \n");
      }
      builder.append("</dao>");
      stream = this.context.openFileOutput("adaptive_config_cache.wxm", 0);
      try
      {
        // A failed write is only logged; flush and close still run through the outer flow.
        stream.write(builder.toString().getBytes("UTF-8"));
      }
      catch (Exception e)
      {
        Logger.error("ConfigLoader", "daoString2LocalFile():" + e.toString());
      }
      stream.flush();
    }
    catch (Throwable e)
    {
      Logger.error("ConfigLoader", "daoString2LocalFile():" + e.toString());
    }
    finally
    {
      try
      {
        if (stream != null) {
          stream.close();
        }
      }
      catch (IOException e)
      {
        Logger.error("ConfigLoader", "daoString2LocalFile():" + e.toString());
      }
    }
  }
  
  /**
   * Propagates FileNotFoundException to loadConfig when the cache is absent. After parsing, a
   * version still at -1 means no usable "verson" node was found, so hasFile is reset and the file
   * is treated as absent.
   */
  private void loadCacheFile()
    throws FileNotFoundException
  {
    FileInputStream stream = this.context.openFileInput("adaptive_config_cache.wxm");
    if (null != stream)
    {
      this.hasFile = true;
      parseCacheStream(stream);
    }
    else
    {
      this.hasFile = false;
      this.version = -1;
    }
    if (this.version == -1) {
      this.hasFile = false;
    }
    Logger.info("ConfigLoader", " initFile hasFile? -> " + this.hasFile);
  }
  
  /**
   * Copies the fallback values into the live fields; used when a dao section has a default rom
   * node but none matching this ROM.
   */
  private void restoreCachedDaos()
  {
    this.contactDaoString = this.cachedContactDaoString;
    this.groupDaoString = this.cachedGroupDaoString;
    this.smsDaoString = this.cachedSmsDaoString;
    this.calllogDaoString = this.cachedCalllogDaoString;
    this.utilsDaoString = this.cachedUtilsDaoString;
    this.bookmarkDaoString = this.cachedBookmarkDaoString;
  }
  
  /**
   * Resets the live strings and the fallback strings for contact, group, sms, calllog and utils
   * before any new parse.
   */
  private void clearDaoStrings()
  {
    this.contactDaoString = null;
    this.groupDaoString = null;
    this.smsDaoString = null;
    this.calllogDaoString = null;
    this.utilsDaoString = null;
    this.bookmarkDaoString = null;
    this.cachedContactDaoString = null;
    this.cachedGroupDaoString = null;
    this.cachedSmsDaoString = null;
    this.cachedCalllogDaoString = null;
    this.cachedUtilsDaoString = null;
  }
  
  /**
   * Starts from the default asset name, which stays in place unless config.xml supplies a
   * manufacturer-specific one.
   */
  private void resolveXmlName()
  {
    this.xmlName = "adaptive_config_default.xml";
    if (null != this.manufacturer) {
      parseXmlName();
    }
    Logger.info("ConfigLoader", "manufacturer = " + this.manufacturer + "||  xmlName = " + this.xmlName);
  }
  
  /**
   * Scans config.xml for "config" start tags. The first tag whose first attribute, lower-cased,
   * occurs inside the manufacturer string wins. For example, key "Xiaomi" matches manufacturer
   * "xiaomi", and that tag's trimmed text becomes xmlName. Any exception leaves the default name.
   */
  private void parseXmlName()
  {
    InputStream stream = null;
    InputStreamReader reader = null;
    try
    {
      stream = this.context.getAssets().open("config.xml");
      XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
      if (stream == null) {
        return;
      }
      try
      {
        parser.setInput(stream, "UTF-8");
      }
      catch (Exception e)
      {
        parser.setInput(reader);
        Logger.error("ConfigLoader", "parseXMLName():" + e.toString());
      }
      // In XmlPullParser, 1 is END_DOCUMENT and 2 is START_TAG.
      for (int eventType = parser.getEventType(); 1 != eventType; eventType = parser.next()) {
        if ((2 == eventType) && ("config".equals(parser.getName())))
        {
          // Attribute index 0 is read whatever its name, so the manufacturer key must be the first
          // attribute.
          String manufacturerKey = parser.getAttributeValue(0).toLowerCase(Locale.US);
          if ((!TextUtils.isEmpty(manufacturerKey)) && (-1 != this.manufacturer.indexOf(manufacturerKey)))
          {
            String name = getNodeText(parser);
            if (!TextUtils.isEmpty(name)) {
              this.xmlName = name;
            }
            // Returns at the first match even when its text is empty, so later config tags are
            // never consulted and the default name stays.
            return;
          }
        }
      }
    }
    catch (XmlPullParserException e)
    {
      Logger.error("ConfigLoader", "parseXMLName()" + e.toString());
      return;
    }
    catch (Exception e)
    {
      Logger.error("ConfigLoader", "parseXMLName()" + e.toString());
      return;
    }
    finally
    {
      try
      {
        if (null != reader) {
          reader.close();
        }
        if (stream != null) {
          stream.close();
        }
      }
      catch (IOException e)
      {
        Logger.error("ConfigLoader", "parseXMLName():" + e.toString());
      }
    }
  }
  
  /**
   * Opens the chosen asset and looks for a dao start tag whose first attribute equals the model.
   * Such a tag is accepted if it has no other attributes, or if its "ver.incremental" attribute
   * equals the system incremental version; otherwise the search goes on to later dao tags.
   * parseRomSection then reads the accepted section. Parse errors are logged and leave the strings
   * cleared.
   */
  private void parseDaoConfig()
  {
    resolveXmlName();
    InputStream stream = null;
    InputStreamReader reader = null;
    try
    {
      stream = this.context.getAssets().open(this.xmlName);
      XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
      if (stream == null) {
        return;
      }
      try
      {
        parser.setInput(stream, "UTF-8");
      }
      catch (Exception e)
      {
        Logger.error("ConfigLoader", "parse()" + e.toString());
      }
      int eventType = parser.getEventType();
      boolean found = false;
      while (1 != eventType)
      {
        if ((2 == eventType) && ("dao".equals(parser.getName())) && (this.model.equals(parser.getAttributeValue(0))))
        {
          // a "dao" node with only the model attribute matches every build
          if (1 == parser.getAttributeCount())
          {
            found = true;
            break;
          }
          // Never null; a node that lacks ver.incremental gives null from getAttributeValue, so it
          // cannot match and is skipped.
          String incremental = getSystemIncrementalVersion();
          if (incremental.equals(parser.getAttributeValue(null, "ver.incremental")))
          {
            found = true;
            break;
          }
        }
        eventType = parser.next();
      }
      if (found) {
        parseRomSection(parser);
      }
      return;
    }
    catch (XmlPullParserException e)
    {
      Logger.error("ConfigLoader", "parse():" + e.toString());
      return;
    }
    catch (Exception e)
    {
      Logger.error("ConfigLoader", "parse():" + e.toString());
      return;
    }
    finally
    {
      try
      {
        if (null != reader) {
          reader.close();
        }
        if (stream != null) {
          stream.close();
        }
      }
      catch (IOException e)
      {
        Logger.error("ConfigLoader", "parse():" + e.toString());
      }
    }
  }
  
  /**
   * Reads the cache written by saveDaoCache. It records the "verson" number met before the first
   * dao node whose first attribute equals the model, then lets parseDaoNodes fill the live strings
   * from that node's children. This method owns the stream and closes it.
   */
  private void parseCacheStream(InputStream stream)
  {
    try
    {
      XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
      try
      {
        parser.setInput(stream, "UTF-8");
      }
      catch (Exception e)
      {
        Logger.error("ConfigLoader", "parse():" + e.toString());
      }
      int eventType = parser.getEventType();
      boolean found = false;
      while (1 != eventType)
      {
        if (2 == eventType)
        {
          String name = parser.getName();
          if (("dao".equals(name)) && (this.model.equals(parser.getAttributeValue(0))))
          {
            found = true;
            break;
          }
          if ("verson".equals(name)) {
            try
            {
              this.version = Integer.parseInt(parser.getAttributeValue(0));
            }
            catch (Exception e)
            {
              Logger.error("ConfigLoader", "parse():" + e.toString());
            }
          }
        }
        eventType = parser.next();
      }
      if (found) {
        // asFallback is false, so the children go straight into the live fields until the closing
        // dao tag.
        parseDaoNodes(parser, false, "dao");
      }
      return;
    }
    catch (XmlPullParserException e)
    {
      Logger.error("ConfigLoader", "parse():" + e.toString());
      return;
    }
    catch (Exception e)
    {
      Logger.error("ConfigLoader", "parse():" + e.toString());
      return;
    }
    finally
    {
      try
      {
        if (null != stream) {
          stream.close();
        }
      }
      catch (IOException e)
      {
        Logger.error("ConfigLoader", "parse():" + e.toString());
      }
    }
  }
  
  /**
   * Called with the parser on the accepted dao start tag, and reads until its END_TAG (3). Only
   * rom children count; contact and similar tags placed directly under dao are ignored here. For
   * example, with rom "ABC" and children <rom> and <rom value="ABC">, the live values come from
   * the second; with rom "XYZ" they come from the first.
   */
  private void parseRomSection(XmlPullParser parser)
    throws XmlPullParserException, IOException
  {
    int eventType = parser.next();
    // Clears before filling so values from the cache attempt cannot survive into this result.
    clearDaoStrings();
    boolean hasRom = true;
    boolean romMatched = false;
    boolean hasDefaultRom = false;
    if (TextUtils.isEmpty(this.rom)) {
      hasRom = false;
    }
    for (; (1 != eventType) && ((3 != eventType) || (!"dao".equals(parser.getName()))); eventType = parser.next()) {
      if ((2 == eventType) && ("rom".equals(parser.getName())))
      {
        // a "rom" node without attributes holds the fallback settings
        if (0 == parser.getAttributeCount())
        {
          hasDefaultRom = true;
          parseDaoNodes(parser, true, "rom");
        }
        else if ((hasRom) && (this.rom.equals(parser.getAttributeValue(null, "value"))))
        {
          romMatched = true;
          parseDaoNodes(parser, false, "rom");
        }
      }
    }
    // When a rom node matched, the fallback is ignored entirely, even for categories the matched
    // node leaves unset.
    if ((!romMatched) && (hasDefaultRom)) {
      restoreCachedDaos();
    }
  }
  
  @Override
  public String toString()
  {
    // A null rom is shown as "UNKNOW"; this is for logging only.
    return "model=" + this.model + "--rom=" + (null == this.rom ? "UNKNOW" : this.rom) + "--manufacturer=" + this.manufacturer + "--contactDaoString=" + this.contactDaoString + "--groupDaoString=" + this.groupDaoString + "--sMSDaoString=" + this.smsDaoString + "--calllogDaoString=" + this.calllogDaoString + "--bookMarkDaoString= " + this.bookmarkDaoString + "--utilsDaoString=" + this.utilsDaoString + "--verson=" + this.version + "--durationTime=" + this.durationTime;
  }
  
  /**
   * Advances through child elements until the END_TAG named endTag, or the end of the document.
   * Known tags store their text either in a fallback field or, through the setters, in a live
   * field. Unknown tags are skipped, and a repeated tag overwrites the earlier value. An empty
   * endTag returns without consuming anything.
   */
  private final void parseDaoNodes(XmlPullParser parser, boolean asFallback, String endTag)
    throws XmlPullParserException, IOException
  {
    if (TextUtils.isEmpty(endTag)) {
      return;
    }
    for (int eventType = parser.next(); (1 != eventType) && ((3 != eventType) || (!endTag.equals(parser.getName()))); eventType = parser.next()) {
      if (2 == eventType)
      {
        if ("contact".equals(parser.getName()))
        {
          String text = getNodeText(parser);
          if (asFallback) {
            this.cachedContactDaoString = text;
          } else {
            setContactDaoString(text);
          }
        }
        else if ("group".equals(parser.getName()))
        {
          String text = getNodeText(parser);
          if (asFallback) {
            this.cachedGroupDaoString = text;
          } else {
            setGroupDaoString(text);
          }
        }
        else if ("sms".equals(parser.getName()))
        {
          String text = getNodeText(parser);
          if (asFallback) {
            this.cachedSmsDaoString = text;
          } else {
            setSmsDaoString(text);
          }
        }
        else if ("bookmark".equals(parser.getName()))
        {
          String text = getNodeText(parser);
          if (asFallback) {
            this.cachedBookmarkDaoString = text;
          } else {
            setBookmarkDaoString(text);
          }
        }
        else if ("calllog".equals(parser.getName()))
        {
          String text = getNodeText(parser);
          if (asFallback) {
            this.cachedCalllogDaoString = text;
          } else {
            setCalllogDaoString(text);
          }
        }
        else if ("utils".equals(parser.getName()))
        {
          String text = getNodeText(parser);
          if (asFallback) {
            this.cachedUtilsDaoString = text;
          } else {
            setUtilsDaoString(text);
          }
        }
      }
    }
  }
  
  /**
   * Consumes exactly one event and returns its trimmed text only when that event is TEXT (4). An
   * empty element such as <sms></sms> is followed by END_TAG, so it yields null. Any exception
   * also yields null.
   */
  private final String getNodeText(XmlPullParser parser)
  {
    try
    {
      if ((parser.next() == 4) && (parser.getText() != null))
      {
        String text = parser.getText().trim();
        return text;
      }
    }
    catch (Exception e)
    {
      Logger.error("ConfigLoader", "getNodeText():" + e.toString());
    }
    return null;
  }
  
  /**
   * Calls the hidden SystemProperties.get for "ro.build.version.incremental" by reflection; the
   * receiver is ignored because the method is static. Returns "" on any failure or null result, so
   * callers can call equals directly.
   */
  private String getSystemIncrementalVersion()
  {
    String incremental = "";
    try
    {
      Class propertiesClass = this.context.getClassLoader().loadClass("android.os.SystemProperties");
      Method getMethod = propertiesClass.getMethod("get", new Class[] { String.class });
      incremental = (String)getMethod.invoke(propertiesClass, new Object[] { "ro.build.version.incremental" });
    }
    catch (IllegalArgumentException e)
    {
      incremental = "";
    }
    catch (Exception e)
    {
      incremental = "";
    }
    return incremental == null ? "" : incremental;
  }
  
  /**
   * These accessors return null until loadConfig has set a value; the setters are used by
   * parseDaoNodes for non-fallback values.
   */
  public String getUtilsDaoString()
  {
    return this.utilsDaoString;
  }
  
  public void setUtilsDaoString(String utilsDaoString)
  {
    this.utilsDaoString = utilsDaoString;
  }
  
  public String getContactDaoString()
  {
    return this.contactDaoString;
  }
  
  public void setContactDaoString(String contactDaoString)
  {
    this.contactDaoString = contactDaoString;
  }
  
  public String getGroupDaoString()
  {
    return this.groupDaoString;
  }
  
  public void setGroupDaoString(String groupDaoString)
  {
    this.groupDaoString = groupDaoString;
  }
  
  public String getSmsDaoString()
  {
    return this.smsDaoString;
  }
  
  public void setSmsDaoString(String smsDaoString)
  {
    this.smsDaoString = smsDaoString;
  }
  
  public String getCalllogDaoString()
  {
    return this.calllogDaoString;
  }
  
  public void setCalllogDaoString(String calllogDaoString)
  {
    this.calllogDaoString = calllogDaoString;
  }
  
  public String getBookmarkDaoString()
  {
    return this.bookmarkDaoString;
  }
  
  public void setBookmarkDaoString(String bookmarkDaoString)
  {
    this.bookmarkDaoString = bookmarkDaoString;
  }
}
