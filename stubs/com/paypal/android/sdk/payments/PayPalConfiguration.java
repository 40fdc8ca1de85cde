package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the PayPal SDK's PayPalConfiguration (billing): which environment and client id payments use. */
public class PayPalConfiguration implements Parcelable {
	public static final String ENVIRONMENT_PRODUCTION = "production";
	private String environment;
	private String clientId;

	public PayPalConfiguration environment(String environment) {
		this.environment = environment;
		return this;
	}

	public PayPalConfiguration clientId(String clientId) {
		this.clientId = clientId;
		return this;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(environment);
		out.writeString(clientId);
	}

	public static final Creator<PayPalConfiguration> CREATOR = new Creator<PayPalConfiguration>() {
		public PayPalConfiguration createFromParcel(Parcel in) {
			return new PayPalConfiguration().environment(in.readString()).clientId(in.readString());
		}

		public PayPalConfiguration[] newArray(int size) {
			return new PayPalConfiguration[size];
		}
	};
}
