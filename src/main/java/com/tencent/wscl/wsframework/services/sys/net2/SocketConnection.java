/*
 * Manages one TCP connection that exchanges packets, each framed with a 4-byte length prefix.
 * connect resolves the host, opens the socket with keep-alive and no-delay, and wraps its streams.
 * start then spawns a ReceiveThread running receiveLoop, while startSending runs sendLoop on the
 * caller's thread, draining task wrappers from the shared queue and writing each PayloadTask's
 * payload as one frame. Both loops run until stopped is set or the socket stops being connected,
 * and they report packets and loop boundaries to the ConnectionCallback. stopNetWork clears the
 * listener and the queue and closes the socket, which ends both loops.
 */
package com.tencent.wscl.wsframework.services.sys.net2;

import com.tencent.wscl.common.ByteCodec;
import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.task.Task;
import com.tencent.wscl.wsframework.services.sys.task.TaskWrapper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class SocketConnection
{
  /**
   * Package-visible so ReceiveThread can fire the loop callbacks; stopNetWork sets it to null, so
   * every use checks for null first.
   */
  ConnectionCallback listener = null;
  private DataInputStream dataIn = null;
  private DataOutputStream dataOut = null;
  private InputStream inputStream = null;
  private String name;
  private OutputStream outputStream = null;
  private Thread recvThread = null;
  /**
   * Byte counters, reset to zero by connect and increased by the send and receive paths.
   */
  private long receivedBytes = 0L;
  /**
   * Queue of TaskWrapper items that sendLoop polls; it is supplied by the owner and cleared on
   * stop.
   */
  BlockingQueue sendQueue = null;
  private long sentBytes = 0L;
  private Socket socket = null;
  /**
   * volatile because the loop threads read a flag that connect and stopNetWork write; it starts
   * true, so nothing counts as running before connect.
   */
  private volatile boolean stopped = true;
  
  public SocketConnection(ConnectionCallback paramConnectionCallback, BlockingQueue paramBlockingQueue)
  {
    listener = paramConnectionCallback;
    sendQueue = paramBlockingQueue;
  }
  
  /**
   * Ignores zero or negative counts, so the total never decreases.
   */
  private void addReceivedBytes(long paramLong)
  {
    if (paramLong <= 0L) {
      return;
    }
    setReceivedBytes(getReceivedBytes() + paramLong);
  }
  
  private void addSentBytes(long paramLong)
  {
    if (paramLong <= 0L) {
      return;
    }
    setSentBytes(getSentBytes() + paramLong);
  }
  
  /**
   * True only when a socket exists, is not closed and has connected; both loops check this before
   * every pass.
   */
  private boolean isSocketAvailable()
  {
    if (socket == null) {
      return false;
    }
    if ((!isSocketClosed()) && (socket.isConnected())) {
      return true;
    }
    return false;
  }
  
  private boolean isSocketClosed()
  {
    if (socket == null) {
      return true;
    }
    if ((socket != null) && (socket.isClosed())) {
      return true;
    }
    return false;
  }
  
  /**
   * Joins every non-null stack frame into one newline-separated log entry.
   */
  private void logStackTrace(Throwable paramThrowable)
  {
    StackTraceElement[] arrayOfStackTraceElement = paramThrowable.getStackTrace();
    if (arrayOfStackTraceElement != null)
    {
      StringBuilder localStringBuilder = new StringBuilder();
      int j = arrayOfStackTraceElement.length;
      int i = 0;
      while (i < j)
      {
        StackTraceElement localStackTraceElement = arrayOfStackTraceElement[i];
        if (localStackTraceElement != null) {
          localStringBuilder.append(localStackTraceElement.toString()).append("\n");
        }
        i += 1;
      }
      Logger.error("DhwSocket", localStringBuilder.toString());
    }
  }
  
  private void printSocket(Socket paramSocket)
  {
    if (paramSocket == null) {
      return;
    }
    SocketAddress localSocketAddress = paramSocket.getLocalSocketAddress();
    SocketAddress remoteSocketAddress = paramSocket.getRemoteSocketAddress();
    Logger.debug("DhwSocket", "printSocket local addr " + localSocketAddress.toString() + " remote addr:" + remoteSocketAddress.toString());
  }
  
  /**
   * Each pass reads a length with DataInputStream.readInt (big-endian), reads that many bytes and
   * hands them to handleRecvData. A short read passes null on and the loop keeps going. Any
   * exception, including the SocketException raised when stopSocket closes the socket under a
   * blocked read or an EOFException when the peer closes, has its text recorded with setName and
   * ends the loop.
   */
  final void receiveLoop()
  {
    while (!isStopped())
    {
      if (!isSocketAvailable())
      {
        Logger.error("DhwSocket", "recvLoop socket not available");
        return;
      }
      try
      {
        Logger.info("DhwSocket", "recvLoop() readInt begin");
        int i = dataIn.readInt();
        Logger.info("DhwSocket", "recvLoop() size: " + i);
        addReceivedBytes(i);
        handleRecvData(readFully(dataIn, 0, i, null));
      }
      catch (SocketException localSocketException)
      {
        logStackTrace(localSocketException);
        Logger.error("DhwSocket", "recvLoop() SocketException" + localSocketException.toString());
        EncryptedLogWriter.log("DhwSocket", "recvLoop() SocketException" + localSocketException.toString());
        setName("DhwSocket recvLoop() SocketException" + localSocketException.toString());
        return;
      }
      catch (Throwable localThrowable)
      {
        logStackTrace(localThrowable);
        Logger.error("DhwSocket", "recvLoop() Throwable" + localThrowable.toString());
        EncryptedLogWriter.log("DhwSocket", "recvLoop() Throwable" + localThrowable.toString());
        setName("DhwSocket recvLoop() Throwable" + localThrowable.toString());
        return;
      }
    }
  }
  
  /**
   * Polls for up to 60 seconds at a time, so an idle connection wakes once a minute to recheck the
   * socket and the stopped flag; an empty poll just loops. An interruption or a write failure
   * records its text and ends the loop.
   */
  private void sendLoop()
  {
    TaskWrapper localTaskWrapper = null;
    do
    {
      if (!isSocketAvailable())
      {
        Logger.error("DhwSocket", "sendLoop socket not available");
        return;
      }
      Task localTask = null;
      try
      {
        if (sendQueue != null)
        {
          localTaskWrapper = (TaskWrapper)sendQueue.poll(60L, TimeUnit.SECONDS);
          printSocket(socket);
          if (localTaskWrapper != null) {
            localTask = localTaskWrapper.getTask();
          }
        }
      }
      catch (InterruptedException localInterruptedException)
      {
        Logger.error("DhwSocket", " sendLoop() InterruptedException e = " + localInterruptedException.toString());
        EncryptedLogWriter.log("DhwSocket", " sendLoop() InterruptedException e = " + localInterruptedException.toString());
        setName("DhwSocket sendLoop() InterruptedException e = " + localInterruptedException.toString());
        return;
      }
      if (localTask == null)
      {
        Logger.verbose("DhwSocket", "beginListenSendQueue task == null");
      }
      else
      {
        // Queued tasks are cast to PayloadTask; any other type throws ClassCastException, which
        // startSending catches, ending the send loop. A null payload is skipped.
        byte[] arrayOfByte = ((PayloadTask)localTask).getPayload();
        if (arrayOfByte != null) {
          try
          {
            // Frame: 4-byte length prefix followed by the payload
            byte[] localObject1 = new byte[4 + arrayOfByte.length];
            Arrays.fill(localObject1, (byte)0);
            // For a 10-byte payload the frame is 14 bytes: bytes 0 to 3 hold the length from
            // ByteCodec.intToBytes and bytes 4 to 13 hold the payload, and 14 is added to the sent
            // count.
            System.arraycopy(ByteCodec.intToBytes(arrayOfByte.length), 0, localObject1, 0, 4);
            System.arraycopy(arrayOfByte, 0, localObject1, 4, arrayOfByte.length);
            dataOut.write(localObject1);
            dataOut.flush();
            addSentBytes(localObject1.length);
            // Both callbacks receive the frame length, the payload length, the payload and the
            // wrapper that was sent.
            if (listener != null)
            {
              listener.onRecvPacket(localObject1.length, arrayOfByte.length, arrayOfByte, localTaskWrapper);
              listener.onSendPacket(localObject1.length, arrayOfByte.length, arrayOfByte, localTaskWrapper);
            }
          }
          catch (IOException localIOException)
          {
            localIOException.printStackTrace();
            Logger.error("DhwSocket", "sendLoop() e:" + localIOException.toString());
            EncryptedLogWriter.log("DhwSocket", "sendLoop() e:" + localIOException.toString());
            setName("DhwSocket sendLoop() e:" + localIOException.toString());
            return;
          }
        }
      }
    } while (!isStopped());
  }
  
  /**
   * Starts only the receive side; call it after connect has returned true, because receiveLoop
   * exits at once when the socket is unavailable.
   */
  public void start()
  {
    startReceiveThread();
  }
  
  /**
   * The timeout argument is in seconds, and a negative value becomes 15, giving 15000 ms. The
   * method returns false only when the host cannot be resolved or the socket reports that it is
   * not connected; failures and timeouts inside Socket.connect propagate as IOException.
   */
  public boolean connect(String paramString, int paramInt1, int paramInt2)
    throws IOException
  {
    // Counters are reset and stopped is cleared before anything can fail, so a failed attempt
    // still leaves stopped false.
    setSentBytes(0L);
    setReceivedBytes(0L);
    setStopped(false);
    InetAddress localInetAddress = null;
    try
    {
      localInetAddress = InetAddress.getByName(paramString);
    }
    catch (UnknownHostException localUnknownHostException)
    {
      Logger.error("DhwSocket", "connect() UnknownHostException e:" + localUnknownHostException.toString());
      EncryptedLogWriter.log("DhwSocket", "connect() UnknownHostException e:" + localUnknownHostException.toString());
      setName("DhwSocket" + "connect() UnknownHostException e:" + localUnknownHostException.toString());
    }
    if (localInetAddress == null) {
      return false;
    }
    String str = localInetAddress.getHostAddress();
    // Connects to the resolved numeric address, so the name is looked up only once.
    InetSocketAddress localInetSocketAddress = new InetSocketAddress(str, paramInt1);
    if (paramInt2 < 0) {
      paramInt2 = 15;
    }
    int m = paramInt2 * 1000;
    socket = new Socket();
    socket.setKeepAlive(true);
    socket.setTcpNoDelay(true);
    socket.connect(localInetSocketAddress, m);
    // onEvent reports the requested name, the resolved address and the port before the connected
    // check runs.
    if (listener != null) {
      listener.onEvent(paramString, str, paramInt1);
    }
    boolean bool1 = socket.isConnected();
    if (!bool1)
    {
      Logger.info("DhwSocket", "connect failed dstName=" + paramString + " dstPort=" + paramInt1 + " connTimeOut:" + m);
      EncryptedLogWriter.log("DhwSocket", "connect failed dstName=" + paramString + " dstPort=" + paramInt1 + " connTimeOut:" + m);
      return bool1;
    }
    // The data streams exist only after a successful connect, which is why neither loop may run
    // before connect returns true.
    inputStream = socket.getInputStream();
    outputStream = socket.getOutputStream();
    dataIn = new DataInputStream(inputStream);
    dataOut = new DataOutputStream(outputStream);
    Logger.info("DhwSocket", "connect ok dstName=" + paramString + " dstPort=" + paramInt1 + " connTimeOut:" + m);
    EncryptedLogWriter.log("DhwSocket", "connect ok dstName=" + paramString + " dstPort=" + paramInt1 + " connTimeOut:" + m);
    int j = socket.getSendBufferSize();
    int k = socket.getReceiveBufferSize();
    boolean bool = socket.getKeepAlive();
    boolean i = socket.getTcpNoDelay();
    Logger.verbose("DhwSocket", "socket buf sendBuf:" + j + " recvBuff:" + k + " isTcpNodelay:" + i + " isKeepAlive:" + bool);
    return bool1;
  }
  
  /**
   * Adds the body length to the received count and passes the body to onPacket. Listener
   * exceptions are caught and recorded with setName, so one bad packet does not end the receive
   * loop.
   */
  private void handleRecvData(byte[] paramArrayOfByte)
  {
    if (paramArrayOfByte == null)
    {
      Logger.info("DhwSocket", "recvLoop(), handleRecvData respData == null");
      return;
    }
    try
    {
      addReceivedBytes(paramArrayOfByte.length);
      Logger.verbose("DhwSocket", "handleRecvData(), respData body len:" + paramArrayOfByte.length);
      if (listener != null) {
        listener.onPacket(paramArrayOfByte.length, paramArrayOfByte);
      }
      return;
    }
    catch (Throwable localThrowable)
    {
      Logger.error("DhwSocket", "handleRecvData() Throwable" + localThrowable.toString());
      EncryptedLogWriter.log("DhwSocket", "handleRecvData() Throwable" + localThrowable.toString());
      setName("DhwSocket" + "handleRecvData() Throwable" + localThrowable.toString());
    }
  }
  
  // Reads paramInt2 bytes; returns null if the stream ends before all arrive
  protected byte[] readFully(InputStream paramInputStream, int paramInt1, int paramInt2, ConnectionListener paramConnectionListener)
    throws IOException
  {
    // A negative size from a corrupt header raises IOException, which ends receiveLoop.
    if (paramInt2 < 0) {
      throw new IOException("invalid packet size " + paramInt2);
    }
    // i is the write offset into the buffer, starting at paramInt1 (receiveLoop passes 0); j
    // counts the bytes read and k the bytes still wanted.
    int i = paramInt1;
    // The buffer starts at no more than 8192 bytes and, whenever the offset reaches its end,
    // doubles up to the packet size: for 20000 bytes it grows from 8192 to 16384 and then to
    // 20000. A size of 0 skips the loop and returns an empty array.
    byte[] arrayOfByte = new byte[Math.min(paramInt2, 8192)];
    Arrays.fill(arrayOfByte, (byte)0);
    int j = 0;
    int k = paramInt2;
    while ((j < paramInt2) && (k > 0))
    {
      if (i >= arrayOfByte.length) {
        arrayOfByte = Arrays.copyOf(arrayOfByte, (int)Math.min((long)paramInt2, arrayOfByte.length * 2L));
      }
      // Each read asks for no more than the bytes still wanted or the free space left; a result of
      // -1 at end of stream leaves the loop.
      int m = paramInputStream.read(arrayOfByte, i, Math.min(k, arrayOfByte.length - i));
      if (m >= 0)
      {
        j += m;
        i += m;
        k -= m;
        // When a progress listener is given, it hears the bytes read so far against the total
        // after each read and again at end of stream.
        if (paramConnectionListener != null) {
          paramConnectionListener.onResult(j, paramInt2);
        }
        continue;
      }
      if (paramConnectionListener != null) {
        paramConnectionListener.onResult(j, paramInt2);
      }
      break;
    }
    if (j != paramInt2)
    {
      Logger.error("DhwSocket", "recv actualSize != packSize");
      return null;
    }
    return arrayOfByte;
  }
  
  /**
   * The listener is cleared first so that no callbacks fire during shutdown. Then stopped is set,
   * queued sends are dropped and the socket is closed; the method returns false if any of these
   * steps throws.
   */
  public boolean stopNetWork()
  {
    boolean bool = false;
    try
    {
      listener = null;
      setStopped(true);
      if (sendQueue != null) {
        sendQueue.clear();
      }
      bool = stopSocket();
      return bool;
    }
    catch (Throwable localThrowable)
    {
      setName("DhwSocket stopNetWork() t = " + localThrowable.toString());
    }
    return false;
  }
  
  /**
   * Blocks the calling thread for the whole life of the send loop; the end callback fires only if
   * stopNetWork has not cleared the listener by then.
   */
  public void startSending()
  {
    if (listener != null) {
      listener.onSendLoopBegin();
    }
    try
    {
      sendLoop();
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
      Logger.error("DhwSocket", " beginListenSendQueue() " + localThrowable.toString());
      EncryptedLogWriter.log("DhwSocket", " beginListenSendQueue() " + localThrowable.toString());
      setName("DhwSocket" + " beginListenSendQueue() " + localThrowable.toString());
    }
    if (listener != null) {
      listener.onSendLoopEnd();
    }
  }
  
  private boolean stopSocket()
    throws IOException
  {
    boolean bool = true;
    // Returns true at once when there is no socket or it is already closed.
    if (isSocketClosed()) {
      return true;
    }
    Logger.verbose("DhwSocket", "request stopSocket !!!!");
    if (inputStream != null) {
      inputStream.close();
    }
    if (outputStream != null) {
      outputStream.close();
    }
    if (socket != null)
    {
      printSocket(socket);
      socket.shutdownOutput();
      socket.shutdownInput();
      socket.close();
    }
    return bool;
  }
  
  public long getReceivedBytes()
  {
    return receivedBytes;
  }
  
  public long getSentBytes()
  {
    return sentBytes;
  }
  
  private boolean isStopped()
  {
    // Every check writes a verbose log line, so each pass of either loop logs.
    Logger.verbose("DhwSocket", "isStopped:" + stopped);
    return stopped;
  }
  
  private void setStopped(boolean paramBoolean)
  {
    stopped = paramBoolean;
    Logger.verbose("DhwSocket", "setStopped:" + stopped);
  }
  
  private void setReceivedBytes(long paramLong)
  {
    receivedBytes = paramLong;
  }
  
  private void setSentBytes(long paramLong)
  {
    sentBytes = paramLong;
  }
  
  private void startReceiveThread()
  {
    recvThread = new ReceiveThread(this, "RcvThread");
    recvThread.start();
  }
  
  /**
   * Holds the text of the most recent failure recorded by connect, the loops, handleRecvData or
   * stopNetWork, rather than a fixed label.
   */
  public String getName()
  {
    return name;
  }
  
  public void setName(String paramString)
  {
    name = paramString;
  }
}
