package cn.daldatix.gameapp.googleplayutils;

/** The outcome of a billing operation: the store's response code (0 is success) and a message. */
public class IabResult {
	final int mResponse;
	final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Every code except 0 is a failure, including USER_CANCELED and the helper's negative codes.
	 */
	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
