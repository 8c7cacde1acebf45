/*
 * Runs one Facebook operation chosen by the intent's "act" extra: a token login, a feed or request
 * dialog, or one of three friend-list FQL queries, all behind a transparent window that shows only
 * a progress spinner. onCreate restores or creates the active session and calls doAction. If the
 * session is not open, doAction opens it with the user_friends permission, and
 * SessionStatusListener calls doAction again on later state changes. Login and dialog outcomes are
 * kept in resultCode, resultMessage and loginEntity and handed to Beldelin's static listeners from
 * onDestroy. The query callbacks instead report to their own listeners right before finishing.
 */
package com.beldelin.platform.android.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class FBActivity extends Activity {
	private WebDialog webDialog;
	/**
	 * One listener instance is shared by the session opens in onCreate and doAction and by the add
	 * and remove calls in onStart and onStop.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusListener();
	/**
	 * Outcome reported from onDestroy. It stays -1 with "Fail" unless the login callback sets it
	 * or a dialog callback records a success, where 0 means success.
	 */
	int resultCode = -1;
	String resultMessage = "Fail";
	BeldelinEntity loginEntity = null;
	/**
	 * Reset to 0 at the start of each dialog callback and raised only when a non-cancel error
	 * closes a still-open session, so within one callback it is either 0 or 1.
	 */
	int publishErrorCount=0;//分享出错次数计数器
	/**
	 * Keeps a second token login from starting while one is pending, since the status callback can
	 * run doAction again while the session stays open.
	 */
	boolean loginInProgress = false;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result of the login or permission screen to the active session so it can
		// finish opening.
		Session.getActiveSession()
			.onActivityResult(this, requestCode, resultCode, data);
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(new ProgressBar(this));

		// An existing active session is reused as is; only when none exists is one restored from
		// saved state or newly created.
		Session session = Session.getActiveSession();
        if (session == null) {
            if (bundle != null) {
                // Restores the session saved by onSaveInstanceState when the activity is
                // recreated.
                session = Session.restoreSession(this, null, statusCallback, bundle);
            }
            if (session == null) {
                session = new Session(this);
            }
            Session.setActiveSession(session);
            // A session holding a cached token opens without showing login UI, and statusCallback
            // then drives doAction.
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(this)
                        .setCallback(statusCallback));
            }
        }
        
        // Called right away whatever the session state; doAction checks whether the session is
        // open and opens it if not.
        doAction();
	}

	
	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Stores the session in the bundle so onCreate can restore it after recreation.
		Session.saveSession(Session.getActiveSession(), bundle);
	}

	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		// The status callback is attached only between onStart and onStop, so state changes while
		// stopped do not reach doAction.
		Session.getActiveSession().addCallback(statusCallback);
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		Session.getActiveSession().removeCallback(statusCallback);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Results are delivered here, at teardown, so every finish path reports through one place.
		String act = getIntent().getStringExtra("act");
		if ("login".equals(act)) {
			// The login listener is called here only when resultCode is not 0. On that path the
			// stored token is cleared and the message is replaced, so a failed login leaves no
			// cached session.
			if (Beldelin.BELDELIN_FACEBOOK_LOGIN_DIALOG_LISTENER != null && resultCode != 0) {
				resultMessage = "Facebook Login fail";				
				Session session = Session.getActiveSession();
				if(session != null ){
					session.closeAndClearTokenInformation();
				}
				Beldelin.BELDELIN_FACEBOOK_LOGIN_DIALOG_LISTENER.onComplete(resultCode, resultMessage,loginEntity);
			}
		} else if ("feed".equals(act)) {
			// Feed and request listeners are always called, with -1 and "Fail" when no success was
			// recorded.
			if (Beldelin.BELDELIN_FACEBOOK_FEED_DIALOG_LISTENER != null)
				Beldelin.BELDELIN_FACEBOOK_FEED_DIALOG_LISTENER.onComplete(resultCode, resultMessage);
		} else if ("request".equals(act)) {
			if (Beldelin.BELDELIN_FACEBOOK_REQUEST_DIALOG_LISTENER != null) 
				Beldelin.BELDELIN_FACEBOOK_REQUEST_DIALOG_LISTENER.onComplete(resultCode, resultMessage);
		}
		// Dismisses any open web dialog before the activity's window goes away.
		closeDialog();
		super.onDestroy();		
	}
	
	//logout
	public static void logout() {
		// Closing and clearing the token means the next doAction must open a new session and log
		// in again.
		Session session = Session.getActiveSession();
		if (session != null && !session.isClosed()) {
			session.closeAndClearTokenInformation();
		}
	}
	
	private void doAction() {
        Session session = Session.getActiveSession();
        // Every action below needs an open session; otherwise the else branch opens one and the
        // status callback returns here.
        if (session.isOpened()) {
        	String act = getIntent().getStringExtra("act");
        	if ("login".equals(act)) {
        		//token 登录
        		if (!loginInProgress) {
        			// Set before the async login call and cleared in its callback.
        			loginInProgress = true;
        			String accessToken = session.getAccessToken()+"";
        			if(accessToken==null || "".equals(accessToken)){
        				loginInProgress = false;
        				finish();
                		return;
        			}
            		// The callback stores the outcome and finishes, so onDestroy reports it.
            		Beldelin.facebookTokenLogin(this, accessToken, 
            				new Beldelin.LoginListener() {					
        						public void onComplete(int code, String message,
        								BeldelinEntity entity) {
        							resultCode = code;
        							resultMessage = message;
        							loginEntity = entity;
        							loginInProgress = false;
        							finish();
        						}
        					});
        		} 
        	} else if ("feed".equals(act) || "request".equals(act)) {
        		// Dismisses a dialog left over from an earlier doAction call, so only one dialog
        		// is shown at a time.
        		closeDialog();
        		// The whole extras bundle, "act" included, is passed as the dialog parameters.
        		Bundle parameters = getIntent().getExtras();
        		if ("feed".equals(act)) {
        			webDialog = new WebDialog.FeedDialogBuilder(this, Session.getActiveSession(), parameters)
        	        .setOnCompleteListener(new OnCompleteListener() {
        				
        				@Override
        				public void onComplete(Bundle values, FacebookException error) {
        					publishErrorCount=0;
        		            // A non-null post_id means success, for example resultMessage becomes
        		            // "Publish success.postId:" followed by the id. A null post_id or a
        		            // cancel exception leaves resultCode unchanged.
        		            if (error == null) {
        		                // When the story is posted, echo the success and the post Id.
        		                final String postId = values.getString("post_id");
        		                if (postId != null) {
        		                	resultCode = 0;
        		        			resultMessage = "Publish success.postId:"+postId;
        		                    Toast.makeText(FBActivity.this, "Publish success", Toast.LENGTH_SHORT).show();
        		                } else {
        		                    // User clicked the Cancel button
        		                    Toast.makeText(getApplicationContext(), 
        		                            "Publish cancelled", 
        		                            Toast.LENGTH_SHORT).show();
        		                }
        		            } else if (error instanceof FacebookOperationCanceledException) {
        		                Toast.makeText(getApplicationContext(), 
        		                        "Publish cancelled", 
        		                        Toast.LENGTH_SHORT).show();
        		            } else {
        		            	// For any other error, an open session is closed and its token
        		            	// cleared, and the counter records that this happened.
        		            	Session session = Session.getActiveSession();
        						if(session != null && !session.isClosed()){
        							session.closeAndClearTokenInformation();	
        							publishErrorCount++;
        						}
        		                // Generic, ex: network error
        		                Toast.makeText(getApplicationContext(), 
        		                        "Error posting story", 
        		                        Toast.LENGTH_SHORT).show();
        		            }
        		            // When the counter is 1, meaning this callback just closed an open
        		            // session, it does not call finish itself.
        		            if(publishErrorCount != 1){
        		            	finish();
        		            }
        				}
        			}).build();
        	        webDialog.show();
        		} else if("request".equals(act)) {
        			webDialog = new WebDialog.RequestsDialogBuilder(this, Session.getActiveSession(), parameters)
        	        .setOnCompleteListener(new OnCompleteListener() {
        				
        				@Override
        				public void onComplete(Bundle values, FacebookException error) {
        					publishErrorCount=0;
        		            // Errors whose text contains "4201" are handled the same way as a
        		            // cancel.
        		            if (error != null) {
        		                if (error instanceof FacebookOperationCanceledException || 
        		                		error.toString().contains("4201")) {
        		                    Toast.makeText(getApplicationContext(), 
        		                            "Request cancelled", 
        		                            Toast.LENGTH_SHORT).show();
        		                } else {
        		                	Session session = Session.getActiveSession();
        							if(session != null && !session.isClosed()){
        								session.closeAndClearTokenInformation();	
        								publishErrorCount++;
        							}
        		                    Toast.makeText(getApplicationContext(), 
        		                            "Network Error", 
        		                            Toast.LENGTH_SHORT).show();
        		                }
        		           } else if (values != null) {
        	                    // A non-null request id means success and sets resultCode to 0;
        	                    // otherwise the request counts as cancelled.
        	                    final String requestId = values.getString("request");
        	                    if (requestId != null) {
        	                    	resultCode = 0;
        		        			resultMessage = "Request sent.requestId:"+requestId;
        	                        Toast.makeText(getApplicationContext(),
        	                                "Request sent" +  requestId,  
        	                                Toast.LENGTH_SHORT).show();
        	                    } else {
        	                        Toast.makeText(getApplicationContext(), 
        	                                "Request cancelled", 
        	                                Toast.LENGTH_SHORT).show();
        	                    }
        			        }
        		            // Same rule as the feed dialog: it does not finish when this callback
        		            // has just closed the session.
        		            if(publishErrorCount != 1){
        		            	finish();
        		            }
        				}
        			}).build();
        	        webDialog.show();
        		}
        	} else if ("getAppFriends".equals(act)) {
        		if (session != null && !session.isClosed()) {
        			Bundle parameters = getIntent().getExtras();
        			// isAppUser true selects friends with is_app_user = 1; a missing or false
        			// value selects = 0.
        			String fql = "SELECT uid, name, pic_square FROM user WHERE uid IN " +
                            "(SELECT uid2 FROM friend WHERE uid1 = me()) AND is_app_user = ";
        			if (parameters.containsKey("isAppUser") && parameters.getBoolean("isAppUser")) {
        				fql += "1";
        			} else {
        				fql += "0";
        			}
        			// A limit clause is added only when both keys are present, limit > 0 and
        			// offset >= 0, for example offset 20 and limit 10 give " limit 20, 10".
        			if (parameters.containsKey("limit") && parameters.containsKey("offset") && 
        					parameters.getInt("limit") > 0 && parameters.getInt("offset") >= 0) {
        				fql += " limit "+parameters.getInt("offset")+", "+parameters.getInt("limit");
        			}
                    // The query goes in as "q" inside the same extras bundle, so the other extras
                    // are sent as request parameters too.
                    parameters.putString("q", fql);
                    new Request(
                            session,
                            "/fql",
                            parameters,
                            HttpMethod.GET,
                            new Request.Callback(){
                                public void onCompleted(Response response) {
                                	// Skips the listener once the activity is already finishing,
                                	// so a result is delivered at most once.
                                	if (isFinishing())
                                		return;
                                	finish();
                                	// A null response becomes IOException, an API error becomes
                                	// MalformedURLException, a JSON body is passed as a string to
                                	// onComplete, and anything else becomes FileNotFoundException.
                                	if (Beldelin.FACEBOOK_GET_APP_FRIENDS_LISTENER != null) {
                                		if(response == null) {
                                			Beldelin.FACEBOOK_GET_APP_FRIENDS_LISTENER.onIOException(new IOException("Request error,response is null"));
                                		} else if(response.getError() != null) {
                                			Beldelin.FACEBOOK_GET_APP_FRIENDS_LISTENER.onMalformedURLException(new MalformedURLException(response.getError()+""));
                                		} else if(response.getGraphObject() != null && response.getGraphObject().getInnerJSONObject() != null) {
                                			Beldelin.FACEBOOK_GET_APP_FRIENDS_LISTENER.onComplete(response.getGraphObject().getInnerJSONObject().toString());
                                		} else {
                                			Beldelin.FACEBOOK_GET_APP_FRIENDS_LISTENER.onFileNotFoundException(new FileNotFoundException("response data is null"));
                                		}
                                	}
                                }
                            }
                            ).executeAsync();
        		}
        	} else if ("getFriends".equals(act)) {
        		if (session != null && !session.isClosed()) {
        			// Same query as above without the is_app_user filter, so all friends are
        			// returned.
        			Bundle parameters = getIntent().getExtras();
        			String fql = "SELECT uid, name, pic_square FROM user WHERE uid IN " +
                            "(SELECT uid2 FROM friend WHERE uid1 = me())";
        			// Same paging rule as the app-friends query.
        			if (parameters.containsKey("limit") && parameters.containsKey("offset") && 
        					parameters.getInt("limit") > 0 && parameters.getInt("offset") >= 0) {
        				fql += " limit "+parameters.getInt("offset")+", "+parameters.getInt("limit");                	
        			}
        			parameters.putString("q", fql);
                    new Request(
                            session,
                            "/fql",
                            parameters,
                            HttpMethod.GET,
                            new Request.Callback(){
                                // Same delivery and error mapping as the app-friends query, sent
                                // to its own listener.
                                public void onCompleted(Response response) {
                                	if (isFinishing())
                                		return;
                                	finish();
                                	if (Beldelin.FACEBOOK_GET_FRIENDS_LISTENER != null) {
                                		if(response == null) {
                                			Beldelin.FACEBOOK_GET_FRIENDS_LISTENER.onIOException(new IOException("Request error,response is null"));
                                		} else if(response.getError() != null) {
                                			Beldelin.FACEBOOK_GET_FRIENDS_LISTENER.onMalformedURLException(new MalformedURLException(response.getError()+""));
                                		} else if(response.getGraphObject() != null && response.getGraphObject().getInnerJSONObject() != null) {
                                			Beldelin.FACEBOOK_GET_FRIENDS_LISTENER.onComplete(response.getGraphObject().getInnerJSONObject().toString());
                                		} else {
                                			Beldelin.FACEBOOK_GET_FRIENDS_LISTENER.onFileNotFoundException(new FileNotFoundException("response data is null"));
                                		}
                                	}
                                }
                            }
                            ).executeAsync();
        		}
        	} else if ("getFriendsByNamePrefix".equals(act)) {
        		if (session != null && !session.isClosed()) {
        			Bundle parameters = getIntent().getExtras();
        			String fql = "SELECT uid, name, pic_square FROM user WHERE uid IN " +
                            "(SELECT uid2 FROM friend WHERE uid1 = me())";
        			// A missing or empty namePrefix adds no name filter, so all friends are
        			// matched.
        			if (parameters.containsKey("namePrefix") && !parameters.getString("namePrefix").equals("")) {
        				// Escape the prefix so it cannot break out of the quoted FQL string
        				String namePrefix = parameters.getString("namePrefix").toLowerCase().replace("\\", "\\\\").replace("\"", "\\\"");
        				// Backslashes are escaped before quotes, so the backslash added in front
        				// of a quote is not doubled. For example, a"b becomes a\"b. strpos(...) =
        				// 0 matches names that start with the prefix. Name and prefix are both
        				// lower-cased, so the match ignores case.
        				fql += " and strpos(lower(name),\""+namePrefix+"\") = 0";
        			}
        			// Paging is appended after the name filter, so it applies to the filtered
        			// rows.
        			if (parameters.containsKey("limit") && parameters.containsKey("offset") && 
        					parameters.getInt("limit") > 0 && parameters.getInt("offset") >= 0) {
        				fql += " limit "+parameters.getInt("offset")+", "+parameters.getInt("limit");
        			}
        			parameters.putString("q", fql);
                    new Request(
                            session,
                            "/fql",
                            parameters,
                            HttpMethod.GET,
                            new Request.Callback(){
                                // Same delivery and error mapping, sent to the name-prefix
                                // listener.
                                public void onCompleted(Response response) {
                                	if (isFinishing())
                                		return;
                                	finish();
                                	if (Beldelin.FACEBOOK_GET_FRIENDS_BY_NAME_PREFIX_LISTENER != null) {
                                		if(response == null) {
                                			Beldelin.FACEBOOK_GET_FRIENDS_BY_NAME_PREFIX_LISTENER.onIOException(new IOException("Request error,response is null"));
                                		} else if(response.getError() != null) {
                                			Beldelin.FACEBOOK_GET_FRIENDS_BY_NAME_PREFIX_LISTENER.onMalformedURLException(new MalformedURLException(response.getError()+""));
                                		} else if(response.getGraphObject() != null && response.getGraphObject().getInnerJSONObject() != null) {
                                			Beldelin.FACEBOOK_GET_FRIENDS_BY_NAME_PREFIX_LISTENER.onComplete(response.getGraphObject().getInnerJSONObject().toString());
                                		} else {
                                			Beldelin.FACEBOOK_GET_FRIENDS_BY_NAME_PREFIX_LISTENER.onFileNotFoundException(new FileNotFoundException("response data is null"));
                                		}
                                	}
                                }
                            }
                            ).executeAsync();
        		}
        	}else if("share".equals(act)){
        	}
        } else {
        	// A session that is neither open nor closed is opened in place. A closed one cannot be
        	// reopened, so the else branch has the SDK create and open a new active session.
        	if (!session.isOpened() && !session.isClosed()) {
	    		session.openForRead(new Session.OpenRequest(this)
		        	.setPermissions(new String[]{"user_friends"})
		        	.setCallback(statusCallback));
        	} else {
		        List<String> permissions = new ArrayList<String>();
				permissions.add("user_friends");
	    		// The true argument lets the SDK show login UI; the outcome comes back through
	    		// statusCallback.
	    		Session.openActiveSession(this, true, permissions, statusCallback);
        	}
        }
    }
	
	//关闭弹窗
	private void closeDialog() {	
		// Also called from onDestroy and before each new dialog.
		try {
			// webDialog is set to null after dismiss, so a second call does nothing. Exceptions
			// from dismiss, such as a detached window, are ignored.
			if (webDialog != null) {
				webDialog.dismiss();
				webDialog = null;
			}
		} catch (Exception e) {
			
		}
		
	}
	
	//监听
	private final class SessionStatusListener implements Session.StatusCallback {
		/**
		 * Holds the enclosing activity so the callback can finish it or rerun doAction.
		 */
		private FBActivity activity = FBActivity.this;
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			BeldelinUtil.logd(FBActivity.class.getName(), "SessionStatusCallback:"+state);
			// A failed login shows a message, clears any stored token and finishes, so onDestroy
			// reports the failure.
			if (SessionState.CLOSED_LOGIN_FAILED.equals(state)) {
				BeldelinToastUtil.showMessage(activity, "Login failed");
				if(session != null ){
					session.closeAndClearTokenInformation();
				}
				activity.finish();
			} else if (SessionState.CLOSED.equals(state)) {
				// Any close, including those done in the dialog error paths, ends the activity.
				activity.finish();
			} else if (SessionState.OPENING.equals(state)) {
				// still opening; wait for the next state change
			} else {
				// All other states, including opened and token-updated, rerun doAction. For a
				// login, loginInProgress stops a second token login from starting.
				activity.doAction();
			}
		}	
	}
	

	
}
