/*
 * Produces an encoded signal string from bytes that subclasses gather into a ByteSink. A call to
 * getSignal or getSignalForKey resets the sink, lets the subclass fill it through initDisplay or
 * initContext, and reads the payload back, all while holding the instance lock. computeSignal then
 * pads the payload into a fixed block, puts a digest in front of it and mixes the result. When a
 * key is given it also encrypts the result, and finally it encodes it through the ByteCodec.
 * Errors come back as short numeric strings, not exceptions, and the last touch is kept in
 * lastMotionEvent, which is recycled whenever it is replaced.
 */
package app.core;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.google.android.gms.internal.zzrx;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

public abstract class SignalGeneratorBase implements AdSignalSource {
  /**
   * decodeLabel reads this table to rebuild strings at runtime, including the digest algorithm
   * name, a charset name and the pattern that encodeUuid matches. Single entries also serve as
   * seeds.
   */
  private static final byte[] encodedBytes = new byte[] { 
      25, -87, 101, -87, 0, -9, 49, -60, 34, 17, -28, 19, 0, -15, -39, -33, 
      64, -72, 77, 2, -54, -9, 49, -60, 34, 17, -28, 19, 0, -15, -39, -33, 
      68, -76, 77, 1, -85, 69, -77, 31, -9, 49, -60, 34, 17, -28, 19, 0, 
      -15, -39, -33, 71, -4, -78, 86, 6, 12, -2, 11, 22, -14 };
  
  /**
   * Only its bits are used: encryptInto masks and shifts it into decodeLabel arguments.
   */
  private static int keySeed = 107;
  
  private ByteSink adRequestor;
  
  public ByteCodec signalHelper;
  
  public MotionEvent lastMotionEvent = null;
  
  public DisplayMetrics displayMetrics;
  
  public SignalGeneratorBase(Context context, ByteCodec codec, ByteSink sink) {
    this.signalHelper = codec;
    this.adRequestor = sink;
    try {
      // The fallback density of 1.0 leaves the coordinate scaling in obtainMotionEvent unchanged
      // when resources are not available.
      this.displayMetrics = context.getResources().getDisplayMetrics();
    } catch (UnsupportedOperationException unsupportedOperationException) {
      this.displayMetrics = new DisplayMetrics();
      this.displayMetrics.density = 1.0F;
    } 
  }
  
  // Rebuilds a string from the table: each character is the previous one minus the entry and 3.
  private static String decodeLabel(int valueSeed, int lengthSeed, int indexSeed) {
    // The length, the start value and the table offset are each shifted from the seeds. The loop
    // writes length bytes and reads length - 1 table entries, starting at indexSeed + 4.
    int length = 52 - lengthSeed;
    byte[] table = encodedBytes;
    int value = valueSeed + 77;
    int pos = 0;
    int index = indexSeed + 4;
    byte[] out = new byte[length];
    int last = length - 1;
    if (table == null) {
      int previous = index;
      index++;
      value = previous + -last - 3;
    } 
    while (true) {
      out[pos] = (byte)value;
      if (pos == last)
        return new String(out, 0);
      pos++;
      byte b = table[index];
      index++;
      // For example, with made-up values, a current value of 80 and a table entry of 10 give 80 -
      // 10 - 3 = 67 as the next character.
      value = value + -b - 3;
    } 
  }
  
  private byte[] readPayload() throws IOException {
    return this.adRequestor.getData();
  }
  
  private String buildSignal(Context context, String key, boolean withKey) {
    String str;
    try {
      byte[] payload;
      // Reset, fill and read happen under one lock so that concurrent calls cannot mix their
      // writes in the shared sink. The costlier computation runs outside the lock.
      synchronized (this) {
        prepareSignals();
        if (withKey) {
          initContext(context);
        } else {
          initDisplay(context);
        } 
        payload = readPayload();
      } 
      // An empty payload returns "5" without computing anything. The catch blocks map errors to
      // "7" and "3" in the same way.
      if (payload.length == 0) {
        str = Integer.toString(5);
      } else {
        str = computeSignal(payload, key);
      } 
    } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
      str = Integer.toString(7);
    } catch (UnsupportedEncodingException unsupportedEncodingException) {
      str = Integer.toString(7);
    } catch (IOException iOException) {
      str = Integer.toString(3);
    } 
    return str;
  }
  
  private void prepareSignals() {
    this.adRequestor.reset();
  }
  
  public abstract void initDisplay(Context context);
  
  @Override
  public String getSignal(Context context) {
    return buildSignal(context, null, false);
  }
  
  @Override
  public String getSignalForKey(Context context, String key) {
    return buildSignal(context, key, true);
  }
  
  protected String encodeUuid(String value) {
    if (value != null) {
      // The pattern and its seeds come from fixed table entries. A value that does not match is
      // returned unchanged, and so is null.
      byte valueSeed = encodedBytes[9];
      byte seed = encodedBytes[4];
      if (value.matches(decodeLabel(valueSeed, seed, seed).intern())) {
        UUID uuid = UUID.fromString(value);
        byte[] raw = new byte[16];
        ByteBuffer byteBuffer = ByteBuffer.wrap(raw);
        // ByteBuffer writes big-endian by default, so the 16 bytes are the UUID's high half
        // followed by its low half.
        byteBuffer.putLong(uuid.getMostSignificantBits());
        byteBuffer.putLong(uuid.getLeastSignificantBits());
        value = this.signalHelper.encode(raw, true);
      } 
    } 
    return value;
  }
  
  // Builds a 240-byte length-prefixed block, prepends its digest and mixes the 256 bytes.
  String computeSignal(byte[] payload, String key) throws IOException, NoSuchAlgorithmException {
    byte[] block;
    // A payload too long for the 240-byte block is replaced: the sink is reset, given only command
    // 20 with value 1, and read again.
    if (payload.length > 239) {
      synchronized (this) {
        prepareSignals();
        sendLongCommand(20, 1L);
        payload = readPayload();
      }
    } 
    // The block is one length byte, then the payload, then random padding up to 240 bytes. For
    // example, a 100-byte payload gets 139 bytes of padding, since 1 + 100 + 139 = 240.
    if (payload.length < 239) {
      byte[] padding = new byte[239 - payload.length];
      (new SecureRandom()).nextBytes(padding);
      block = ByteBuffer.allocate(240).put((byte)payload.length).put(payload).put(padding).array();
    } else {
      block = ByteBuffer.allocate(240).put((byte)payload.length).put(payload).array();
    } 
    byte valueSeed = encodedBytes[4];
    byte seed = encodedBytes[6];
    MessageDigest messageDigest = MessageDigest.getInstance(decodeLabel(valueSeed, seed, seed + 2).intern());
    messageDigest.update(block);
    byte[] digest = messageDigest.digest();
    // The 256-byte buffer leaves 16 bytes for the digest ahead of the 240-byte block.
    byte[] combined = ByteBuffer.allocate(256).put(digest).put(block).array();
    byte[] mixed = new byte[256];
    (new ByteMixer()).mix(combined, mixed);
    // Encryption runs only for a non-empty key, so getSignal, which passes null, skips it.
    if (key != null && key.length() > 0)
      encryptInto(key, mixed); 
    return this.signalHelper.encode(mixed, true);
  }
  
  @Override
  public void obtainMotionEvent(int x, int y, int eventTime) {
    if (this.lastMotionEvent != null)
      this.lastMotionEvent.recycle(); 
    // Action 1 is ACTION_UP. Coordinates are multiplied by the display density, so x = 10 at
    // density 2.0 becomes 20.0.
    this.lastMotionEvent = MotionEvent.obtain(0L, eventTime, 1, x * this.displayMetrics.density, y * this.displayMetrics.density, 0.0F, 0.0F, 0, 0.0F, 0.0F, 0, 0);
  }
  
  public void sendLongCommand(int id, long value) throws zzrx.zza {
    this.adRequestor.writeLong(id, value);
  }
  
  public void sendStringCommand(int id, String value) throws zzrx.zza {
    this.adRequestor.writeString(id, value);
  }
  
  @Override
  public void recordTouch(MotionEvent event) {
    // Only ACTION_UP events are kept. obtain(event) stores a copy, so the caller may recycle its
    // own event.
    if (event.getAction() == 1) {
      if (this.lastMotionEvent != null)
        this.lastMotionEvent.recycle(); 
      this.lastMotionEvent = MotionEvent.obtain(event);
    } 
  }
  
  void encryptInto(String key, byte[] data) throws UnsupportedEncodingException {
    // Keys longer than 32 characters are cut to their first 32.
    String trimmed = key.length() > 32 ? key.substring(0, 32) : key;
    int seed = keySeed & 0x1C;
    // The key is turned into bytes with a charset whose name decodeLabel rebuilds from keySeed.
    // computeSignal then encodes the same data array and ignores any return value, so the cipher's
    // effect must land in data itself.
    byte[] keyBytes = trimmed.getBytes(decodeLabel(seed, seed | 0x27, keySeed >>> 1).intern());
    (new Rc4Cipher(keyBytes)).process(data);
  }
  
  public abstract void initContext(Context context);
}
