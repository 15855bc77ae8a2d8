/*
 * Plays back the current recording in a bottom dialog with a seconds label, then lets the user
 * discard it or confirm it. onCreate reads the duration and dating flag from the arguments, takes
 * the file path from the shared RecordMp3Util and creates a MediaPlayer. onCreateDialog builds the
 * views and a main-looper handler. While audio plays, a static task on a scheduled pool raises a
 * static counter each second and posts it to the static handler, which updates the label and stops
 * playback once the counter passes the duration. Confirm posts EventOnRecordFinish and uploads the
 * file when the dating flag is set, cancel deletes the recording, and onDismiss cancels the timer
 * and releases the player.
 */
package cn.calsaza.uikit.ui.post;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.post.record.RecordMp3Util;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class RecordPlayDialogFragment extends DialogFragment {
	private final String TAG = RecordPlayDialogFragment.class.getSimpleName();
	private static final String EXTRA_IS_DATING_VOICE_INTRO = "cn.calsaza.nativeui.post.widget.RecordPlayDialogFragment.isDatingVoiceIntro";
	private static final String EXTRA_RECORD_TIME = "cn.calsaza.nativeui.post.widget.RecordPlayDialogFragment.recordTime";
	private static final int MSG_UPDATE_COUNTDOWN = 110;
	private static final int MSG_STOP_PLAY = 111;

	private boolean mIsPlaying = false;
	private boolean mIsPlayEver = false;
	private boolean mIsDatingVoiceIntro = false;
	private ScheduledFuture countDownFuture;
	private String mRecordPath;
	// 试听时长
	private static int mRecordDuration = 0;
	/**
	 * Elapsed seconds of the current playback. It is static so the static task can reach it, which
	 * means all instances share it. Every stop path resets it to 0.
	 */
	private static int mCountDown = 0;
	private RecordMp3Util mRecordInstance;
	private MediaPlayer mRecordPlayer;
	// UI
	private TextView mCancelTV;
	private TextView mConfirmTV;
	private TextView mRecordTimeTV;
	private ImageView mRecordPlayIV;
	/**
	 * Static so the static countdown task can post to it. onCreateDialog replaces it each time it
	 * runs, so the task posts to the handler of the most recently built dialog.
	 */
	private static RecordPlayHandler handler;
	/**
	 * Runs on a pool thread, so it only posts messages and never touches views. With a duration of
	 * 3 and ticks at 0, 1, 2 and 3 s, it posts 1, 2 and 3. At the fourth tick the count becomes 4,
	 * which exceeds 3, so the task resets the count to 0 and posts MSG_STOP_PLAY.
	 */
	private static final Runnable mUpdateRecordCountDownTask = new Runnable() {
		@Override
		public void run() {
			mCountDown++;
			if (mCountDown > mRecordDuration) {
				mCountDown = 0;
				handler.sendEmptyMessage(MSG_STOP_PLAY);
				return;
			}

			Message message = new Message();
			message.what = MSG_UPDATE_COUNTDOWN;
			// The count is autoboxed to an Integer, and the handler unboxes it with an int cast.
			message.obj = mCountDown;
			handler.sendMessage(message);
		}
	};

	public static RecordPlayDialogFragment newInstance(boolean isDatingVoiceIntro, int recordDuration) {
		RecordPlayDialogFragment fragment = new RecordPlayDialogFragment();

		Bundle bundle = new Bundle();
		bundle.putBoolean(EXTRA_IS_DATING_VOICE_INTRO, isDatingVoiceIntro);
		bundle.putInt(EXTRA_RECORD_TIME, recordDuration);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData();
		// The path comes from RecordMp3Util. setRecordPath throws when that path is empty, so
		// onCreate fails without a recording file.
		mRecordInstance = RecordMp3Util.getInstance(getActivity().getApplicationContext());
		mRecordPlayer = new MediaPlayer();
		setRecordPath(mRecordInstance.getRecordFilePath());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = dialog.getWindow();
		ViewGroup container = window != null ? (ViewGroup) window.getDecorView() : null;
		View view = LayoutInflater
				.from(getActivity())
				.inflate(R.layout.view_play_record, container, false);
		handler = new RecordPlayHandler(Looper.getMainLooper(), this);
		initView(view);
		refreshText();

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		setLocation(dialog);
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops pending countdown and stop messages so that none reach a destroyed fragment.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		handler.removeCallbacksAndMessages(null);
		// The countdown is cancelled before the player is released.
		ScheduleThreadPoolManager.getInstance().cancelTask(countDownFuture);

		// When playback never started, the player is released and super.onDismiss is called in
		// both branches.
		if (!mIsPlayEver) {
			mRecordPlayer.reset();
			mRecordPlayer.release();
			mRecordPlayer = null;
			super.onDismiss(dialog);
		} else {
			if (mRecordPlayer != null) {
				// stop() is called only while playing. After playback ends through MSG_STOP_PLAY,
				// the player is already stopped and reset.
				if (mIsPlaying) {
					mRecordPlayer.stop();
				}

				mRecordPlayer.reset();
				mRecordPlayer.release();
				mRecordPlayer = null;
			}

			super.onDismiss(dialog);
		}
	}

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mRecordDuration = bundle.getInt(EXTRA_RECORD_TIME);
			mIsDatingVoiceIntro = bundle.getBoolean(EXTRA_IS_DATING_VOICE_INTRO, false);
		}
	}

	private void initView(View view) {
		mCancelTV = view.findViewById(R.id.tv_cancel);
		mCancelTV.setOnClickListener(view1 -> {
			// Repeats the stop sequence of the play button's second branch: clears the flag and
			// counter, stops the player, restores the start icon and label, and cancels the timer.
			if (mIsPlaying) {
				mIsPlaying = false;
				mCountDown = 0;
				stopPlay();
				mRecordPlayIV.setImageResource(R.drawable.img_record_start);
				setRecordTime(mRecordDuration);
				ScheduleThreadPoolManager.getInstance().cancelTask(countDownFuture);
			}

			// The recording is deleted whether or not it was ever played.
			mRecordInstance.deleteRecord();
			dismiss();
		});

		mConfirmTV = view.findViewById(R.id.tv_confirm);
		mConfirmTV.setOnClickListener(view12 -> {
			if (mIsPlaying) {
				mIsPlaying = false;
				mCountDown = 0;
				stopPlay();
				mRecordPlayIV.setImageResource(R.drawable.img_record_start);
				setRecordTime(mRecordDuration);
				ScheduleThreadPoolManager.getInstance().cancelTask(countDownFuture);
			}

			// This event also closes RecordDialogFragment while it is registered. The path is read
			// again from RecordMp3Util, not taken from mRecordPath.
			EventBus.getDefault().post(new EventOnRecordFinish(mRecordDuration, mRecordInstance.getRecordFilePath()));
			if (mIsDatingVoiceIntro) {
				uploadDatingVoiceIntro(mRecordInstance.getRecordFilePath());
			}
			dismiss();
		});

		mRecordTimeTV = view.findViewById(R.id.tv_record_duration);
		setRecordTime(mRecordDuration);

		mRecordPlayIV = view.findViewById(R.id.iv_record_play);
		mRecordPlayIV.setOnClickListener(view13 -> {
			// Set on every tap, so onDismiss takes the branch that stops a playing player.
			mIsPlayEver = true;
			if (!mIsPlaying) {
				mIsPlaying = true;
				play();
				// play() clears mIsPlaying when the file cannot be prepared, so the icon and timer
				// stay untouched.
				if (!mIsPlaying) {
					return;
				}
				mRecordPlayIV.setImageResource(R.drawable.bitmap_record_play);
				setRecordTime(mRecordDuration);

				// With an initial delay of 0, the first tick fires at once. With a 15 s recording,
				// the label shows 15 and then 01 right away, counting up from there.
				countDownFuture = ScheduleThreadPoolManager.getInstance().scheduleWithFixedDelay(mUpdateRecordCountDownTask, 0, 1, TimeUnit.SECONDS);
			} else {
				mIsPlaying = false;
				mCountDown = 0;
				stopPlay();
				mRecordPlayIV.setImageResource(R.drawable.img_record_start);
				setRecordTime(mRecordDuration);

				ScheduleThreadPoolManager.getInstance().cancelTask(countDownFuture);
			}
		});
	}

	private void refreshText() {
		if (getActivity() == null) {
			return;
		}

		// Button text comes from stored multi-language JSON. If it parses to null or has no site
		// config, the buttons keep their layout text. A null text value sets an empty label.
		String data = MultiLanguageUtils.getMultiLanguageJson(getActivity());
		Gson gson = new Gson();
		MultiLanguageTextResp multiLanguageTextResp = gson.fromJson(data, MultiLanguageTextResp.class);
		TextSiteConfigResp siteConfigResp = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
		if (siteConfigResp == null) {
			return;
		}

		mCancelTV.setText(siteConfigResp.getTextCancel() == null ? "" : siteConfigResp.getTextCancel());
		mConfirmTV.setText(siteConfigResp.getTextConfirm() == null ? "" : siteConfigResp.getTextConfirm());
	}

	private void setLocation(Dialog dialog) {
		Window window = dialog.getWindow();
		if (window == null) {
			return;
		}

		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Anchored to the bottom at full width. The height comes from the layout and the dialog
		// style.
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParams);
	}

	private void setRecordPath(String path) {
		if (TextUtils.isEmpty(path)) {
			// TextUtils.isEmpty covers both null and "", so an empty path also throws.
			throw new NullPointerException("recordPath cannot be null");
		}

		mRecordPath = path;
	}

	/**
	 * After an IOException the player is reset and playback is not started.
	 */
	private void play() {
		if (mRecordPlayer == null) {
			return;
		}

		try {
			// setDataSource needs an idle player. Every stop path calls reset so that the next tap
			// can set the source again.
			mRecordPlayer.setDataSource(mRecordPath);
			mRecordPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			mRecordPlayer.reset();
			mIsPlaying = false;
			return;
		}
		mRecordPlayer.start();
	}

	private void stopPlay() {
		if (mRecordPlayer != null) {
			mRecordPlayer.stop();
			mRecordPlayer.reset();
		}
	}

	private void setRecordTime(int time) {
		// Pads single digits, so 5 shows as "05" and 12 as "12".
		if (time < 10) {
			mRecordTimeTV.setText(getActivity().getString(R.string.record_time, "0" + time));
		} else {
			mRecordTimeTV.setText(getActivity().getString(R.string.record_time, String.valueOf(time)));
		}
	}

	private void uploadDatingVoiceIntro(String recordPath) {
		// Reads the whole file into memory on the calling thread. Nothing is uploaded when the
		// file cannot be read or no account info is available.
		byte[] recordData = FileKit.fileToStream(recordPath);
		if (recordData == null) {
			return;
		}

		HNUserInfo user = AccountUtils.getHNUserInfo();
		if (user == null) {
			return;
		}

		// The user id is stored as a string and must parse as an int. A non-numeric id throws
		// NumberFormatException here.
		int userId = Integer.parseInt(user.getUserId());
		HNClientFactory clientFactory = new HNClientFactory();
		clientFactory.uploadDatingRecord(userId, recordData, new HNCallback<Void, HNError>() {
			@Override
			public void onSuccess(Void data) {
				Log.e(TAG, "post voice recommend  success");
			}

			@Override
			public void onFail(HNError error) {
				Logger.i(TAG + ", uploadDatingRecord failed, errCode:" + error.code() + "  errMsg:" + error.msg());
			}
		});
	}

	private static class RecordPlayHandler extends HNWeakHandler<RecordPlayDialogFragment> {
		RecordPlayHandler(Looper looper, RecordPlayDialogFragment context) {
			super(looper, context);
		}

		@Override
		protected void handleMessage(RecordPlayDialogFragment dialogFragment, Message msg) {
			switch (msg.what) {
				case MSG_UPDATE_COUNTDOWN:
					// Uses the same zero padding as setRecordTime.
					int time = (int) msg.obj;
					if (time < 10) {
						dialogFragment.mRecordTimeTV.setText(dialogFragment.getString(R.string.record_time, "0" + time));
					} else {
						dialogFragment.mRecordTimeTV.setText(dialogFragment.getString(R.string.record_time, String.valueOf(time)));
					}
					break;
				case MSG_STOP_PLAY:
					// Cleared before the player check, so the next tap on the play icon starts
					// playback again.
					dialogFragment.mIsPlaying = false;

					if (dialogFragment.mRecordPlayer != null) {
						ScheduleThreadPoolManager.getInstance().cancelTask(dialogFragment.countDownFuture);
						dialogFragment.mRecordPlayer.stop();
						dialogFragment.mRecordPlayer.reset();
					}

					dialogFragment.mRecordPlayIV.setImageResource(R.drawable.img_record_start);
					break;
			}
		}
	}

}
