package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/** Stand-in for the PayPal SDK's PayPalPayment (billing): the amount, currency and description of one payment. */
public class PayPalPayment implements Parcelable {
	public static final String PAYMENT_INTENT_SALE = "sale";
	public final BigDecimal amount;
	public final String currency;
	public final String shortDescription;
	public final String intent;

	public PayPalPayment(BigDecimal amount, String currency, String shortDescription, String intent) {
		this.amount = amount;
		this.currency = currency;
		this.shortDescription = shortDescription;
		this.intent = intent;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(amount.toString());
		out.writeString(currency);
		out.writeString(shortDescription);
		out.writeString(intent);
	}

	public static final Creator<PayPalPayment> CREATOR = new Creator<PayPalPayment>() {
		public PayPalPayment createFromParcel(Parcel in) {
			return new PayPalPayment(new BigDecimal(in.readString()), in.readString(), in.readString(), in.readString());
		}

		public PayPalPayment[] newArray(int size) {
			return new PayPalPayment[size];
		}
	};
}
