/*
 * Rebuilds an AddressList by reading until dataPosition reaches end. An entry whose m(header) is 1
 * supplies the list through i, and every other entry goes to z. userAddresses stays null without
 * entry 1.
 */
package app.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class AddressListCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = K3.b_2.A(parcel);
    ArrayList userAddresses = null;
    while (parcel.dataPosition() < end) {
      int header = K3.b_2.s(parcel);
      if (K3.b_2.m(header) != 1) {
        K3.b_2.z(parcel, header);
      } else {
        userAddresses = K3.b_2.i(parcel, header);
      }
    }
    K3.b_2.l(parcel, end);
    return new AddressList(userAddresses);
  }

  @Override
  public final Object[] newArray(int i) {
    return new AddressList[i];
  }
}
