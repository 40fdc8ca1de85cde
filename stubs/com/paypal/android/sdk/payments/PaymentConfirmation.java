package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the PayPal SDK's PaymentConfirmation (billing): the proof of a completed payment, by its id. */
public class PaymentConfirmation implements Parcelable {
	private final String paymentId;

	public PaymentConfirmation(String paymentId) {
		this.paymentId = paymentId;
	}

	/**
	 * The id sits at the top level here; the SDK's JSON nests it under "response".
	 */
	public JSONObject toJSONObject() throws JSONException {
		return new JSONObject().put("id", paymentId);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(paymentId);
	}

	public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
		public PaymentConfirmation createFromParcel(Parcel in) {
			return new PaymentConfirmation(in.readString());
		}

		public PaymentConfirmation[] newArray(int size) {
			return new PaymentConfirmation[size];
		}
	};
}
