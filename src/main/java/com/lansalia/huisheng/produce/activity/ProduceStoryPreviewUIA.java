/*
 * Shows a full-screen, page-flipping preview of story pages passed in the intent, playing each
 * page's audio and turning to the next page when that audio ends. initData reads the page list,
 * start position and sound flag, hands PreviewAdapter to the FlipView and installs a flip listener
 * that resets the single shared MediaPlayer and prepares the new page's audio. initMediaPlayer
 * creates that player once, starts it when preparation finishes and advances the page on
 * completion. currentIndex links the flip and completion callbacks, while finishing and
 * exitRequested, set together by the back button and the back key, stop further preparing or
 * advancing as the page closes.
 */
package com.lansalia.huisheng.produce.activity;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.play.AudioPlayState;
import com.lansalia.huisheng.play.view.GestureImageView;
import com.lansalia.huisheng.produce.bean.ProduceStoryPicBean;
import com.lansalia.huisheng.tools.ScreenUtils;
import com.lansalia.huisheng.vadatools.tools.ImageLoader;

import java.io.IOException;
import java.util.List;

import se.emilsjolander.flipview.FlipView;

/**
 * 制作故事预览页面
 *
 */
public class ProduceStoryPreviewUIA extends BaseActivity {
	private LinearLayout keepLayout;
	private FlipView flipView;
	private LinearLayout settingLayout;
	private ImageView settingIcon;
	private ProgressBar settingProgress;

	private List<ProduceStoryPicBean> storyPics;
	private int startPosition;
	private PreviewAdapter adapter;
	/**
	 * Shared by every page: true shows the text image, false hides it and loads the picture
	 * instead. A single tap on any page flips it.
	 */
	private boolean showTextImage = true;
	/**
	 * Recomputed for each page in getView and also written by each new ViewHolder, so the last
	 * binding wins.
	 */
	private int pageWidth;
	private int pageHeight;

	private boolean landscape = false;
	private int screenWidth;
	private float screenRatio;
	private float maxRatio;

	private MediaPlayer mediaPlayer;
	private boolean exitRequested = false;

	//界面销毁时，阻止mediaPlayer音频进行prepare操作
	private boolean finishing = false;
	//是否开启翻书音效
	private boolean soundEnabled = false;

	/**
	 * Page last flipped to, written by the flip listener and read by the completion listener to
	 * choose the next page.
	 */
	private int currentIndex = 0;

	@Override
	public int getLayoutId() {
		// The window flags are set here, before the layout id is returned, keeping the screen on,
		// hiding the status bar and marking the window secure, which blocks screenshots.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		removePlaceholderView();
		return R.layout.play_uia;
	}

	@Override
	public void initViews() {
		keepLayout = (LinearLayout) findViewById(R.id.keep_lay);
		flipView = (FlipView) findViewById(R.id.flip_view);
		settingLayout = (LinearLayout) findViewById(R.id.setting_main_lay);
		settingIcon = (ImageView) findViewById(R.id.setting_ico);
		settingProgress = (ProgressBar) findViewById(R.id.setting_progress);
		// 隐藏公共头部启用栏和收藏栏
		settingLayout.setVisibility(View.GONE);
		keepLayout.setVisibility(View.GONE);
		ScreenUtils.setFullScreen(this);
	}

	@Override
	public void initData() {
		// The "preview" extra must be present and non-empty. Both the adapter and
		// initMediaPlayer index it without a null check.
		storyPics = (List<ProduceStoryPicBean>) getIntent().getSerializableExtra("preview");
		startPosition = getIntent().getIntExtra("position", 0);
		soundEnabled = getIntent().getBooleanExtra("sound", false);

		// The adapter is created only once, so a repeated initData keeps the same instance.
		if (adapter == null) {
			adapter = new PreviewAdapter();
		}

		if (soundEnabled) {
			flipView.setPlayBookSound(true);
		}
		flipView.setAdapter(adapter);
		flipView.a(startPosition);
		flipView.setOnFlipListener(new FlipView.OnFlipListener() {
			@Override
			public void onFlippedToPage(FlipView v, int position, long id) {
				currentIndex = position;
				if (!finishing) {
					// reset returns the player to the idle state that setDataSource requires. A
					// page with an empty URL is left reset, so it stays silent and never fires the
					// completion listener, and auto-advance stops on that page.
					mediaPlayer.reset();
					if (!TextUtils.isEmpty(storyPics.get(position).getAudioUrl())) {
						if (!exitRequested) {
							try {
								mediaPlayer.setDataSource(storyPics.get(position).getAudioUrl());
								// prepareAsync returns at once. Playback itself begins
								// in the OnPreparedListener set in initMediaPlayer.
								mediaPlayer.prepareAsync();
							} catch (IOException e) {
								// On a failed data source the page simply has no audio and does
								// not auto-advance.
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
		initMediaPlayer();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landscape = true;
		} else {
			landscape = false;
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void initMediaPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (!finishing) {
						// The last page never advances: with 5 pages, index 4 fails 4 < 4 and
						// playback just ends.
						if (currentIndex < storyPics.size() - 1) {
							// 当前页音频播放完毕，翻到下一页
							AudioPlayState.reset();
							flipView.b((currentIndex + 1));
						}
					}
				}
			});
			// Only the start page's audio is prepared here; every later page is prepared by the
			// flip listener.
			if (!TextUtils.isEmpty(storyPics.get(startPosition).getAudioUrl())) {
				try {
					mediaPlayer.setDataSource(storyPics.get(startPosition).getAudioUrl());
					mediaPlayer.prepareAsync();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class PreviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return storyPics.size();
		}

		/**
		 * getItem and getItemId both return the position itself; pages carry no other identity
		 * here.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.produce_story_preview_uia, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (landscape) {
				screenWidth = ScreenUtils.getScreenWidth(context);
				pageHeight = ScreenUtils.getScreenHeight(context);
				// Both operands are ints, so the quotient is truncated before it becomes a float.
				// 2340 by 1080 gives 2, which meets maxRatio and yields width 1080 * 18 / 9 =
				// 2160; 1920 by 1080 gives 1, so width is 1080 * 16 / 9 = 1920.
				screenRatio = screenWidth / pageHeight;
				maxRatio = 2.0f;
				if (screenRatio == maxRatio || screenRatio > maxRatio) {
					pageWidth = pageHeight * 18 / 9;
				} else {
					pageWidth = pageHeight * 16 / 9;
				}
			} else {
				// Portrait uses the full screen width with a 16:9 height, truncated: a width of
				// 1080 gives 607.
				pageWidth = ScreenUtils.getScreenWidth(context);
				pageHeight = pageWidth * 9 / 16;
			}

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pageWidth, pageHeight);
			params.gravity = Gravity.CENTER;
			// The picture and text image get the same centered size, so the text overlays the
			// picture exactly.
			holder.pictureView.setLayoutParams(params);
			holder.textImage.setLayoutParams(params);
			// Page numbers are 1-based: position 2 of 10 pages reads 3 / 10.
			holder.pageNumber.setText((position + 1) + " / " + storyPics.size());

			// In text mode only the text image is loaded; the picture is loaded only while the
			// text is hidden.
			if (showTextImage) {
				ImageLoader.loadImage(context, storyPics.get(position).getTextImg(), holder.textImage);
				holder.textImage.setVisibility(View.VISIBLE);
			} else {
				holder.textImage.setVisibility(View.GONE);
				ImageLoader.loadImage(context, storyPics.get(position).getPicImg(), holder.pictureView);
			}

			holder.pictureView.setControlStateListener(new GestureImageView.DirectionControlListener() {
				@Override
				public void singleClick() {
					if (showTextImage) {
						showTextImage = false;
					} else {
						showTextImage = true;
					}
					// Rebinds every page so the new mode applies to all of them, not just the
					// tapped one.
					adapter.notifyDataSetChanged();
				}
				@Override
				public void upSlide() {
				}

				@Override
				public void downSlide() {
				}

				@Override
				public void leftSlide() {
				}

				@Override
				public void rightSlide() {
				}

				@Override
				public void leftDownSlide(float distance) {
				}

				@Override
				public void rightDownSlide(float distance) {
				}

				@Override
				public void leftUpSlide(float distance) {
				}

				@Override
				public void rightUpSlide(float distance) {
				}

				@Override
				public void longClick() {
				}

				@Override
				public void doubleClick() {
				}
			});

			holder.backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both flags are set before reset, so the completion and flip callbacks cannot
					// prepare or advance audio while the page closes.
					exitRequested = true;
					finishing = true;
					mediaPlayer.reset();
					finish();
				}
			});

			return convertView;
		}

		class ViewHolder {
			private GestureImageView pictureView;
			private ImageView textImage;
			private ImageView backButton;
			private TextView pageNumber;

			public ViewHolder(View view) {
				// The constructor also resets the outer page size to the portrait values, which
				// getView then overwrites for the bound page.
				pictureView = (GestureImageView) view.findViewById(R.id.image_play);
				textImage = (ImageView) view.findViewById(R.id.image_text);
				backButton = (ImageView) view.findViewById(R.id.audio_back);
				pageNumber = (TextView) view.findViewById(R.id.audio_page_num);
				pageWidth = ScreenUtils.getScreenWidth(context);
				pageHeight = pageWidth * 9 / 16;
			}

		}
	}

	@Override
	public void initListeners() {

	}

	@Override
	protected void onStop() {
		super.onStop();
		// A reset player cannot be started again without setDataSource and prepare. Those only happen on
		// the next flip.
		mediaPlayer.reset();
	}

	@Override
	protected void onDestroy() {
		// Release frees the player's resources; this is its last use in the class.
		mediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button, and returning true keeps the default back handling from also
		// running.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			exitRequested = true;
			finishing = true;
			mediaPlayer.reset();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
