/*
 * Rebuilds a PaymentInfo: entry 2 gives number through u, entry 3 gives text through g, and other
 * entries go to z. A parcel with neither entry yields PaymentInfo(0, null), since number is the
 * first argument.
 */
package app.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class PaymentInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = K3.b_2.A(parcel);
    String text = null;
    int number = 0;
    while (parcel.dataPosition() < end) {
      int header = K3.b_2.s(parcel);
      switch (K3.b_2.m(header)) {
        case 2:
          number = K3.b_2.u(parcel, header);
          break;
        case 3:
          text = K3.b_2.g(parcel, header);
          break;
        default:
          K3.b_2.z(parcel, header);
          break;
      }
    }
    K3.b_2.l(parcel, end);
    return new PaymentInfo(number, text);
  }

  @Override
  public final Object[] newArray(int i) {
    return new PaymentInfo[i];
  }
}
