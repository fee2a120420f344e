/*
 * Rebuilds a MaskedWallet from numbered entries 1 to 8, reading until dataPosition reaches end.
 * The value of m(header) picks the local. Entries 1, 5 and 7 are strings from g, and 6 and 8 are
 * bundles from a. Entries 2, 3 and 4 come from f with the CREATOR of MaskedWalletDescriptions,
 * UserAddress and PaymentInfo. Other numbers go to z, and l gets end afterwards.
 */
package app.wallet.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.identity.intents.model.UserAddress;

public final class MaskedWalletCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = K3.b_2.A(parcel);
    String googleTransactionId = null;
    MaskedWalletDescriptions paymentDescriptions = null;
    UserAddress billingAddress = null;
    PaymentInfo paymentInfo = null;
    String merchantTransactionId = null;
    Bundle paymentNetworksBundle = null;
    String androidPayTransactionId = null;
    Bundle extras = null;
    while (parcel.dataPosition() < end) {
      int header = K3.b_2.s(parcel);
      switch (K3.b_2.m(header)) {
        case 1:
          googleTransactionId = K3.b_2.g(parcel, header);
          break;
        case 2:
          paymentDescriptions = (MaskedWalletDescriptions) K3.b_2.f(parcel, header, MaskedWalletDescriptions.CREATOR);
          break;
        case 3:
          billingAddress = (UserAddress) K3.b_2.f(parcel, header, UserAddress.CREATOR);
          break;
        case 4:
          paymentInfo = (PaymentInfo) K3.b_2.f(parcel, header, PaymentInfo.CREATOR);
          break;
        case 5:
          merchantTransactionId = K3.b_2.g(parcel, header);
          break;
        case 6:
          paymentNetworksBundle = K3.b_2.a(parcel, header);
          break;
        case 7:
          androidPayTransactionId = K3.b_2.g(parcel, header);
          break;
        case 8:
          extras = K3.b_2.a(parcel, header);
          break;
        default:
          K3.b_2.z(parcel, header);
          break;
      }
    }
    K3.b_2.l(parcel, end);
    // Arguments are in entry order 1 to 8, and any entry absent from the parcel is passed as null.
    // A repeated entry keeps the last value read.
    return new MaskedWallet(googleTransactionId, paymentDescriptions, billingAddress, paymentInfo, merchantTransactionId, paymentNetworksBundle, androidPayTransactionId, extras);
  }

  @Override
  public final Object[] newArray(int i) {
    return new MaskedWallet[i];
  }
}
