/*
 * Turns a downloaded image stream into a native-ad image. It reads every byte, decodes them into a
 * bitmap, sets the bitmap density from the scale factor, and wraps the bitmap with the source URL.
 * Each failure path, including a parse with no stream, reports error 2 to the load task with the
 * isCached flag and returns null.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.google.android.gms.ads.internal.formats.zzc;

import java.io.IOException;
import java.io.InputStream;

class ImageDecodeCallback implements RequestManager.Parser {
  final NativeAdLoadTask listener;
  
  final boolean isCached;
  
  final double density;
  
  final String url;
  
  ImageDecodeCallback(NativeAdLoadTask task, boolean isCached, double density, String url) {
    this.listener = task;
    this.isCached = isCached;
    this.density = density;
    this.url = url;
  }
  
  @Override
  public Object parse() {
    return failure();
  }
  
  @Override
  public Object parse(InputStream stream) {
    return decodeImage(stream);
  }
  
  public zzc failure() {
    this.listener.setErrorIf(2, this.isCached);
    return null;
  }
  
  public zzc decodeImage(InputStream stream) {
    byte[] bytes = null;
    try {
      bytes = IoUtils.readBytes(stream);
    } catch (IOException ioException) {
      // A failed read is handled below as missing data.
    }
    if (bytes == null) {
      this.listener.setErrorIf(2, this.isCached);
      return null;
    } 
    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    if (bitmap == null) {
      this.listener.setErrorIf(2, this.isCached);
      return null;
    } 
    // 160 is Android's baseline dpi, so a scale of 1.0 gives 160 and 2.0 gives 320.
    bitmap.setDensity((int)(this.density * 160.0D));
    return new zzc(new BitmapDrawable(Resources.getSystem(), bitmap), Uri.parse(this.url), this.density);
  }
}
