/*
 * Reads one strong binder from a reply parcel, recycles the parcel and wraps the binder; callers
 * must not use the reply after this call.
 */
package binderutil;

import android.os.IBinder;
import android.os.Parcel;

import bitmap.BitmapDescriptor;

/**
 * Reads bitmap descriptors out of binder replies.
 */
public final class BitmapDescriptorHelper {
  private BitmapDescriptorHelper() {}

  /** Reads the descriptor's binder and recycles the reply; null when none was sent. */
  public static BitmapDescriptor fromReply(Parcel reply) {
    IBinder wrapped = reply.readStrongBinder();
    reply.recycle();
    return wrapped == null ? null : new BitmapDescriptor(wrapped);
  }
}
