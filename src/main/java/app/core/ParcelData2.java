/*
 * Holds one immutable record of seventeen public fields that compares and hashes by value and
 * crosses process boundaries as a Parcelable. Writing is delegated to
 * ResponseCreator2.writeResult, and a ResponseCreator2 CREATOR rebuilds instances, so the write
 * and read sides must use the same field order.
 */
package app.core;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.Keep;

import java.util.List;

/**
 * Kept by the code shrinker so the class and its CREATOR field survive for reflective lookup.
 */
@Keep
public final class ParcelData2 implements ContentParcelable {
  public static final ResponseCreator2 CREATOR = new ResponseCreator2();

  public final int version;
  public final long timestamp;
  public final Bundle extras;
  public final int flags;
  public final List<String> tags;
  public final boolean enabled;
  public final int priority;
  public final boolean active;
  public final String label;
  public final SettingsData mode;
  public final Location location;
  public final String title;
  public final Bundle metadata;
  public final Bundle options;
  public final List<String> names;
  public final String content;
  public final String token;

  public ParcelData2(int version, long timestamp, Bundle extras, int flags, List<String> tags, boolean enabled, int priority, boolean active, String label, SettingsData mode, Location location, String title, Bundle metadata, Bundle options, List<String> names, String content, String token) {
    this.version = version;
    this.timestamp = timestamp;
    // Only extras is defaulted. A null becomes an empty Bundle, so readers can use extras without
    // a null check, while every other reference field may stay null.
    this.extras = extras == null ? new Bundle() : extras;
    this.flags = flags;
    // The list is stored by reference, so later changes by the caller show through the final
    // field.
    this.tags = tags;
    this.enabled = enabled;
    this.priority = priority;
    this.active = active;
    this.label = label;
    this.mode = mode;
    this.location = location;
    this.title = title;
    this.metadata = metadata;
    this.options = options;
    this.names = names;
    this.content = content;
    this.token = token;
  }

  @Override public boolean equals(Object o) {
    // instanceof is false for null, so equals(null) returns false without a separate check.
    if (!(o instanceof ParcelData2)) return false;
    ParcelData2 that = (ParcelData2) o;
    return version == that.version
        && timestamp == that.timestamp
        && ObjectUtils.equal(extras, that.extras)
        && flags == that.flags
        && ObjectUtils.equal(tags, that.tags)
        && enabled == that.enabled
        && priority == that.priority
        && active == that.active
        && ObjectUtils.equal(label, that.label)
        && ObjectUtils.equal(mode, that.mode)
        && ObjectUtils.equal(location, that.location)
        && ObjectUtils.equal(title, that.title)
        && ObjectUtils.equal(metadata, that.metadata)
        && ObjectUtils.equal(options, that.options)
        && ObjectUtils.equal(names, that.names)
        && ObjectUtils.equal(content, that.content)
        && ObjectUtils.equal(token, that.token);
  }

  @Override public int hashCode() {
    // Hashes exactly the fields that equals compares, so equal objects get equal hashes.
    return ObjectUtils.hash(version, timestamp, extras, flags, tags, enabled, priority, active,
        label, mode, location, title, metadata, options, names, content, token);
  }

  @Override public void writeToParcel(Parcel out, int flags) {
    ResponseCreator2.writeResult(this, out, flags);
  }

  /**
   * Zero declares that no file descriptors are among the written contents.
   */
  @Override public int describeContents() {
    return 0;
  }
}
