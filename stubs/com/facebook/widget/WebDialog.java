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
 * Stand-in for the Facebook SDK 3's WebDialog, which is not part of this project: a dialog that
 * shows what is to be posted or sent, with a button that posts or sends it (android.R.id.button1)
 * and one that cancels (android.R.id.button2, as the back key does). The listener gets the new
 * post_id or request id, or the failure.
 */
public class WebDialog extends Dialog {
	private static int nextId = 1;
	private final Session session;
	private final String resultKey;
	private final OnCompleteListener listener;
	private boolean completed;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(Context context, Session session, Bundle parameters, String action, String resultKey,
			OnCompleteListener listener) {
		super(context);
		this.session = session;
		this.resultKey = resultKey;
		this.listener = listener;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		StringBuilder text = new StringBuilder(action);
		for (String key : parameters.keySet())
			text.append('\n').append(key).append(": ").append(parameters.get(key));
		TextView content = new TextView(context);
		content.setText(text);
		layout.addView(content);
		layout.addView(button(context, android.R.id.button1, action));
		layout.addView(button(context, android.R.id.button2, "Cancel"));
		setContentView(layout);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				complete(null, new FacebookOperationCanceledException("User canceled the dialog"));
			}
		});
	}

	private Button button(Context context, final int id, String label) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (id == android.R.id.button2) {
					cancel();
				} else if (session == null || !session.isOpened()) {
					complete(null, new FacebookException("An open session is required"));
				} else {
					Bundle values = new Bundle();
					values.putString(resultKey, ("post_id".equals(resultKey) ? Session.USER_ID + "_" : "") + nextId++);
					complete(values, null);
				}
			}
		});
		return button;
	}

	private void complete(Bundle values, FacebookException error) {
		if (completed)
			return;
		completed = true;
		dismiss();
		if (listener != null)
			listener.onComplete(values, error);
	}

	/** Builds a dialog for the session and the parameters to post or send. */
	public abstract static class Builder<T extends Builder<T>> {
		private final Context context;
		private final Session session;
		private final Bundle parameters;
		private final String action;
		private final String resultKey;
		private OnCompleteListener listener;

		Builder(Context context, Session session, Bundle parameters, String action, String resultKey) {
			this.context = context;
			this.session = session;
			this.parameters = parameters == null ? new Bundle() : parameters;
			this.action = action;
			this.resultKey = resultKey;
		}

		@SuppressWarnings("unchecked")
		public T setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return (T) this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, parameters, action, resultKey, listener);
		}
	}

	/** Posts a story to the user's feed: the result is its post_id. */
	public static class FeedDialogBuilder extends Builder<FeedDialogBuilder> {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, parameters, "Share", "post_id");
		}
	}

	/** Sends an app request to friends: the result is the request id. */
	public static class RequestsDialogBuilder extends Builder<RequestsDialogBuilder> {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, parameters, "Send", "request");
		}
	}
}
