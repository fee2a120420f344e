/*
 * Wraps the PendingIntent that f reads for entry 1, using PendingIntent.CREATOR, in a
 * PendingIntentHolder. Other entries go to z. Without entry 1 the holder gets null.
 */
package app.wallet.model;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class PendingIntentCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = K3.b_2.A(parcel);
    PendingIntent pendingIntent = null;
    while (parcel.dataPosition() < end) {
      int header = K3.b_2.s(parcel);
      if (K3.b_2.m(header) != 1) {
        K3.b_2.z(parcel, header);
      } else {
        pendingIntent = (PendingIntent) K3.b_2.f(parcel, header, PendingIntent.CREATOR);
      }
    }
    K3.b_2.l(parcel, end);
    return new PendingIntentHolder(pendingIntent);
  }

  @Override
  public final Object[] newArray(int i) {
    return new PendingIntentHolder[i];
  }
}
