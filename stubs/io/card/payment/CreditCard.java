package io.card.payment;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for card.io's detected card (billing, card scanner): the card number a scan read. */
public class CreditCard implements Parcelable {
	public final String cardNumber;

	public CreditCard(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		// Only the number is written here, while card.io's card also carries the expiry and CVV.
		out.writeString(cardNumber);
	}

	public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
		public CreditCard createFromParcel(Parcel in) {
			return new CreditCard(in.readString());
		}

		public CreditCard[] newArray(int size) {
			return new CreditCard[size];
		}
	};
}
