package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK 3's WebDialog: a plain dialog showing its parameters, with Send
 * (android.R.id.button1) and Cancel (android.R.id.button2). Send completes an app request with a
 * new "request" id and the "to" ids as "to[0]", "to[1]"…, a feed post with a new "post_id"; Cancel
 * or back completes with FacebookOperationCanceledException.
 */
public class WebDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {
	private static int ids;

	private final String action;
	private final Bundle params;
	private final OnCompleteListener listener;

	WebDialog(Context context, String action, Bundle params, OnCompleteListener listener) {
		super(context);
		this.action = action;
		this.params = params;
		this.listener = listener;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		text.setText(action + ": " + params);
		layout.addView(text);
		layout.addView(button(context, android.R.id.button1, "Send"));
		layout.addView(button(context, android.R.id.button2, "Cancel"));
		setContentView(layout);
		setOnCancelListener(this);
	}

	private Button button(Context context, int id, String label) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(label);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == android.R.id.button2) {
			cancel();
			return;
		}
		dismiss();
		Bundle values = new Bundle();
		String id = String.valueOf(++ids);
		if (action.equals("feed")) {
			values.putString("post_id", id);
		} else {
			values.putString("request", id);
			int i = 0;
			for (String to : params.getString("to", "").split(",")) {
				if (to.length() > 0) {
					values.putString("to[" + i++ + "]", to);
				}
			}
		}
		listener.onComplete(values, null);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		listener.onComplete(null, new FacebookOperationCanceledException("canceled"));
	}

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class Builder {
		private final Context context;
		private final String action;
		private final Bundle params;
		private OnCompleteListener listener;

		Builder(Context context, String action, Bundle params) {
			this.context = context;
			this.action = action;
			this.params = params;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, action, params, listener);
		}
	}

	public static class RequestsDialogBuilder extends Builder {
		/**
		 * The session argument is ignored here, as in the feed builder below; the SDK's dialog
		 * builders throw FacebookException when the session is not open.
		 */
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, "apprequests", parameters);
		}
	}

	public static class FeedDialogBuilder extends Builder {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, "feed", parameters);
		}
	}
}
