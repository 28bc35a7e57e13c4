/*
 * Builds the app's standard modal dialog on top of BaseDialog from a fixed layout: a title row
 * with an optional icon, a scrolling message, a slot for custom views, and either one button, a
 * confirm/cancel pair or no buttons. Every text color, text size, divider color and button
 * background is kept twice, once for portrait and once for landscape, and applyColors copies the
 * set for the current orientation onto the views. A DialogStateMode picks gravity, background,
 * width and maximum width. Each mode has a partner for the other orientation, and setStateMode,
 * show and updateOrientation swap to that partner when the screen no longer matches. Button
 * setters store text and listeners and switch the ButtonMode; one shared click listener dispatches
 * by view id, then dismisses, and show and dismiss register the dialog with DialogManager.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.PageOrientation;
import com.ellaza.navipreview.R;

/** <pre>
 * 自定义dialog，范围包括全局范围内的一些组件。包括单按钮，两个按钮，
 * 标题颜色、分割线颜色、按钮颜色等。
 * </pre>
 */
public class CustomDialog extends BaseDialog {

	// color resource
	private int titleTextColorPortrait;
	private int titleTextColorLandscape;
	private int messageTextColorPortrait;
	private int messageTextColorLandscape;
	private int leftTextColorPortrait;
	private int rightTextColorPortrait;
	private int leftTextColorLandscape;
	private int rightTextColorLandscape;
	private int singleTextColorPortrait;
	private int singleTextColorLandscape;
	/**
	 * Divider colors are painted onto both belowContentLine and betweenButtonsLine by applyColors.
	 */
	private int dividerColorPortrait;
	private int dividerColorLandscape;

	// size
	private int titleTextSizeLandscape;
	/**
	 * Sizes in this group are pixel values; every setTextSize call that reads them passes
	 * COMPLEX_UNIT_PX.
	 */
	private int titleTextSizePortrait;
	private int messageTextSizeLandscape;
	private int messageTextSizePortrait;
	private int leftTextSizeLandscape;
	private int rightTextSizeLandscape;
	// 竖屏居中模式下取消按钮字体大小
	private int leftTextSizePortrait;
	// 竖屏居中模式下确定按钮字体大小
	private int rightTextSizePortrait;
	private int singleTextSizeLandscape;
	private int singleTextSizePortrait;

	private CharSequence titleText;
	private CharSequence messageText;

	private CharSequence leftButtonText;
	private CharSequence rightButtonText;
	private CharSequence singleButtonText;

	private Drawable iconDrawable;

	/**
	 * Orientation the views were last styled for; show and updateOrientation compare it with the
	 * live screen to decide whether to restyle.
	 */
	private boolean landscape;

	// views
	private TextView titleView;
	private ImageView iconView;
	private ViewGroup messageScrollView;
	private TextView messageTextView;
	private ViewGroup contentLayout;
	private TextView singleButton;
	private TextView leftButton;
	private TextView rightButton;
	/**
	 * Container of the left and right buttons, made visible only in confirmAndCancel mode.
	 */
	private ViewGroup multipleButtons;
	private View titleLayout;
	private DialogLayout dialogRoot;

	/**
	 * Divider above the buttons; it is hidden together with them in none mode.
	 */
	private View belowContentLine;
	private View betweenButtonsLine;
	
	/**
	 * The bottom variant of the single-button background is used only after a BOTTOM_LANDSCAPE
	 * mode has been applied.
	 */
	private static final int singleButtonBgCenter = R.drawable.bg_dialog_single_button_center;
	private static final int singleButtonBgBottom = R.drawable.bg_dialog_single_button_bottom_h;
	private static final int leftButtonBgCenter = R.drawable.bg_dialog_left_button_center;
	private static final int rightButtonBgCenter = R.drawable.bg_dialog_right_button_center;
	
	/**
	 * Per-orientation button backgrounds. Their setters only store the value, so a new background
	 * appears on the next applyColors, that is after setStateMode or an orientation change.
	 */
	private int singleBtnBgPortrait = singleButtonBgCenter;
	private int singleBtnBgLandscape = singleButtonBgCenter;
	private int leftBtnBgPortrait = leftButtonBgCenter;
	private int rightBtnBgPortrait = rightButtonBgCenter;
	private int leftBtnBgLandscape = leftButtonBgCenter;
	private int rightBtnBgLandscape = rightButtonBgCenter;

	/**
	 * Highlight flags read by applyButtonMode in confirmAndCancel mode; the right button starts
	 * highlighted and the left plain.
	 */
	boolean rightButtonStyled = true;
	boolean leftButtonStyled = false;

	/**
	 * 获取按钮的显示模式。
	 * 
	 * @return 按钮模式
	 */
	protected ButtonMode getButtonMode() {
		return buttonMode;
	}

	/**
	 * Starts as single, and initDefaults also leaves it single because its last button call is
	 * setSingleButtonText.
	 */
	private ButtonMode buttonMode = ButtonMode.single;

	private Resources resources;

	/**
	 * Window attributes read once in the constructor; applyLayout changes their gravity and writes
	 * them back with setAttributes.
	 */
	private WindowManager.LayoutParams windowParams;

	/**
	 * One listener instance serves all three buttons and tells them apart by view id.
	 */
	private ButtonClickListener buttonClickListener = new ButtonClickListener();

	private DialogInterface.OnClickListener singleButtonListener = null;
	private DialogInterface.OnClickListener rightButtonListener = null;
	private DialogInterface.OnClickListener leftButtonListener = null;

	private View contentView = null;

	/**
	 * Inflates the standard custom_dialog layout.
	 */
	public CustomDialog(Context context) {
		this(context, R.layout.custom_dialog);
	}

	/**
	 * Builds the default dialog first, whose initDefaults hides and clears the content area, and
	 * then adds customView to it.
	 */
	public CustomDialog(Context context, View customView) {
		this(context);
		setCustomView(customView);
	}

	/**
	 * Order matters here. The layout must be set before bindViews looks up views, and resources
	 * must be assigned before initDefaults reads strings. All style fields must be filled before
	 * initDefaults ends in setStateMode, which pushes them onto the views. The dialog starts out
	 * not cancelable by an outside touch.
	 */
	public CustomDialog(Context context, int resId) {
		super(context, R.style.centerDialog);
		super.setContentView(resId);
		windowParams = getWindow().getAttributes();
		bindViews();
		resources = context.getResources();
		setCanceledOnTouchOutside(false);
		setTitleStyle();
		setMessageStyle();
		setButtonStyle();
		setButtonBgStyle();
		setColorStyle();

		initDefaults();
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(resources.getString(titleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		// Title text and icon together decide whether the title row shows. The message top margin
		// is not recomputed here, so a title set after the message keeps the old margin.
		titleText = title;
		titleView.setText(titleText);
		updateTitleVisibility();
	}

	/**
	 * Stores the pixel size for the chosen orientation but sets it on the view at once, whatever
	 * the current orientation is; the next applyColors puts back the size for the current
	 * orientation. The other color and size setters that take an orientation flag behave the same
	 * way.
	 */
	public void setTitleTextSize(int textSize, boolean isLandscape) {
		if (isLandscape) {
			titleTextSizeLandscape = textSize;
		} else {
			titleTextSizePortrait = textSize;
		}
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	public void setTitleTextColorRes(int colorRes, boolean isLandscape) {
		if (isLandscape) {
			titleTextColorLandscape = getColorById(colorRes);
			titleView.setTextColor(titleTextColorLandscape);
		} else {
			titleTextColorPortrait = getColorById(colorRes);
			titleView.setTextColor(titleTextColorPortrait);
		}
	}

	// 竖屏下左按钮背景
	public void setLeftBtnBgPortrait(int resId) {
		leftBtnBgPortrait = resId;
	}

	// 竖屏下右按钮背景
	public void setRightBtnBgPortrait(int resId) {
		rightBtnBgPortrait = resId;
	}

	// 横屏下左按钮背景
	public void setLeftBtnBgLandscape(int resId) {
		leftBtnBgLandscape = resId;
	}

	// 横屏下右按钮背景
	public void setRightBtnBgLandscape(int resId) {
		rightBtnBgLandscape = resId;
	}

	// 竖屏下单按钮背景
	public void setSingleBtnBgPortrait(int resId) {
		singleBtnBgPortrait = resId;
	}

	public void setSingleBtnBgLandscape(int resId) {
		singleBtnBgLandscape = resId;
	}

	public void setTitleTextColor(int color, boolean isLandscape) {
		if (isLandscape) {
			titleTextColorLandscape = color;
			titleView.setTextColor(titleTextColorLandscape);
		} else {
			titleTextColorPortrait = color;
			titleView.setTextColor(titleTextColorPortrait);
		}
	}

	// set left button text color
	public void setLeftButtonTextColor(int color, boolean isLandscape) {
		if (isLandscape) {
			leftTextColorLandscape = color;
			leftButton.setTextColor(leftTextColorLandscape);
		} else {
			leftTextColorPortrait = color;
			leftButton.setTextColor(leftTextColorPortrait);
		}
	}

	public void setLeftButtonTextColorRes(int colorRes, boolean isLandscape) {
		if (isLandscape) {
			leftTextColorLandscape = getColorById(colorRes);
			leftButton.setTextColor(leftTextColorLandscape);
		} else {
			leftTextColorPortrait = getColorById(colorRes);
			leftButton.setTextColor(leftTextColorPortrait);
		}
	}

	// set left button text size
	public void setLeftButtonTextSize(int textSize, boolean isLandscape) {
		if (isLandscape) {
			leftTextSizeLandscape = textSize;
		} else {
			leftTextSizePortrait = textSize;
		}
		leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	// set right button text size
	public void setRightButtonTextSize(int textSize, boolean isLandscape) {
		if (isLandscape) {
			rightTextSizeLandscape = textSize;
		} else {
			rightTextSizePortrait = textSize;
		}
		rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	// set right button text color
	public void setRightButtonTextColor(int color, boolean isLandscape) {
		if (isLandscape) {
			rightTextColorLandscape = color;
			rightButton.setTextColor(rightTextColorLandscape);
		} else {
			rightTextColorPortrait = color;
			rightButton.setTextColor(rightTextColorPortrait);
		}
	}

	public void setRightButtonTextColorRes(int colorRes, boolean isLandscape) {
		if (isLandscape) {
			rightTextColorLandscape = getColorById(colorRes);
			rightButton.setTextColor(rightTextColorLandscape);
		} else {
			rightTextColorPortrait = getColorById(colorRes);
			rightButton.setTextColor(rightTextColorPortrait);
		}
	}

	// set single button text color
	public void setSingleButtonTextColorRes(int colorRes, boolean isLandscape) {
		if (isLandscape) {
			singleTextColorLandscape = getColorById(colorRes);
			singleButton.setTextColor(singleTextColorLandscape);
		} else {
			singleTextColorPortrait = getColorById(colorRes);
			singleButton.setTextColor(singleTextColorPortrait);
		}
	}

	public void setSingleButtonTextColor(int color, boolean isLandscape) {
		if (isLandscape) {
			singleTextColorLandscape = color;
			singleButton.setTextColor(singleTextColorLandscape);
		} else {
			singleTextColorPortrait = color;
			singleButton.setTextColor(singleTextColorPortrait);
		}
	}

	// set single button text size
	public void setSingleButtonTextSize(int textSize, boolean isPortrait) {
		if (isPortrait) {
			singleTextSizePortrait = textSize;
		} else {
			singleTextSizeLandscape = textSize;
		}
		singleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	// set single button text size
	public void setSingleButtonTextSizeRes(int textSizeRes, boolean isPortrait) {
		if (isPortrait) {
			singleTextSizePortrait = LayoutUtils.getPxByDimens(textSizeRes);
			singleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					singleTextSizePortrait);
		} else {
			singleTextSizeLandscape = LayoutUtils.getPxByDimens(textSizeRes);
			singleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					singleTextSizeLandscape);
		}
	}

	@Override
	public void setIcon(int drawableId) {
		setIcon(resources.getDrawable(drawableId));
	}

	@Override
	public void setIcon(Drawable drawable) {
		// A null drawable hides the icon view. The drawable is set as the view's background, not
		// its image.
		iconDrawable = drawable;
		if (iconDrawable != null) {
			iconView.setBackgroundDrawable(iconDrawable);
			iconView.setVisibility(View.VISIBLE);
		} else {
			iconView.setVisibility(View.GONE);
		}
		updateTitleVisibility();
	}

	@Override
	public void setMessage(int messageId) {
		setMessage(resources.getString(messageId));
	}

	@Override
	public void setMessage(CharSequence message) {
		messageText = message;
		// Visibility follows StringUtil.isNull on the text. A visible message first gets its top
		// margin recomputed from the current title and icon.
		boolean visible = !StringUtil.isNull(messageText);
		if (visible) {
			applyMessageMargin(this.messageScrollView);
			this.messageScrollView.setVisibility(View.VISIBLE);
			messageTextView.setText(messageText);
		} else {
			this.messageScrollView.setVisibility(View.GONE);
		}

	}

	public void setMessageTextColorRes(int colorRes, boolean isLandscape) {
		if (isLandscape) {
			messageTextColorLandscape = getColorById(colorRes);
			messageTextView.setTextColor(messageTextColorLandscape);
		} else {
			messageTextColorPortrait = getColorById(colorRes);
			messageTextView.setTextColor(messageTextColorPortrait);
		}
	}

	public void setMessageTextSizeRes(int textSizeRes, boolean isLandscape) {
		if (isLandscape) {
			messageTextSizeLandscape = LayoutUtils.getPxByDimens(textSizeRes);
			messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					messageTextSizeLandscape);
		} else {
			messageTextSizePortrait = LayoutUtils.getPxByDimens(textSizeRes);
			messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					messageTextSizePortrait);
		}
	}

	public void setMessageBold(boolean isbold) {
		// Uses the paint's fake-bold flag, which is not part of the per-orientation state, so
		// applyColors leaves it as it is.
		messageTextView.getPaint().setFakeBoldText(isbold);
	}

	/**
	 * Picks the top margin from whether a title or icon is present at call time; the callers are
	 * setMessage and setCustomView. The cast requires the view to sit in a LinearLayout.
	 */
	private void applyMessageMargin(View view) {
		LinearLayout.LayoutParams messageLayoutParams = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		if (hasTitleOrIcon()) {
			messageLayoutParams.topMargin = LayoutUtils
					.getPxByDimens(R.dimen.dialog_mid_message_view_with_title_margin_top_v);
		} else {
			// 默认的Margin，消息显示在中间
			messageLayoutParams.topMargin = LayoutUtils
					.getPxByDimens(R.dimen.dialog_mid_message_view_margin_top_v);
		}
		view.setLayoutParams(messageLayoutParams);
	}

	public void setMessageGravity(int gravity) {
		this.messageTextView.setGravity(gravity);
	}

	public void setTitleGravity(int gravity) {
		this.titleView.setGravity(gravity);
	}

	/**
	 * 设置自定义的view，为null时隐藏并清空内容区域。
	 * 
	 * @param customView
	 *            自定义的View
	 */
	@Override
	public void setCustomView(View customView) {
		// Views are added, never replaced: a second non-null call stacks a second view in the
		// content area, and only a null call or clearContent removes them. Params given earlier
		// through setCustomViewLayoutParams are used when present, so that call must come first.
		contentView = customView;
		if (contentView == null) {
			contentLayout.setVisibility(View.GONE);
			clearContent();
		} else {

			if (contentLayoutParams != null) {
				contentLayout.addView(contentView, contentLayoutParams);
			} else {
				contentLayout.addView(contentView);
			}
			applyMessageMargin(this.contentLayout);
			contentLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike setCustomView, this neither uses the stored params nor recomputes the top margin.
	 */
	public void setCustomViewWithParams(View customView,
			LinearLayout.LayoutParams layoutParams) {
		contentView = customView;
		if (contentView == null) {
			contentLayout.setVisibility(View.GONE);
			clearContent();
		} else {
			contentLayout.addView(contentView, layoutParams);
			contentLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Read only by the next setCustomView; setting it does not touch views already added.
	 */
	private ViewGroup.LayoutParams contentLayoutParams = null;

	public void setCustomViewLayoutParams(ViewGroup.LayoutParams layoutParams) {
		this.contentLayoutParams = layoutParams;
	}

	/**
	 * The cast assumes the content area sits in a LinearLayout; the object returned is the view's
	 * live params.
	 */
	public LinearLayout.LayoutParams getContentLayoutParams() {
		return (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
	}

	/**
	 * 删除所有自定义的View。
	 */
	public void clearContent() {
		// Empties the content area but leaves its visibility unchanged.
		contentLayout.removeAllViews();
	}

	@Override
	public void show() {
		// The orientation may have changed while the dialog was hidden. Re-running setStateMode
		// with the current mode swaps it to the partner for the new orientation and restyles the
		// views before the window appears.
		if (landscape != PageOrientation.isScreenLandscape()) {
			setStateMode(stateMode);
		}
		super.show();
		// Registers this dialog as the current one. dismiss sets the current dialog to null
		// without checking which dialog was registered.
		DialogManager.getInstance().setCurrentDialog(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		DialogManager.getInstance().setCurrentDialog(null);
	}

	/**
	 * 移除自定义的View。
	 * 
	 * @param customView
	 *            自定义的View
	 */
	public void removeCustomView(View customView) {
		if (customView != null) {
			contentLayout.removeView(customView);
		}
	}

	@Override
	public void setRightButtonText(int resId) {
		setRightButtonText(resources.getString(resId));
	}

	@Override
	public void setRightButtonText(CharSequence text) {
		// Storing the left or right text or listener switches to confirmAndCancel, and the
		// single-button setters switch to single, so the last such call decides which buttons
		// show.
		this.rightButtonText = text;
		setButtonMode(ButtonMode.confirmAndCancel);
	}

	@Override
	public void setRightButtonListener(DialogInterface.OnClickListener listener) {
		this.rightButtonListener = listener;
		setButtonMode(ButtonMode.confirmAndCancel);
	}

	@Override
	public void setLeftButtonText(int resId) {
		setLeftButtonText(resources.getString(resId));
	}

	@Override
	public void setLeftButtonText(CharSequence text) {
		this.leftButtonText = text;
		setButtonMode(ButtonMode.confirmAndCancel);
	}

	public void setLeftButtonGravity(int gravity) {
	}

	public void setRightButtonGravity(int gravity) {
	}

	@Override
	public void setLeftButtonListener(DialogInterface.OnClickListener listener) {
		this.leftButtonListener = listener;

		setButtonMode(ButtonMode.confirmAndCancel);
	}

	@Override
	public void setSingleButtonText(int resId) {
		setSingleButtonText(resources.getString(resId));
	}

	@Override
	public void setSingleButtonText(CharSequence text) {
		this.singleButtonText = text;

		setButtonMode(ButtonMode.single);
	}

	public void setSingleButtonColor(int color) {
		// Goes straight to the view without storing, so the next applyColors restores the stored
		// single-button color for the current orientation.
		this.singleButton.setTextColor(color);
	}

	public void setSingleButtonTextSizeValue(int size) {
		// TextView.setTextSize(float) uses scaled pixels, unlike the pixel sizes stored elsewhere.
		// This size is not stored, and the next applyColors replaces it.
		this.singleButton.setTextSize(size);
	}

	@Override
	public void setSingleButtonListener(DialogInterface.OnClickListener listener) {
		this.singleButtonListener = listener;

		setButtonMode(ButtonMode.single);
	}

	@Override
	public void hideButtons() {
		setButtonMode(ButtonMode.none);
	}

	@Override
	public void updateOrientation() {
		// Acts only on a real change: it flips the flag, moves stateMode to its partner, restyles
		// and then tells the listener. Moving to the partner without re-reading the mode's
		// orientation field gives the right mode as long as stateMode matched the old orientation,
		// which setStateMode sets up.
		boolean newLandscape = LayoutUtils.isNotPortrait();
		if (landscape != newLandscape) {
			landscape = newLandscape;
			stateMode = stateMode.nextState();
			applyOrientation(landscape);
			if (stateListener != null) {
				stateListener.onOrientationChanged(landscape);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Logs focus changes when the DIALOG tag is loggable at the given level, then rechecks
		// orientation. A focus change is the point at which this class looks for a rotation.
		if (Log.isLoggable(LogTag.DIALOG, 3)) {
			Log.i(LogTag.DIALOG, " -->> onWindowFocusChanged = " + hasFocus);
		}
		updateOrientation();
	}

	private void applyOrientation(boolean landscape) {

		// The bottom-landscape overrides must run before applyColors so their values reach the
		// views. They overwrite the landscape fields and are never reverted, so a later switch to
		// another mode keeps them until setButtonBgStyle or setColorStyle runs again.
		applyBottomLandscapeDivider();
		applyBottomLandscapeTitle();
		applyBottomLandscapeButton();
		applyColors(landscape);
		applyLayout();
	}

	private void applyColors(boolean landscape) {
		if (landscape) {
			titleView.setTextColor(titleTextColorLandscape);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					titleTextSizeLandscape);
			messageTextView.setTextColor(messageTextColorLandscape);
			messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					messageTextSizeLandscape);
			belowContentLine.setBackgroundColor(dividerColorLandscape);
			singleButton.setTextColor(singleTextColorLandscape);
			singleButton.setBackgroundResource(singleBtnBgLandscape);
			singleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					singleTextSizeLandscape);
			leftButton.setTextColor(leftTextColorLandscape);
			leftButton.setBackgroundResource(leftBtnBgLandscape);
			leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					this.leftTextSizeLandscape);
			rightButton.setTextColor(rightTextColorLandscape);
			rightButton.setBackgroundResource(rightBtnBgLandscape);
			rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					rightTextSizeLandscape);
			betweenButtonsLine.setBackgroundColor(dividerColorLandscape);
		} else {
			titleView.setTextColor(titleTextColorPortrait);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					titleTextSizePortrait);
			messageTextView.setTextColor(messageTextColorPortrait);
			messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					messageTextSizePortrait);
			belowContentLine.setBackgroundColor(dividerColorPortrait);
			singleButton.setTextColor(singleTextColorPortrait);
			singleButton.setBackgroundResource(singleBtnBgPortrait);
			singleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					singleTextSizePortrait);
			leftButton.setTextColor(leftTextColorPortrait);
			leftButton.setBackgroundResource(leftBtnBgPortrait);
			leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					leftTextSizePortrait);
			rightButton.setTextColor(rightTextColorPortrait);
			rightButton.setBackgroundResource(rightBtnBgPortrait);
			rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					rightTextSizePortrait);
			betweenButtonsLine.setBackgroundColor(dividerColorPortrait);
		}
		// The background comes from the state mode, not the orientation flag, so it is set after
		// both branches.
		dialogRoot.setBackgroundResource(stateMode.bgResource);
	}

	private void applyLayout() {
		// MATCH_PARENT is replaced by the screen width in pixels, for example 1080 for
		// BOTTOM_PORTRAIT on a 1080-pixel-wide screen. Other widths, WRAP_CONTENT or a fixed pixel
		// value, are used as they are.
		if (stateMode.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			dialogLayoutParams.width = getContext().getResources()
					.getDisplayMetrics().widthPixels;
		} else {
			dialogLayoutParams.width = stateMode.width;
		}
		// Only wrap-content modes, CENTER_LANDSCAPE, CENTER_PORTRAIT and LANDSCAPE_CENTER, get
		// dialogMargin on the left, top and right with none at the bottom; fixed-width and
		// full-width modes get zero margins.
		if (stateMode.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			dialogLayoutParams.setMargins(dialogMargin, dialogMargin,
					dialogMargin, 0);
		} else {
			dialogLayoutParams.setMargins(0, 0, 0, 0);
		}
		// A positive value from setMaxWidth overrides the mode's maxWidth; zero or less falls back
		// to it.
		dialogRoot
				.setMaxWidth(customMaxWidth > 0 ? customMaxWidth
						: stateMode.maxWidth);
		dialogRoot.setLayoutParams(dialogLayoutParams);
		// Gravity belongs to the window, so the attributes are written back on each call.
		windowParams.gravity = stateMode.gravity;

		getWindow().setAttributes(windowParams);
	}

	private void bindViews() {
		// Lookups depend on ids in the layout passed to the constructor, and the casts require the
		// message view to be a ScrollView and both pair buttons to be Buttons. The root must sit
		// in a FrameLayout, because its params are cast to FrameLayout.LayoutParams and later
		// changed in applyLayout.
		titleLayout = findViewById(R.id.dialog_title_layout);
		titleView = (TextView) findViewById(R.id.dialog_title);
		iconView = (ImageView) findViewById(R.id.dialog_ic);
		messageScrollView = (ScrollView) findViewById(R.id.dialog_message);
		messageTextView = (TextView) findViewById(R.id.dialog_message_text);
		contentLayout = (ViewGroup) findViewById(R.id.dialog_content);

		leftButton = (Button) findViewById(R.id.dialog_btn1);
		rightButton = (Button) findViewById(R.id.dialog_btn2);
		singleButton = (TextView) findViewById(R.id.dialog_btn_single_text);
		multipleButtons = (ViewGroup) findViewById(R.id.dialog_btn_multiple);
		belowContentLine = findViewById(R.id.dialog_line_below_content);
		betweenButtonsLine = findViewById(R.id.dialog_line_between_btn);
		dialogRoot = (DialogLayout) findViewById(R.id.dialog);
		// Gives the root layout a back reference to this dialog.
		dialogRoot.setCurrentDialog(this);
		dialogLayoutParams = (FrameLayout.LayoutParams) dialogRoot
				.getLayoutParams();
	}

	/**
	 * The constructor calls super.setContentView itself. Calling this method later swaps in a new
	 * layout, while the bound view fields still refer to views of the old one.
	 */
	@Deprecated
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	private FrameLayout.LayoutParams dialogLayoutParams;
	/**
	 * Pixel margin taken from the IS3 dimension when the instance is created; applyLayout uses it
	 * only for wrap-content modes.
	 */
	private int dialogMargin = LayoutUtils.getPxByDimens(R.dimen.IS3);

	/**
	 * <pre>
	 * <p>返回状态：横竖屏幕的下弹对话框。
	 * 可以是居中模式，或者是底边模式
	 * 取值包括：
	 * <b>居中</b>
	 * 0、居中，横屏
	 * 1、居中，竖屏
	 * <b>底边</b>
	 * 2、底边，横屏
	 * 3、底边，竖屏
	 * </p>
	 * </pre>
	 */
	public enum DialogStateMode {
		/** 居中，横屏 */
		CENTER_LANDSCAPE(Gravity.CENTER, R.drawable.bg_dialog_center,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1, 2,
				LayoutUtils.getPxByDimens(R.dimen.layer_check_location_land_width)),
		/** 居中，竖屏 */
		CENTER_PORTRAIT(Gravity.CENTER, R.drawable.bg_dialog_center,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1,
				LayoutUtils.getPxByDimens(R.dimen.layer_check_location_land_width)),
		/** 底边，横屏 */
		BOTTOM_LANDSCAPE(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, R.drawable.bg_dialog_bottom_landscape,
				LayoutUtils.getPxByDimens(R.dimen.dialog_width_bottom_h), 3, 2,
				LayoutUtils.getPxByDimens(R.dimen.dialog_setting_landscape_width)),
		/** 底边，竖屏 */
		BOTTOM_PORTRAIT(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, R.drawable.bg_dialog_bottom_portrait,
				ViewGroup.LayoutParams.MATCH_PARENT, 2, 1,
				LayoutUtils.getPxByDimens(R.dimen.dialog_setting_landscape_width)),

		/** 居中，横屏 */
		LANDSCAPE_CENTER(Gravity.CENTER, R.drawable.bg_dialog_center,
				ViewGroup.LayoutParams.WRAP_CONTENT, 5, 2,
				LayoutUtils.getPxByDimens(R.dimen.dialog_setting_landscape_width)),
		/** 底边，竖屏 */
		PORTRAIT_BOTTOM(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, R.drawable.bg_dialog_bottom_portrait,
				LayoutUtils.getPxByDimens(R.dimen.dialog_bottom_landscape_width), 4, 1,
				LayoutUtils.getPxByDimens(R.dimen.dialog_bottom_landscape_width));

		/**
		 * orientation holds Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2),
		 * and nextStateIndex names the partner by its declaration position. CENTER_LANDSCAPE and
		 * CENTER_PORTRAIT point at each other, as do BOTTOM_LANDSCAPE and BOTTOM_PORTRAIT, and
		 * LANDSCAPE_CENTER and PORTRAIT_BOTTOM. Pixel widths are taken from LayoutUtils when the
		 * enum class is initialized and stay fixed from then on.
		 */
		private DialogStateMode(int gravity, int bgResource, int width,
				int nextStateIndex, int orientation, int maxWidth) {
			this.gravity = gravity;
			this.bgResource = bgResource;
			this.width = width;
			this.nextStateIndex = nextStateIndex;
			this.orientation = orientation;
			this.maxWidth = maxWidth;
		}

		/**
		 * Position of the partner mode for the other orientation; only nextState reads it.
		 */
		private int nextStateIndex;

		public int gravity;
		public int bgResource;
		/**
		 * WRAP_CONTENT, MATCH_PARENT or a pixel width; applyLayout handles each of these.
		 */
		public int width;
		public int orientation;
		public int maxWidth;

		/**
		 * Maps the index to a constant with an explicit switch. For example, BOTTOM_PORTRAIT holds
		 * 2, so it returns BOTTOM_LANDSCAPE. Every index the constants use lies in 0..5, so none
		 * of them reaches the default branch.
		 */
		public DialogStateMode nextState() {
			DialogStateMode result = null;
			switch (nextStateIndex) {
			case 0:
				result = DialogStateMode.CENTER_LANDSCAPE;
				break;
			case 1:
				result = DialogStateMode.CENTER_PORTRAIT;
				break;
			case 2:
				result = DialogStateMode.BOTTOM_LANDSCAPE;
				break;
			case 3:
				result = DialogStateMode.BOTTOM_PORTRAIT;
				break;
			case 4:
				result = DialogStateMode.LANDSCAPE_CENTER;
				break;
			case 5:
				result = DialogStateMode.PORTRAIT_BOTTOM;
				break;
			default:
				result = DialogStateMode.CENTER_PORTRAIT;
				break;
			}
			return result;
		}
	}

	/**
	 * initDefaults passes this default to setStateMode, which swaps it to CENTER_LANDSCAPE if the
	 * screen is not portrait.
	 */
	private DialogStateMode stateMode = DialogStateMode.CENTER_PORTRAIT;

	private void initDefaults() {
		// The left and right texts are stored before setSingleButtonText switches the mode back to
		// single, so they are already in place if a later call switches to confirmAndCancel.
		setTitle(resources.getString(R.string.mapbar_prompt));
		setRightButtonText(resources.getString(R.string.confim_value));
		setLeftButtonText(resources.getString(R.string.cancel));

		setSingleButtonText(resources.getString(R.string.cancel));
		setMessage((CharSequence) null);
		// A null custom view hides the content area and removes anything in it.
		setCustomView((View) null);
		// Applies styles and layout for the current orientation, so every style field must be set
		// before this line.
		setStateMode(DialogStateMode.CENTER_PORTRAIT);

	}

	private void setTitleStyle() {
		// title style
		titleTextSizePortrait = LayoutUtils
				.getPxByDimens(R.dimen.dialog_button_text_size_v);
		titleTextColorPortrait = getColorById(R.color.dialog_title_color_v);
		titleTextColorLandscape = getColorById(R.color.dialog_title_color_h);
		titleTextSizeLandscape = LayoutUtils
				.getPxByDimens(R.dimen.dialog_button_text_size_v);

	}

	private void setMessageStyle() {
		// message style
		messageTextSizePortrait = LayoutUtils
				.getPxByDimens(R.dimen.dialog_mid_message_text_size_v);
		messageTextSizeLandscape = LayoutUtils
				.getPxByDimens(R.dimen.dialog_mid_message_text_size_h);

		messageTextColorPortrait = getColorById(R.color.dialog_mid_message_color_v);
		messageTextColorLandscape = getColorById(R.color.dialog_mid_message_color_h);
	}

	private void setButtonStyle() {
		// left button style
		leftTextColorPortrait = getColorById(R.color.dialog_cancel_button_text_color_center);
		leftTextSizePortrait = LayoutUtils
				.getPxByDimens(R.dimen.dialog_button_text_size_v);

		// right button style
		rightTextColorPortrait = getColorById(R.color.dialog_sure_button_text_color_center);
		rightTextSizePortrait = LayoutUtils
				.getPxByDimens(R.dimen.dialog_button_text_size_v);

		// left button style
		leftTextColorLandscape = getColorById(R.color.dialog_cancel_button_text_color_center_h);
		leftTextSizeLandscape = LayoutUtils
				.getPxByDimens(R.dimen.dialog_button_text_size_h);

		// right button style
		rightTextColorLandscape = getColorById(R.color.dialog_sure_button_text_color_center_h);
		rightTextSizeLandscape = LayoutUtils
				.getPxByDimens(R.dimen.dialog_button_text_size_h);

		singleTextColorPortrait = getColorById(R.color.dialog_sure_button_text_color_center);
		singleTextSizePortrait = LayoutUtils
				.getPxByDimens(R.dimen.dialog_single_button_cancel_text_size_v);

		singleTextColorLandscape = getColorById(R.color.dialog_sure_button_text_color_center);
		singleTextSizeLandscape = LayoutUtils
				.getPxByDimens(R.dimen.dialog_single_button_cancel_text_size_h);
	}

	/**
	 * Resets all backgrounds to the centered drawables, which also drops an earlier bottom
	 * override of the single button.
	 */
	private void setButtonBgStyle() {
		singleBtnBgPortrait = singleButtonBgCenter;
		singleBtnBgLandscape = singleButtonBgCenter;
		leftBtnBgPortrait = leftButtonBgCenter;
		leftBtnBgLandscape = leftButtonBgCenter;
		rightBtnBgPortrait = rightButtonBgCenter;
		rightBtnBgLandscape = rightButtonBgCenter;

	}

	private void setColorStyle() {
		// color style
		dividerColorPortrait = getColorById(R.color.dialog_divided_line_color_center_v);
		dividerColorLandscape = getColorById(R.color.dialog_divided_line_color_center_h);
	}

	/**
	 * These three overrides act only while stateMode is BOTTOM_LANDSCAPE, and they change only
	 * landscape fields.
	 */
	private void applyBottomLandscapeDivider() {
		if (stateMode == DialogStateMode.BOTTOM_LANDSCAPE) {
			dividerColorLandscape = getColorById(R.color.dialog_divided_line_color_bottom_h);
		}
	}

	private void applyBottomLandscapeTitle() {
		if (stateMode == DialogStateMode.BOTTOM_LANDSCAPE) {
			titleTextColorLandscape = getColorById(R.color.dialog_title_color_bottom_h);
			titleTextSizeLandscape = LayoutUtils
					.getPxByDimens(R.dimen.dialog_title_text_size_bottom_h);
		}
	}

	private void applyBottomLandscapeButton() {
		if (stateMode == DialogStateMode.BOTTOM_LANDSCAPE) {
			singleBtnBgLandscape = singleButtonBgBottom;
		}
	}

	// if has title or icon
	private boolean hasTitleOrIcon() {
		// True when StringUtil.isNull rejects the title text or an icon is set. The result drives
		// both the title row visibility and the message top margin.
		return !StringUtil.isNull(titleText) || iconDrawable != null;
	}

	public void updateTitleVisibility() {
		int titleVisibility = hasTitleOrIcon() ? View.VISIBLE : View.GONE;
		titleLayout.setVisibility(titleVisibility);
	}

	public void setStateMode(DialogStateMode stateMode) {
		this.stateMode = stateMode;
		// For example, called with CENTER_PORTRAIT while the screen is not portrait: the mode's
		// orientation 1 equals ORIENTATION_PORTRAIT, so it is swapped to CENTER_LANDSCAPE before
		// styling. The landscape flag refreshed here is the one show and updateOrientation compare
		// against.
		landscape = LayoutUtils.isNotPortrait();
		if (landscape) {// now is landscape
			if (stateMode.orientation == Configuration.ORIENTATION_PORTRAIT) {
				this.stateMode = stateMode.nextState();// next state is
														// landscape
			}
		} else {
			if (stateMode.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.stateMode = stateMode.nextState();// next state is
														// portrait
			}
		}
		applyOrientation(landscape);
	}

	private void applyButtonMode() {
		// Text is copied from the stored fields on every call, so text setters show only through
		// the mode change they trigger. three matches no case, so the button views stay as they
		// were.
		switch (buttonMode) {
		case single:
			singleButton.setText(singleButtonText);
			singleButton.setOnClickListener(buttonClickListener);
			singleButton.setVisibility(View.VISIBLE);
			multipleButtons.setVisibility(View.GONE);
			belowContentLine.setVisibility(View.VISIBLE);
			break;
		case confirmAndCancel:
			leftButton.setText(leftButtonText);
			rightButton.setText(rightButtonText);
			leftButton.setOnClickListener(buttonClickListener);
			rightButton.setOnClickListener(buttonClickListener);

			if (leftButtonStyled) {
				applyHighlightStyle(leftButton);
			} else {
				applyPlainStyle(leftButton);
			}
			if (rightButtonStyled) {
				applyHighlightStyle(rightButton);
			} else {
				applyPlainStyle(rightButton);
			}

			singleButton.setVisibility(View.GONE);
			multipleButtons.setVisibility(View.VISIBLE);
			belowContentLine.setVisibility(View.VISIBLE);
			break;
		case none:
			singleButton.setVisibility(View.GONE);
			multipleButtons.setVisibility(View.GONE);
			belowContentLine.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void applyHighlightStyle(TextView textView) {
	}

	private void applyPlainStyle(TextView textView) {
	}

	/* ------------ 快捷设置某一类型dialog方法 ------------ */
	// 设置确定和取消按钮的文字、高亮标记及对应监听器
	public void setConfirmAndCancelFull(int rightButtonTextId,
			boolean leftButtonHighlight,
			DialogInterface.OnClickListener rightButtonListener,
			int leftButtonTextId, boolean rightButtonHighlight,
			DialogInterface.OnClickListener leftButtonListener) {
		// The second argument sets the left highlight flag and the fifth sets the right one,
		// although each sits beside the opposite button's text.
		this.rightButtonStyled = rightButtonHighlight;
		this.leftButtonStyled = leftButtonHighlight;
		// Resource ids are resolved to strings at once, and the mode switch below shows them.
		this.rightButtonText = resources.getString(rightButtonTextId);
		this.leftButtonText = resources.getString(leftButtonTextId);
		this.rightButtonListener = rightButtonListener;
		this.leftButtonListener = leftButtonListener;
		setButtonMode(ButtonMode.confirmAndCancel);
	}

	// 设置确定和取消按钮的文字及对应监听器
	public void setConfirmAndCancel(int rightButtonTextId,
			DialogInterface.OnClickListener rightButtonListener,
			int leftButtonTextId,
			DialogInterface.OnClickListener leftButtonListener) {
		this.rightButtonText = resources.getString(rightButtonTextId);
		this.leftButtonText = resources.getString(leftButtonTextId);
		this.rightButtonListener = rightButtonListener;
		this.leftButtonListener = leftButtonListener;
		setButtonMode(ButtonMode.confirmAndCancel);
	}

	/* ------------ dialog按钮的显示方式 ------------ */
	// dialog按钮显示模式，默认为单个按钮
	public enum ButtonMode {
		single, confirmAndCancel, three, none
	}

	/**
	 * Stores the mode and refreshes the button views at once from the stored texts and highlight
	 * flags.
	 */
	public void setButtonMode(ButtonMode mode) {
		this.buttonMode = mode;
		applyButtonMode();
	}

	public void setTouchOutsideCancelable(boolean cancel) {
		setCanceledOnTouchOutside(cancel);
	}

	private OrientationChangeListener stateListener;

	/**
	 * Called from updateOrientation after the views have been restyled for the new orientation.
	 */
	public static interface OrientationChangeListener {
		void onOrientationChanged(boolean landscape);
	}

	/**
	 * 设置横竖屏切换监听器
	 */
	public void setStateListener(OrientationChangeListener stateListener) {
		this.stateListener = stateListener;
	}

	/**
	 * 设置contentLayout与按钮之间的分割线的边距
	 */
	public void setBelowContentMargins(int left, int top, int right, int bottom) {
		// The cast requires the divider to sit in a LinearLayout; the new margins take effect
		// through setLayoutParams.
		LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) belowContentLine
				.getLayoutParams();
		lineParams.setMargins(left, top, right, bottom);
		belowContentLine.setLayoutParams(lineParams);
	}

	private int customMaxWidth = 0;

	/**
	 * 设置dialog的最大宽度
	 */
	public void setMaxWidth(int maxWidth) {
		// Takes effect immediately through applyLayout; pass 0 to return to the mode's own maximum
		// width.
		this.customMaxWidth = maxWidth;
		applyLayout();
	}

	/**
	 * Protected so a subclass can replace the right-button behavior; the dialog still dismisses
	 * afterward, because ButtonClickListener calls dismiss after dispatch.
	 */
	protected void onRightButtonClick() {
		if (rightButtonListener != null) {
			// The right button reports BUTTON_NEGATIVE, while the single button and the left
			// button, the latter handled inline in ButtonClickListener, report BUTTON_POSITIVE.
			// Listeners that check the which argument rely on this mapping.
			rightButtonListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
		}
	}

	protected void onSingleButtonClick() {
		if (singleButtonListener != null) {
			singleButtonListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
		}
	}

	private final class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dispatches by view id, then dismisses after every click, whether or not a listener
			// was set; ids other than the three buttons only dismiss.
			switch (v.getId()) {
			case R.id.dialog_btn1:
				if (leftButtonListener != null) {
					leftButtonListener.onClick(CustomDialog.this,
							DialogInterface.BUTTON_POSITIVE);
				}
				break;
			case R.id.dialog_btn2:
				onRightButtonClick();
				break;
			case R.id.dialog_btn_single_text:
				onSingleButtonClick();
				break;
			default:
				break;
			}
			dismiss();
		}
	}

}
