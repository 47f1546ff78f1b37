/*
 * Bridges a Unity game to a video-ad SDK through one eagerly created singleton. Unity calls the
 * public methods, and most of them wrap their SDK call in a Runnable posted to the Unity
 * activity's UI thread, which then routes it through a freshly made Handler. Results travel back
 * the other way: SDK listeners and a broadcast receiver call UnitySendMessage on the game object
 * named by gameObjectName, using method names that Unity supplies through the setters. The SDK
 * manager, the stored points total and the receiver are all set up in initValues, which the
 * constructor schedules, so they must exist before most other calls work. Unity should set the
 * object and method names before any ad or coin callback can fire.
 */
package com.milelia.MileLiaMovies;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.pokktsdk.DownloadCompleteListener;
import com.app.pokktsdk.PokktManager;
import com.app.pokktsdk.VideoClosedListener;
import com.app.pokktsdk.VideoCompletedListener;
import com.app.pokktsdk.VideoDisplayedListener;
import com.app.pokktsdk.VideoGratifiedListener;
import com.app.pokktsdk.VideoSkippedListener;
import com.app.pokktsdk.model.VideoResponse;
import com.app.util.Logger;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Most public methods may be called off the UI thread because they re-post their work;
 * isVideoAvailableTellalin, setDebug, showLog, testListener and the name setters run directly on
 * the caller's thread.
 */
public class TellalinManagerHandler {
	CheckBox chbox_close_success;
	EditText edt_points;

	// used for debugging any possible issues
	protected static final String TAG = "Prime31";

	/**
	 * Reassigned by each posting method, so it only refers to the Handler made by the most recent
	 * call; messages sent earlier still reach the Handler they were sent to.
	 */
	Handler mHandler;
	WebView v;
	ProgressDialog pd;
	/**
	 * Created when the class is first loaded, which runs the constructor and so schedules
	 * initValues at once; the class must therefore first be touched while Unity's current activity
	 * is set.
	 */
	private static TellalinManagerHandler _instance = new TellalinManagerHandler();

	/**
	 * Running coin total, seeded from the "points" preference in initValues while still zero, then
	 * increased by each successful broadcast and sent to Unity as a whole rather than per reward.
	 */
	int points = 0;

	/**
	 * Null until initValues has run on the UI thread; every method that calls into it assumes that
	 * has already happened.
	 */
	PokktManager tellalinManager;

	private Method _unitySendMessageMethod;

	/**
	 * Static currentActivity field of UnityPlayer, read on each getActivity call so the handler
	 * follows whichever activity Unity currently reports.
	 */
	private Field _unityPlayerActivityField;

	private Class<?> _unityPlayerClass;
	protected RelativeLayout _layout;

	TellalinCallBackReceiver receiver;

	/**
	 * Target object for the UnitySendMessage calls in the callbacks below; it must be set before
	 * any of them fire.
	 */
	private String gameObjectName;
	/**
	 * Receives the new points total when a successful broadcast has an empty transaction id.
	 */
	private String coinsResponseListenerMethodName;
	/**
	 * Receives "points,transactionId" when a successful broadcast carries a transaction id, for
	 * example "250,abc".
	 */
	private String coinsResponseWithTransIDListenerMethodName;

	/**
	 * Receives "0" when a broadcast's coin_status is anything other than "1".
	 */
	private String coinsResponseFailedListenerMethodName;
	/**
	 * Each of these names one Unity method, called by the matching SDK listener with a fixed or
	 * coin payload.
	 */
	private String videoCompletedListenerMethodName;
	private String downloadCompletedListenerMethodName;
	private String downloadFailedListenerMethodName;
	private String videoDisplayedListenerMethodName;
	private String videoSkippedListenerMethodName;
	private String videoGratifiedListenerMethodName;

	private String videoClosedListenerMethodName;

	/**
	 * Listeners read this field when they fire rather than when they are installed, so a new value
	 * takes effect for the next callback.
	 */
	public void setGameObjectName(String __gameObjectName) {
		Logger.e("gameObjectName:--------------------------------"
				+ __gameObjectName);
		this.gameObjectName = __gameObjectName;
	}

	/**
	 * This and the other setters below only store a name; they register nothing, so they can be
	 * called before or after initValues.
	 */
	public void setCoinsResponseListenerMethodName(
			String __coinsResponseListenerMethodName) {
		Logger.e("setCoinsResponseListenerMethodName:--------------------------------"
				+ __coinsResponseListenerMethodName);

		this.coinsResponseListenerMethodName = __coinsResponseListenerMethodName;
	}

	public void setCoinsResponseWithTransIDListenerMethodName(
			String __coinsResponseWithTransIDListenerMethodName) {
		this.coinsResponseWithTransIDListenerMethodName = __coinsResponseWithTransIDListenerMethodName;
	}

	public void setCoinsResponseFailedListenerMethodName(
			String __coinsResponseFailedListenerMethodName) {
		this.coinsResponseFailedListenerMethodName = __coinsResponseFailedListenerMethodName;
	}

	public void setVideoClosedListenerMethodName(
			String __videoClosedListenerMethodName) {
		this.videoClosedListenerMethodName = __videoClosedListenerMethodName;
	}
	
	
	public void setVideoSkippedListenerMethodName(
			String __videoSkippedListenerMethodName) {
		this.videoSkippedListenerMethodName= __videoSkippedListenerMethodName;
	}


	public void setVideoDisplayedListenerMethodName(
			String __videoDisplayedListenerMethodName) {
		this.videoDisplayedListenerMethodName= __videoDisplayedListenerMethodName;
	}

	
	public void setVideoGratifiedListenerMethodName(
			String __videoGratifiedListenerMethodName) {
		this.videoGratifiedListenerMethodName= __videoGratifiedListenerMethodName;
	}
	
	public void setVideoCompletedListenerMethodName(
			String __videoCompletedListenerMethodName) {
		this.videoCompletedListenerMethodName = __videoCompletedListenerMethodName;
	}

	public void setDownloadCompletedListenerMethodName(
			String __downloadCompletedListenerMethodName) {
		this.downloadCompletedListenerMethodName = __downloadCompletedListenerMethodName;
	}

	public void setDownloadFailedListenerMethodName(
			String __downloadFailedListenerMethodName) {
		this.downloadFailedListenerMethodName = __downloadFailedListenerMethodName;
	}

	/**
	 * Returns the instance made at class load; there is no lazy creation, so the first call here
	 * may be what triggers the constructor.
	 */
	public static TellalinManagerHandler instance() {
		return _instance;
	}

	/**
	 * Resolves the UnityPlayer class, its currentActivity field and its UnitySendMessage method by
	 * reflection, then schedules SDK setup. A failed lookup is only logged and also skips
	 * startTheValues, which leaves tellalinManager null.
	 */
	private TellalinManagerHandler() {
		try {
			_unityPlayerClass = Class
					.forName("com.unity3d.player.UnityPlayer");
			_unityPlayerActivityField = _unityPlayerClass
					.getField("currentActivity");
			_unitySendMessageMethod = _unityPlayerClass.getMethod(
					"UnitySendMessage", String.class, String.class,
					String.class);
			// Runs inside the try, so an exception from getActivity or runOnUiThread, such as a
			// null activity, lands in the generic catch and is logged instead of failing class
			// loading.
			startTheValues();
		} catch (ClassNotFoundException e) {
			// this means we aren't compiled with the Unity3d android assets
			// jar.
			Log.i(TAG, "could not find UnityPlayer class: " + e.getMessage());
		} catch (NoSuchFieldException e) {
			// this means we aren't compiled with the Unity3d android assets
			// jar.
			Log.i(TAG, "could not find currentActivity field: " + e.getMessage());
		} catch (Exception e) {
			Log.i(TAG,
					"unkown exception occurred locating getActivity(): "
							+ e.getMessage());
		}
	}

	/**
	 * Fallback for getActivity, consulted only when the UnityPlayer field was not found or reading
	 * it threw; it has no initializer, so it is null while the constructor runs.
	 */
	public static Activity _activity;

	/**
	 * Prefers Unity's live activity. A null currentActivity is returned as is and is not replaced
	 * by _activity.
	 */
	protected Activity getActivity() {
		if (_unityPlayerActivityField != null) {
			try {
				// The field is static, so the object passed to get is ignored.
				return (Activity) _unityPlayerActivityField.get(_unityPlayerClass);
			} catch (Exception e) {
				Log.i(TAG, "error getting currentActivity: " + e.getMessage());
			}
		}

		return _activity;
	}

	/**
	 * Returns before setup is done, so code on other threads must not assume tellalinManager is
	 * set once this returns.
	 */
	public void startTheValues() {

		// runOnUiThread runs initValues at once when already on the UI thread and queues it
		// otherwise.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				initValues();
			}
		});

	}

	/**
	 * Order matters: debug logging is switched on, the manager is obtained, the download listener
	 * is attached, the stored total is loaded, and only then does the receiver start adding coin
	 * results to that total.
	 */
	void initValues() {

		setDebug(true);

		Logger.d("Using Build Version " + Build.VERSION.SDK_INT);

		// All later SDK calls in this class go through the reference obtained here for the current
		// activity.
		tellalinManager = AppInstance.getInstance(getActivity());

		downloadCompleteListener();

		// Loads from preferences only while the in-memory total is zero, so a nonzero total such
		// as 120 is kept. A stored 0 and a missing key both leave it at 0.
		if (points == 0) {
			points = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt(
					"points", 0);

		}

		// Registered last so that any broadcast handled after this point finds points already
		// loaded.
		registerBroadcastReceiver();

	}

	/*
	 * Notifies Unity when a video ad has been downloaded or the download
	 * failed.
	 */
	private void downloadCompleteListener() {

		// Attached once during initValues, unlike the video listeners, which are attached again on
		// each play request.
		tellalinManager
				.setDownloadCompletionlListener(new DownloadCompleteListener() {

					// The int passed in is not used; Unity receives only an empty-string message.
					public void onDownloadCompletion(int value) {
						Logger.e("TellalinManagerHandler: video downloaded");
						Logger.e("------------------------------------"
								+ downloadCompletedListenerMethodName);
						UnityPlayer.UnitySendMessage(gameObjectName,
								downloadCompletedListenerMethodName, "");

					}

					// Shows the SDK's message to the user, then notifies Unity with an empty
					// payload, so the game can react without parsing anything.
					public void onDownloadFailed(String message) {
						Toast.makeText(getActivity(),
								"video download error: " + message,
								Toast.LENGTH_LONG).show();
						Logger.e("TellalinManagerHandler: video download error: "
								+ message);

						Logger.e("------------------------------------"
								+ downloadFailedListenerMethodName);
						UnityPlayer.UnitySendMessage(gameObjectName,
								downloadFailedListenerMethodName, "");

					}

				});

	}

	/******************** BroadCast Working *******************/

	// receives coin responses, with transaction id, through the
	// "tellalin_receiver" broadcast

	private void registerBroadcastReceiver() {
		// Listens for the "tellalin_receiver" action; the receiver is kept in a field so
		// unregisterBroadcastReceiver can pass the same object.
		try {
			IntentFilter intentFilter = new IntentFilter("tellalin_receiver");
			receiver = new TellalinCallBackReceiver();
			// From Android 13 a runtime receiver declares whether it is exported;
			// RECEIVER_NOT_EXPORTED keeps other apps from delivering to it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getActivity().registerReceiver(receiver, intentFilter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				// Older versions have no such flag, so a broadcast permission named after the
				// package limits senders to apps holding it; the null scheduler makes onReceive
				// run on the main thread.
				getActivity().registerReceiver(receiver, intentFilter,
						getActivity().getPackageName()
								+ ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// un-registers the receiver registered in registerBroadcastReceiver()
	public void unregisterBroadcastReceiver() {

		// Exceptions are only printed, so calling this twice, or before the receiver was
		// registered, does not stop the caller.
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is how you get the users Free coins!!.
	 */

	public void getFreeCoinsFromTellalin() {
		// Pattern shared by the posting methods below: the Runnable builds a new Handler on the UI
		// thread and sends it one message whose arg1 of 1 selects the single case. The SDK call
		// therefore runs on a later pass of the UI thread's queue, not at once.
		getActivity().runOnUiThread(new Runnable() {
			// Built on the caller's thread together with the Runnable, and sent exactly once when
			// the Runnable runs.
			final Message msg = new Message();

			public void run() {

				// The UI thread already has a Looper, so the Handler binds to the main looper;
				// prepare runs only on a thread that has none.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				mHandler = new Handler() {
					public void handleMessage(Message msg) {

						// arg1 is the only selector; any value other than 1 falls through the
						// switch and does nothing.
						switch (msg.arg1) {

						case 1:
							tellalinManager.getCoins(getActivity(), false);
							break;

						}
					}
				};

				msg.arg1 = 1;
				mHandler.sendMessage(msg);

			}
		});

	}

	// Plays an incentivised video campaign if one is available.

	public void getVideo() {
		// Plays with true and the placement "TellalinSample" only when the SDK reports a video
		// ready. Otherwise nothing happens: no listener is attached and no toast is shown.
		getActivity().runOnUiThread(new Runnable() {

			final Message msg = new Message();

			public void run() {

				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				mHandler = new Handler() {
					public void handleMessage(Message msg) {

						switch (msg.arg1) {

						case 1:

							if (tellalinManager.isVideoAvailable()) {
								tellalinManager.playVideoCampaign(true,
										"TellalinSample");
								// The five listeners are installed right after playback is
								// requested, in the same handler pass. They read the name fields
								// only when they fire.
								setVideoCompletedListener();
								setVideoGratifiedListener();
								setVideoDisplayedListener();
								setVideoSkippedListener();
								setVideoClosedListener();
							}
							break;
						}
					}
				};

				msg.arg1 = 1;
				mHandler.sendMessage(msg);

			}
		});
	}

	
	/**
	 * Same as getVideo but passes false and skips the availability check, so the request reaches
	 * the SDK even when no video is ready.
	 */
	public void getVideoNonIncent() {
		getActivity().runOnUiThread(new Runnable() {

			final Message msg = new Message();

			public void run() {

				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				mHandler = new Handler() {
					public void handleMessage(Message msg) {

						switch (msg.arg1) {

						case 1:

							tellalinManager.playVideoCampaign(false,
									"TellalinSample");
							setVideoCompletedListener();
							setVideoGratifiedListener();
							setVideoDisplayedListener();
							setVideoSkippedListener();
							setVideoClosedListener();
							break;
						}
					}
				};

				msg.arg1 = 1;
				mHandler.sendMessage(msg);

			}
		});
	}

	// Plays a non-incentivised video if available, otherwise shows a toast.
	
	public void getVideoWithoutIntent() {
		// Like getVideoNonIncent but checks availability first; when nothing can be played the
		// user sees a toast and no listeners are attached.
		getActivity().runOnUiThread(new Runnable() {

			final Message msg = new Message();

			public void run() {

				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				mHandler = new Handler() {
					public void handleMessage(Message msg) {

						switch (msg.arg1) {

						case 1:

							if (tellalinManager.isVideoAvailable()) {
								tellalinManager.playVideoCampaign(false,
										"TellalinSample");
								setVideoCompletedListener();
								setVideoGratifiedListener();
								setVideoDisplayedListener();
								setVideoSkippedListener();
								setVideoClosedListener();
							} else {

								Toast.makeText(
										getActivity(),
										"No Videos Available Right Now!!",
										Toast.LENGTH_LONG).show();

							}

							break;
						}
					}
				};

				msg.arg1 = 1;
				mHandler.sendMessage(msg);

			}
		});
	}

	
	
	
	
	
	
	/*
	 * This callback will notify you that the user has completed watching the
	 * campaign hence is rewarded the coins assigned to that campaign.
	 */

	void setVideoGratifiedListener() {

		// Rewards only when getCoinStatus equals "1", ignoring case; any other status gives no
		// toast and no Unity message.
		tellalinManager.setVideoGratifiedListener(new VideoGratifiedListener() {
			public void onVideoGratified(VideoResponse response) {

				if ("1".equalsIgnoreCase(response.getCoinStatus())) {

					// A non-empty transaction id is shown in the toast, but either way Unity
					// receives only the coin amount, for example "50".
					if (!"".equalsIgnoreCase(response.getTransactionId())) {

						Toast.makeText(
								getActivity(),
								"Points earned " + response.getCoins()
										+ " with transaction id "
										+ response.getTransactionId(),
								Toast.LENGTH_LONG).show();

					} else {
						Toast.makeText(getActivity(),
								"Points earned " + response.getCoins(),
								Toast.LENGTH_LONG).show();

					}
					
					Logger.e("VideoGratifiedListener: Calling unity method");

					// Unlike the broadcast path, this sends this video's reward alone and leaves
					// the points total untouched.
					UnityPlayer.UnitySendMessage(gameObjectName,
							videoGratifiedListenerMethodName,""+response.getCoins());
				}

			}
		});

	}
	
	
	/*
	 * This callback notifies that the user has watched the video to the end.
	 */
	void setVideoCompletedListener() {

		// Shows a toast, then calls Unity's completed method with the fixed text "video
		// completed"; points is not changed.
		tellalinManager.setVideoCompletedListener(new VideoCompletedListener() {
			public void onVideoCompleted() {
				Logger.e("setVideoCompletedListener: Calling unity method");

				Toast.makeText(getActivity(), "Video Completed",Toast.LENGTH_LONG).show();
				UnityPlayer.UnitySendMessage(gameObjectName,
						videoCompletedListenerMethodName,"video completed");
			}

		});

	}
	
/*
 * This callback is triggered when the user decides to skip the video.
 */
	void setVideoSkippedListener() {

		// Shows a toast, then calls Unity's skipped method with a fixed sentence; no reward is
		// reported on this path.
		tellalinManager.setVideoSkippedListener(new VideoSkippedListener() {
			public void onVideoSkipped() {
				Logger.e("setVideoSkippedListener: Calling unity method");

				Toast.makeText(getActivity(), "Video Skipped",
						Toast.LENGTH_LONG).show();
				UnityPlayer.UnitySendMessage(gameObjectName,
						videoSkippedListenerMethodName, "You skipped the video");

			}

		});

	}


/*
 * This callback notifies that the video is displayed successfully.
 */
	void setVideoDisplayedListener() {

		// Sends "true" as the payload, so the Unity method receives a flag-like string rather than
		// details.
		tellalinManager.setVideoDisplayedListener(new VideoDisplayedListener() {
			public void onVideoDisplayed() {

				Toast.makeText(getActivity(), "Video Displayed",
						Toast.LENGTH_LONG).show();
				UnityPlayer.UnitySendMessage(gameObjectName,
						videoDisplayedListenerMethodName,"true");

			}

		});

	}

/*
 * This callback notifies that the user has closed the video player.
 */
	void setVideoClosedListener() {

		// Sends a fixed sentence to Unity's closed method; like the other video listeners, it is
		// installed again on each play request.
		tellalinManager.setVideoClosedListener(new VideoClosedListener() {
			public void onVideoClosed() {
				
				Logger.e("setVideoClosedListener: Calling unity method");

				Toast.makeText(getActivity(), "Video Closed",
						Toast.LENGTH_LONG).show();
				UnityPlayer.UnitySendMessage(gameObjectName,
						videoClosedListenerMethodName,"You closed the video");

			}

		});

	}
	
	/**
	 * Requests pending coins from Tellalin.
	 */

	public void getPendingCoinsFromTellalin() {
		// Posts the pending-coins request through the same Handler route; nothing here reads a
		// result, so any reply must come back through a listener or the broadcast receiver.
		getActivity().runOnUiThread(new Runnable() {
			final Message msg = new Message();

			public void run() {

				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				mHandler = new Handler() {
					public void handleMessage(Message msg) {

						switch (msg.arg1) {

						case 1:
							tellalinManager.getPendingCoins(getActivity());
							break;
						}
					}
				};

				msg.arg1 = 1;
				mHandler.sendMessage(msg);

			}
		});

	}

	/**
	 * The message is captured as a final parameter, and the toast appears when the UI thread
	 * handles the queued message.
	 */
	public void showToast(final String message) {
		getActivity().runOnUiThread(new Runnable() {
			final Message msg = new Message();

			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				mHandler = new Handler() {
					public void handleMessage(Message msg) {

						switch (msg.arg1) {

						case 1:

							Toast.makeText(getActivity(), message,
									Toast.LENGTH_LONG).show();

							break;

						}
					}
				};

				msg.arg1 = 1;
				mHandler.sendMessage(msg);


			}
		});

	}

	/**
	 * @return - true if a video is available for playing, false otherwise
	 */

	public boolean isVideoAvailableTellalin() {
		// Runs on the caller's thread without posting, and throws NullPointerException if
		// initValues has not yet set tellalinManager.
		return tellalinManager.isVideoAvailable();

	}

	/**
	 * @param shouldSkip
	 *            whether the video may be skipped
	 */

	public void setSkipVideoOrNot(final boolean shouldSkip) {

		// The flag is captured final so the Runnable can hand it to setSkipVideo later on the UI
		// thread.
		Logger.d("Set Skip Video method Called");

		getActivity().runOnUiThread(new Runnable() {
			final Message msg = new Message();

			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				mHandler = new Handler() {
					public void handleMessage(Message msg) {

						switch (msg.arg1) {

						case 1:

							tellalinManager.setSkipVideo(shouldSkip);
							break;
						}
					}
				};

				msg.arg1 = 1;
				mHandler.sendMessage(msg);


			}
		});

	}

	/**
	 * Forwards the age string as given; no parsing or range check happens here.
	 */
	public void setTheAge(final String age) {

		Logger.d("SetAge called with age" + age);

		getActivity().runOnUiThread(new Runnable() {
			final Message msg = new Message();

			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				mHandler = new Handler() {
					public void handleMessage(Message msg) {

						switch (msg.arg1) {

						case 1:

							tellalinManager.setAge(age);
							break;
						}
					}
				};

				msg.arg1 = 1;
				mHandler.sendMessage(msg);


			}

		});

		// Logged right after scheduling, so "finished" appears before setAge has actually run on
		// the UI thread.
		Logger.d("SetAge finished with age" + age);

	}

	/**
	 * Each call posts a Runnable that queues one message on the main looper, so calls made one
	 * after another from the same thread reach the manager in that order.
	 */
	public void setTheBirthday(final String birthday) {
		getActivity().runOnUiThread(new Runnable() {
			final Message msg = new Message();

			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				mHandler = new Handler() {
					public void handleMessage(Message msg) {

						switch (msg.arg1) {

						case 1:

							tellalinManager.setBirthday(birthday);
							break;
						}
					}
				};

				msg.arg1 = 1;
				mHandler.sendMessage(msg);


			}

		});

	}

	/**
	 * @param content_type
	 * The user's content type, passed to the Tellalin manager.
	 */
	public void setTheContent_type(final String content_type) {

		// Same posting route as the other profile setters; the value reaches the manager only when
		// the UI thread handles the message.
		getActivity().runOnUiThread(new Runnable() {
			final Message msg = new Message();

			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				mHandler = new Handler() {
					public void handleMessage(Message msg) {

						switch (msg.arg1) {

						case 1:

							tellalinManager.setContent_type(content_type);
							break;
						}
					}
				};

				msg.arg1 = 1;
				mHandler.sendMessage(msg);


			}

		});

	}

	/**
	 * @param education_information
	 * The user's education information, passed to the Tellalin manager.
	 */
	
	public void setTheEducation_Information(final String education_information) {

		getActivity().runOnUiThread(new Runnable() {
			final Message msg = new Message();

			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				mHandler = new Handler() {
					public void handleMessage(Message msg) {

						switch (msg.arg1) {

						case 1:

							tellalinManager.setEducation_Information(education_information);
							break;
						}
					}
				};

				msg.arg1 = 1;
				mHandler.sendMessage(msg);


			}

		});

	}

	/**
	 * @param employment_status
	 * The user's employment status, passed to the Tellalin manager.
	 */
	
	public void setTheEmployment_Status(final String employment_status) {

		getActivity().runOnUiThread(new Runnable() {
			final Message msg = new Message();

			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				mHandler = new Handler() {
					public void handleMessage(Message msg) {

						switch (msg.arg1) {

						case 1:

							tellalinManager.setEmployment_Status(employment_status);
							break;
						}
					}
				};

				msg.arg1 = 1;
				mHandler.sendMessage(msg);


			}

		});

	}

	/**
	 * @param facebook_ID
	 * The user's Facebook ID, passed to the Tellalin manager.
	 */
	
	public void setTheFacebook_ID(final String facebook_ID) {

		getActivity().runOnUiThread(new Runnable() {
			final Message msg = new Message();

			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				mHandler = new Handler() {
					public void handleMessage(Message msg) {

						switch (msg.arg1) {

						case 1:

							tellalinManager.setFacebook_ID(facebook_ID);
							break;
						}
					}
				};

				msg.arg1 = 1;
				mHandler.sendMessage(msg);


			}

		});
	}

	/**
	 * @param location
	 * The user's location, passed to the Tellalin manager.
	 */
	
	public void setTheLocation(final String location) {

		getActivity().runOnUiThread(new Runnable() {
			final Message msg = new Message();

			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				mHandler = new Handler() {
					public void handleMessage(Message msg) {

						switch (msg.arg1) {

						case 1:

							tellalinManager.setLocation(location);
							break;
						}
					}
				};

				msg.arg1 = 1;
				mHandler.sendMessage(msg);


			}

		});

	}

	/**
	 * @param marital_status
	 * The user's marital status, passed to the Tellalin manager.
	 */
	
	public void setTheMarital_Status(final String marital_status) {

		getActivity().runOnUiThread(new Runnable() {
			final Message msg = new Message();

			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				mHandler = new Handler() {
					public void handleMessage(Message msg) {

						switch (msg.arg1) {

						case 1:

							tellalinManager.setMarital_Status(marital_status);
							break;
						}
					}
				};

				msg.arg1 = 1;
				mHandler.sendMessage(msg);


			}

		});

	}

	/**
	 * @param name
	 * The user's name, passed to the Tellalin manager.
	 */
	
	public void setTheName(final String name) {

		getActivity().runOnUiThread(new Runnable() {
			final Message msg = new Message();

			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				mHandler = new Handler() {
					public void handleMessage(Message msg) {

						switch (msg.arg1) {

						case 1:

							tellalinManager.setName(name);
							break;
						}
					}
				};

				msg.arg1 = 1;
				mHandler.sendMessage(msg);


			}

		});
	}

	/**
	 * @param nationality
	 * The user's nationality, passed to the Tellalin manager.
	 */
	
	public void setTheNationality(final String nationality) {

		getActivity().runOnUiThread(new Runnable() {
			final Message msg = new Message();

			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				mHandler = new Handler() {
					public void handleMessage(Message msg) {

						switch (msg.arg1) {

						case 1:

							tellalinManager.setNationality(nationality);
							break;
						}
					}
				};

				msg.arg1 = 1;
				mHandler.sendMessage(msg);


			}

		});
	}

	/**
	 * @param sex
	 * The user's sex, passed to the Tellalin manager.
	 */
	
	public void setSex(final String sex) {

		getActivity().runOnUiThread(new Runnable() {
			final Message msg = new Message();

			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				mHandler = new Handler() {
					public void handleMessage(Message msg) {

						switch (msg.arg1) {

						case 1:

							tellalinManager.setSex(sex);
							break;
						}
					}
				};

				msg.arg1 = 1;
				mHandler.sendMessage(msg);


			}

		});
	}

	/**
	 * @param twitter_handle
	 * The user's Twitter handle, passed to the Tellalin manager.
	 */
	
	public void setTheTwitter_Handle(final String twitter_handle) {

		getActivity().runOnUiThread(new Runnable() {
			final Message msg = new Message();

			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				mHandler = new Handler() {
					public void handleMessage(Message msg) {

						switch (msg.arg1) {

						case 1:

							tellalinManager.setTwitter_Handle(twitter_handle);
							break;
						}
					}
				};

				msg.arg1 = 1;
				mHandler.sendMessage(msg);


			}

		});

	}

	/**
	 * @param pubs
	 * Publisher-defined values, passed to the Tellalin manager.
	 */
	
	public void setThePubs(final String[] pubs) {
		
		// The whole array goes to the manager in one call; a null array is forwarded too, since
		// nothing here checks it.
		getActivity().runOnUiThread(new Runnable() {
			final Message msg = new Message();

			@Override
			public void run() {
				
				
				
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				mHandler = new Handler() {
					public void handleMessage(Message msg) {

						switch (msg.arg1) {

						case 1:

							tellalinManager.setPubs(pubs);
							break;
						}
					}
				};

				msg.arg1 = 1;
				mHandler.sendMessage(msg);


			}

		});
	}

	/**
	 * @param debug
	 * 
	 * This method is used to set whether you want to see Tellalin debug logs or
	 * not.
	 */

	public void setDebug(boolean debug) {
		Logger.d("set DEBUG method Called");

		// A static call that needs no instance, so it does not depend on tellalinManager;
		// initValues calls it with true.
		PokktManager.setDebug(debug);
	}

	public void showLog(String msg) {

		Logger.e(msg);
	}

	/**
	 * Sends a fixed "points,transactionId" payload to the literal method name
	 * "CoinResponseWithTransIDListener" rather than the configured name, so Unity's parsing can be
	 * checked without a real broadcast.
	 */
	public void testListener() {
		UnityPlayer.UnitySendMessage(gameObjectName,
				"CoinResponseWithTransIDListener", "500,123456");

	}

	/************ Broadcast receiver to register call backs **************/

	private class TellalinCallBackReceiver extends BroadcastReceiver {

		/**
		 * Reads the coin_status, coins, transaction_id and message extras as strings. Status "1"
		 * adds coins to points and reports the new total; any other status reports "0" and shows
		 * the message to the user.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				// Intents without extras are ignored; the action is compared only after this
				// check.
				if (intent.getExtras() != null) {
					if (intent.getAction().equals("tellalin_receiver")) {

						Bundle b = intent.getExtras();

						String coin_status = b.getString("coin_status");
						String coins = b.getString("coins");
						String transaction_id = b.getString("transaction_id");
						String message = b.getString("message");
						Logger.e("TellalinCallBackReceiver");

						// A missing coin_status throws here, and a non-numeric coins value makes
						// parseInt throw; both end in the catch below, so Unity gets no message
						// and points is unchanged.
						if (coin_status.equals("1")) {
							// Example: points 200 and coins "50" give 250, which is the value
							// Unity then receives.
							points = points + Integer.parseInt(coins);

							// A missing transaction_id throws here after points has already been
							// increased, so the total grows but Unity is not told.
							if (!transaction_id.equals("")) {

								Logger.e("------------------------------------"
										+ coinsResponseWithTransIDListenerMethodName);
								// The payload joins the running total and the transaction id with
								// a comma, for example "250,abc", while the toast shows only this
								// broadcast's coins, for example 50.
								UnityPlayer.UnitySendMessage(gameObjectName,
										coinsResponseWithTransIDListenerMethodName, points + "," + transaction_id);

								Toast.makeText(
										getActivity(),
										"Points earned "
												+ coins
												+ " with transaction id "
												+ transaction_id,
										Toast.LENGTH_LONG).show();

							} else {

								Logger.e("------------------------------------"
										+ coinsResponseListenerMethodName);
								// Without a transaction id only the total is sent, as text, for
								// example "250".
								UnityPlayer.UnitySendMessage(gameObjectName,
										coinsResponseListenerMethodName, ""+points);
								Toast.makeText(getActivity(),
										"Points earned " + coins,
										Toast.LENGTH_LONG).show();

							}

						} else {

							Logger.e("------------------------------------"
									+ coinsResponseFailedListenerMethodName);
							// Reports "0" to Unity and leaves points as it was.
							UnityPlayer.UnitySendMessage(gameObjectName,
									coinsResponseFailedListenerMethodName, "0");
							Toast.makeText(getActivity(),
									"Request not successful :" + message,
									Toast.LENGTH_LONG).show();

						}

					}
				}
			} catch (Exception e) {
				// Any exception from the steps above is only logged, so a malformed broadcast
				// never reaches Unity.
				Logger.e("inside Sam 4 : " + e.getMessage());
			}
		}

	}

}
