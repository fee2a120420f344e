/*
 * Holds eleven contact and address fields and writes them to a parcel, with a
 * PaymentDetailsCreator as its CREATOR. The constructor is package-private, so instances are only
 * built within app.wallet.model.
 */
package app.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class PaymentDetails extends K3.a_2 {

  public static final Parcelable.Creator<PaymentDetails> CREATOR = new PaymentDetailsCreator();
  String name;
  String email;
  String phone;
  String street;
  String city;
  String state;
  String postalCode;
  String country;
  String region;
  boolean verified;
  String notes;

  PaymentDetails(String nm, String em, String ph, String st, String ct, String stt, String zip, String ctr, String rg, boolean v, String n) {
    name = nm;
    email = em;
    phone = ph;
    street = st;
    city = ct;
    state = stt;
    postalCode = zip;
    country = ctr;
    region = rg;
    verified = v;
    notes = n;
  }
  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    // The value from a is handed back to b after the last field. Fields go with numbers 2 through
    // 12 in declaration order, and number 1 is unused. verified is the only field written through
    // c rather than s.
    int p = K3.c_2.a(parcel);
    K3.c_2.s(parcel, 2, name, false);
    K3.c_2.s(parcel, 3, email, false);
    K3.c_2.s(parcel, 4, phone, false);
    K3.c_2.s(parcel, 5, street, false);
    K3.c_2.s(parcel, 6, city, false);
    K3.c_2.s(parcel, 7, state, false);
    K3.c_2.s(parcel, 8, postalCode, false);
    K3.c_2.s(parcel, 9, country, false);
    K3.c_2.s(parcel, 10, region, false);
    K3.c_2.c(parcel, 11, verified);
    K3.c_2.s(parcel, 12, notes, false);
    K3.c_2.b(parcel, p);
  }
}
