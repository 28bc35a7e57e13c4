/*
 * Extends WebView with a drawn offline screen, a load-progress indicator and a URL-command channel
 * for page scripts. The constructors run initSettings. It configures the settings, installs an
 * internal WebViewClient and a JsBridge, and picks the cache mode from current connectivity. That
 * client moves errorState to 2 on a load error or a disconnect command, retryLoad sets it to 1,
 * and a retried page that finishes sets it back to 0. onDraw paints the error image, message and
 * retry button instead of the page while the state is 1 or 2, and a touch release triggers a
 * retry. notifyLoadStart and notifyLoadEnd show and hide progress, through WebViewDialogListener
 * when one is set.
 */
package com.ellaza.feature_webview_lib.base;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.feature_webview_lib.R;
import com.ellaza.feature_webview_lib.webview.DeviceUtils;
import com.ellaza.feature_webview_lib.webview.IntentLauncher;
import com.ellaza.feature_webview_lib.webview.ProgressDialogUtil;

import java.lang.reflect.Field;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class BaseWebView extends WebView {

	// Default for netErrorImg, the bitmap drawn above the offline message.
	private static final int DEFAULT_NET_ERROR_IMG = R.drawable.no_net;

	// Last URL passed to loadUrl; getUrl returns this instead of the page actually shown, so
	// navigation not started through loadUrl does not change it.
	private String url;

	// Bounds of the retry button, recomputed on every error-screen draw; it stays null until the
	// first such draw, and onTouchEvent checks for that before hit-testing.
	private Rect btnRect;

	private Drawable netErrorDrawable;

	private int btnSize;

	private int textSize;

	private int textColor;

	private int btnColor;

	// Created lazily by initResources, whose null check on it makes the resource loading run once;
	// the same paint draws the bitmap, the message and the button label.
	private TextPaint textPaint;

	private int textMarginTop;

	private int btnMarginTop;

	private int btnBgWidth;

	private int btnBgHeight;

	private String retryText;

	private String infoText;

	private ActivityConfigChangeListener activityConfigListener;

	private WebViewDialogListener dialogListener;

	private WebLoadStateListener loadStateListener;

	private WebViewClient webViewClient;

	// Cleared for good once a file: URL is loaded, which silences both notifyLoadStart and
	// notifyLoadEnd for this view.
	private boolean pageLoadEnabled = true;

	private int netErrorImg = DEFAULT_NET_ERROR_IMG;

	// When false, onDraw in an error state draws nothing at all, neither the error screen nor the
	// page.
	private boolean drawOnError = true;

	public void setDrawOnError(boolean drawOnError) {
		this.drawOnError = drawOnError;
	}

	// 0 normal, 2 failed, 1 retrying after a failure; only 0 lets the page itself draw.
	private int errorState = 0;

	// 0 before any load, 1 while progress is shown, 2 after it was hidden; it only ever advances,
	// so progress is shown at most once per view.
	private int loadPhase = 0;

	private int[] pressedState = new int[]{android.R.attr.state_pressed};

	private int[] emptyState = new int[]{};

	// State applied to the retry button drawable on the next draw; onTouchEvent switches it
	// between pressedState and emptyState.
	private int[] drawableState = emptyState;

	public Context context;

	// Values sent to WebLoadStateListener: ERROR from onReceivedError or the disconnect command,
	// RETRYING from retryLoad, OK only when a retried page finishes.
	public enum WebLoadState {
		OK,//主要是加载页面成功，如果是重新加载成功错误提示没显示，所以需要这个状态
		ERROR, // 加载出错
		RETRYING // 重试
	}

	public BaseWebView(Context context) {
		super(context);
		this.context = context;
		initSettings();
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initSettings();
	}

	public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initSettings();
	}

	private void initResources() {
		if (textPaint == null) {
			textPaint = new TextPaint();
			btnRect = new Rect();
			Resources res = getResources();
			textSize = res
					.getDimensionPixelSize(R.dimen.webview_nonet_text_size);
			btnMarginTop = res
					.getDimensionPixelSize(R.dimen.webview_nonet_btn_marin_top);
			textMarginTop = res
					.getDimensionPixelSize(R.dimen.webview_nonet_text_marin_top);
			btnBgWidth = res
					.getDimensionPixelSize(R.dimen.webview_nonet_btn_bg_width);
			btnBgHeight = res
					.getDimensionPixelSize(R.dimen.webview_nonet_btn_bg_height);
			btnSize = res.getDimensionPixelSize(R.dimen.webview_nonet_btn_size);
			textColor = res.getColor(R.color.webview_not_net_text_color);
			btnColor = res.getColor(R.color.webview_not_net_btn_color);
			retryText = res.getString(R.string.not_network_try_again);
			infoText = res.getString(R.string.not_network_info);
			netErrorDrawable = res
					.getDrawable(R.drawable.bg_blue_stroke_button);
		}
	}

	public Context getMyContext()
	{
		return  this.context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Both the failed and the retrying state keep the error screen up, so after a retry the
		// page shows only once onPageFinished resets errorState to 0.
		if (errorState == 1 || errorState == 2) {
			if (drawOnError) {
				initResources();
				int width = getWidth();
				int height = getHeight();
				// Decoded on every error-state draw from netErrorImg, so a changed image takes
				// effect on the next draw.
				Bitmap netBmp = BitmapUtil.decodeResourceWithHP(getResources(), netErrorImg);
				// Centred horizontally and placed a quarter of the way down: a 1080x1600 view and
				// a 400x300 bitmap give left 340 and top (1600-300)/4 = 325.
				int left = (width - netBmp.getWidth()) / 2;
				int top = (height - netBmp.getHeight()) / 4;

				canvas.drawBitmap(netBmp, left, top, textPaint);
				textPaint.setColor(textColor);
				textPaint.setTextSize(textSize);

				float textWidth = textPaint.measureText(infoText);
				canvas.drawText(infoText, (width - textWidth) / 2, top + netBmp.getHeight()
						+ textMarginTop, textPaint);

				left = (width - btnBgWidth) / 2;
				int right = left + btnBgWidth;
				// The button top is btnMarginTop below the bitmap's bottom edge, measured from the
				// bitmap and not from the message.
				top += netBmp.getHeight() + btnMarginTop;
				int bottom = top + btnBgHeight;
				btnRect.set(left, top, right, bottom);

				netErrorDrawable.setState(drawableState);
				netErrorDrawable.setBounds(btnRect);
				netErrorDrawable.draw(canvas);

				textPaint.setColor(btnColor);
				textPaint.setTextSize(btnSize);
				textWidth = textPaint.measureText(retryText);
				// Vertical centre of the button plus the baseline offset centres the label inside
				// btnRect; the text size is set first because getTextBaseline depends on it.
				top += btnBgHeight / 2 + getTextBaseline(textPaint);
				canvas.drawText(retryText, (width - textWidth) / 2, top, textPaint);
			}
		} else {
			super.onDraw(canvas);
		}
	}

	/**
	 * 计算文字的基线偏移。 <br>
	 * <br>
	 * 切记计算基线之前，先设置好TextSize.
	 *
	 * @param paint 画笔
	 * @return 基线偏移
	 */
	public int getTextBaseline(TextPaint paint) {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// Half the glyph height minus the descent is how far the baseline lies below the text's
		// visual centre: ascent -20 and descent 5 give 25/2 - 5 = 7 with integer division.
		return (metrics.descent - metrics.ascent) / 2 - metrics.descent;
	}

	public int getNetErrorImg() {
		return netErrorImg;
	}

	public void setNetErrorImg(int netErrorImg) {
		this.netErrorImg = netErrorImg;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean retValue = true;
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		int action = event.getAction();
		// The button looks pressed only while the finger is down or moving inside it; a release or
		// any touch outside clears it.
		if (btnRect != null && btnRect.contains(x, y)) {
			switch (action) {
				case MotionEvent.ACTION_UP:
					drawableState = emptyState;
					break;
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					drawableState = pressedState;
					break;
				default:
					drawableState = emptyState;
					break;
			}
		} else {
			drawableState = emptyState;
		}
		// Redraws on every touch so the button state appears at once, even outside an error state.
		invalidate();
		// Any release, inside the button or not, attempts a retry; if retryLoad reloads, the event
		// is consumed and WebView does not see the release.
		if (action == MotionEvent.ACTION_UP && retryLoad()) {
			// 已重新加载，事件已消费
		} else {
			retValue = super.onTouchEvent(event);
		}
		return retValue;
	}

	public boolean retryLoad() {
		boolean retVal = false;
		// Retries only from the failed state and only with a network; in the retrying state a
		// second tap does nothing, so reloads do not stack.
		if (errorState == 2 && NetUtil.isNetLinked(context)) {
			if (loadStateListener != null) {
				loadStateListener.onLoadStateChanged(WebLoadState.RETRYING);
			}
			// Set before reload so that onPageFinished for the reloaded page reports OK and
			// returns to state 0.
			errorState = 1;
			this.reload();
			retVal = true;
		}
		return retVal;
	}

	/**
	 * WebView设置
	 */
	public void initSettings() {

		this.setHorizontalScrollBarEnabled(false);
		// 滚动条样式
		this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		WebSettings websettings = this.getSettings();
		websettings.setAllowFileAccess(true);
		// 支持js
		websettings.setJavaScriptEnabled(true);
		// 调整到适合webview的大小,不过尽量在<meta>标签里设置
		websettings.setUseWideViewPort(true);
		// 设置加载进来的页面自适应手机屏幕
		websettings.setLoadWithOverviewMode(true);
		// 支持缩放
		websettings.setSupportZoom(true);
		// 支持放大缩小
		websettings.setBuiltInZoomControls(true);
		// 设置默认编码
		websettings.setDefaultTextEncodingName("utf-8");
		// 默认缩放模式
		websettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

		// 设置支持DomStorage
		websettings.setDomStorageEnabled(true);

		// HTML5 缓存支持
		websettings.setAppCacheMaxSize(1024 * 1024 * 8);
		// The HTML5 app cache lives in the app's cache directory and is capped at 8 MB.
		websettings.setAppCachePath(context.getCacheDir().getAbsolutePath());
		websettings.setAllowFileAccess(true);
		websettings.setAppCacheEnabled(true);

		// 获取触摸焦点
		requestFocus();
		this.requestFocusFromTouch();
		websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// 如果没有网络，优先从缓存加载
		if (NetUtil.isNetLinked(context)) {
			websettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			websettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		websettings.setDomStorageEnabled(true);

		// Installs the internal client first, so a client later passed to setWebViewClient is
		// chained after it as the second client.
		initWebViewClient();
		initChromeClient();

		addJavascriptInterface(new JsBridge(BaseWebView.this, context),
				"mapbar");

		this.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {
				// Downloads are not handled in the view; the URL is handed to IntentLauncher as a
				// view action.
				new IntentLauncher(context).buildIntent(
						IntentLauncher.ACTION_VIEW, url).start();

			}
		});

		this.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					// Copies the current scale into WebView's private default-scale field by
					// reflection so focus changes keep the zoom; any failure, such as the field
					// not existing, is ignored.
					float scale = getScale();
					// 通过反射把当前缩放比例设为默认缩放比例
					Field field = WebView.class
							.getDeclaredField("mDefaultScale");
					field.setAccessible(true);
					field.setFloat(BaseWebView.this, scale);
					requestLayout();
					invalidate();
				} catch (Exception e) {
				}
			}
		});

		LayoutUtils.proportional();
	}

	private void initChromeClient() {
		setWebChromeClient(new WebChromeClient());
	}

	@Override
	public void loadUrl(String url) {
		// 使用file协议的时候表示加载本地主要是离线情况下，这时不会有loading提示
		if (url != null) {
			String[] tempUrl = url.split(":");
			if (tempUrl[0].equalsIgnoreCase("file")) {
				pageLoadEnabled = false;
			}
		}
		this.url = url;
		// Stored before loading so that getUrl and JsBridge storage already see the new URL during
		// the load.
		super.loadUrl(this.url);
	}

	@Override
	public String getUrl() {
		return this.url;
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		// The first client is stored as is; each later one wraps the current client in a
		// ChainedWebViewClient with the new one second, so clients nest instead of replacing each
		// other.
		if (webViewClient == null) {
			webViewClient = client;
		} else {
			webViewClient = new ChainedWebViewClient(webViewClient, client);
		}
		super.setWebViewClient(webViewClient);
	}

	public synchronized void notifyLoadStart() {
		// Synchronized with notifyLoadEnd so the phase check and update happen together; only a
		// start in phase 0 shows progress.
		if (0 == loadPhase && pageLoadEnabled) {
			if (dialogListener == null) {
				ProgressDialogUtil.showProgress(context, true);
			} else {
				dialogListener.onShowProgress();
			}
			loadPhase = 1;
		}
	}

	public synchronized void notifyLoadEnd() {
		if (1 == loadPhase && pageLoadEnabled) {
			if (dialogListener == null) {
				ProgressDialogUtil.showProgress(context, false);
			} else {
				dialogListener.onHideProgress();
			}
			loadPhase = 2;
		}
	}

	/**
	 * 设置WebViewClient
	 */
	private void initWebViewClient() {

		setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean retValue = false;
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				// For this scheme only the embeddedWeb host is handled: the path picks a command
				// and query parameters carry its arguments, e.g. path /system/copy with text=abc
				// puts abc on the clipboard.
				if ("mapbar".equals(scheme)) {
					String host = uri.getHost();
					if ("embeddedWeb".equals(host)) {
						String path = uri.getPath();
						if ("/system/copy".equals(path)) {
							String text = uri.getQueryParameter("text");
							ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(text);
						} else if ("/system/browser".equals(path)) {
							String webUrl = uri.getQueryParameter("url");
							new IntentLauncher(context).buildIntent(
									IntentLauncher.ACTION_VIEW,
									webUrl).start();
						} else if ("/browser".equals(path)) {
							String webUrl = uri.getQueryParameter("url");
							String title = uri.getQueryParameter("title");
							// Opening a new view needs a connection; offline, a toast is shown
							// instead and nothing opens.
							if (NetUtil.isNetLinked(context)) {
								startUrlForNewView(webUrl, title);
							} else {
								Toast.makeText(context, "对不起，请检查网络连接", Toast.LENGTH_LONG).show();
							}
						} else if ("/parts/title".equals(path)) {
							String title = uri.getQueryParameter("text");
							if (activityConfigListener != null) {
								if (!DeviceUtils.isEmpty(title))
									activityConfigListener.onTitleChanged(title);
							}
						} else if ("/parts/title/right".equals(path)) {
							String title = uri.getQueryParameter("text");
							String rightTitle = uri
									.getQueryParameter("action");
							if (activityConfigListener != null) {
								// The right title is forwarded only when both text and action are
								// non-empty and a listener is set.
								if (!DeviceUtils.isEmpty(title)) {
									if (!DeviceUtils.isEmpty(rightTitle))
										activityConfigListener
												.onRightTitleChanged(title,
														rightTitle);
								}
							}
						} else if("/parts/webview/disconnected".equals(path)){
							if (loadStateListener != null) {
								loadStateListener.onLoadStateChanged(WebLoadState.ERROR);
							}
							// Unlike onReceivedError, this command also invalidates, so the error
							// screen appears at once.
							errorState = 2;
							invalidate();
						}
						// Every path under the embeddedWeb host, known or not, is consumed so the
						// WebView does not load it; other hosts of this scheme fall through as
						// false.
						retValue = true;
					}
				} else if ("mailto".equals(scheme) || "geo".equals(scheme)
						|| "tel".equals(scheme)) {
					// Mail, map and phone links go to IntentLauncher and are not loaded in the
					// view.
					new IntentLauncher(context).buildIntent(
							IntentLauncher.ACTION_VIEW, url).start();
					retValue = true;
				}
				// Every checked URL is logged at this level, whether it was consumed or not.
				if (Log.isLoggable(LogTag.WEBVIEW, 2)) {
					String msg = " -->> url = " + url;
					Log.d(LogTag.WEBVIEW, msg);
					LogUtil.printConsole(msg);
				}

				return retValue;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				notifyLoadStart();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Only a retried load reports OK; a page that failed during this load stays in
				// state 2 and keeps the error screen.
				if (errorState == 1) {
					if (loadStateListener != null) {
						loadStateListener.onLoadStateChanged(WebLoadState.OK);
					}
					errorState = 0;
				}
				notifyLoadEnd();

				requestFocus();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (loadStateListener != null) {
					loadStateListener.onLoadStateChanged(WebLoadState.ERROR);
				}
				// Does not invalidate; the error screen appears on the next redraw.
				errorState = 2;
			}
		});
	}

	// 在新页面中打开链接，由子类实现
	public void startUrlForNewView(String url, String title) {
	}

	public void setOnActivityConfigChangeListener(
			ActivityConfigChangeListener listener) {
		// A null listener is ignored; clearActivityConfigListener is the way to remove one.
		if (listener != null) {
			this.activityConfigListener = listener;
		}
	}

	public void clearActivityConfigListener() {
		this.activityConfigListener = null;
	}

	public void setWebViewDialogListener(WebViewDialogListener listener) {
		this.dialogListener = listener;
	}

	/**
	 * 设置WebView加载状态改变监听器
	 *
	 * @param loadStateListener 为null时移除
	 */
	public void setWebLoadStateListener(@Nullable WebLoadStateListener loadStateListener) {
		this.loadStateListener = loadStateListener;
	}

	@Nullable
	public WebLoadStateListener getWebLoadStateListener() {
		return loadStateListener;
	}

	/**
	 * webview 不同状态监听器
	 */
	public interface WebLoadStateListener {
		/**
		 * 状态改变后回调
		 *
		 * @param state 目前的状态
		 */
		void onLoadStateChanged(WebLoadState state);
	}

	// Replaces the default ProgressDialogUtil indicator when set.
	public interface WebViewDialogListener {

		void onShowProgress();

		void onHideProgress();

	}

	// Receives title changes sent by pages through the /parts/title commands.
	public interface ActivityConfigChangeListener {

		void onTitleChanged(String newTitle);

		void onRightTitleChanged(String newtitle, String newrightTitle);

	}

}
