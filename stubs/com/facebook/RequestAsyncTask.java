package com.facebook;

/** Stand-in for the Facebook SDK 3's RequestAsyncTask: runs a Request, answering on the main thread. */
public class RequestAsyncTask {
	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	public void execute() {
		request.executeAsync();
	}
}
