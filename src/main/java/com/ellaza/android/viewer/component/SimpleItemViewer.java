package com.ellaza.android.viewer.component;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

/**
 * One list row: icon, title, red dot and a right-hand mark (arrow, expand, collapse or nothing).
 * Builds the row inside the view it is given, or as a view of its own.
 */
public class SimpleItemViewer extends BaseViewer {

	public enum ItemRightType {
		Empty, Arrow, Expand, Collapse
	}

	/** A row's click; callers implement either name. */
	public interface OnItemClickListener {
		default void onClick() {
		}

		default void onItemClick() {
			onClick();
		}
	}

	private CharSequence title;
	private int iconRes;
	private int landIconRes;
	private ItemRightType rightType = ItemRightType.Empty;
	private boolean redDot;
	private int titleColor = 0xFF333333;
	private int titleSizePx;
	private int leftPaddingDp = 16;
	private Drawable background;
	private OnItemClickListener listener;

	private ImageView iconView;
	private TextView titleView;
	private View redDotView;
	private TextView rightView;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		LinearLayout row = new LinearLayout(inflater.getContext());
		row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Math.round(48 * inflater.getContext().getResources().getDisplayMetrics().density)));
		return row;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
		render();
	}

	public void setText(String text) {
		setTitle(text);
	}

	public void setTitleRes(int resId) {
		setTitle(getContextText(resId));
	}

	private CharSequence getContextText(int resId) {
		return com.ellaza.android.mapbarmap.util.GlobalUtil.getContext().getText(resId);
	}

	/** Title colour from a colour resource. */
	public void setTitleColor(int colorRes) {
		titleColor = com.ellaza.android.mapbarmap.util.GlobalUtil.getContext().getResources().getColor(colorRes);
		render();
	}

	public void setTextColorRes(int colorRes) {
		setTitleColor(colorRes);
	}

	/** Title size from a dimension resource. */
	public void setTitleSize(int dimenRes) {
		titleSizePx = com.ellaza.android.mapbarmap.util.GlobalUtil.getContext().getResources().getDimensionPixelSize(dimenRes);
		render();
	}

	public void setTextSizeRes(int dimenRes) {
		setTitleSize(dimenRes);
	}

	public void setIcon(int drawableRes) {
		iconRes = drawableRes;
		landIconRes = 0;
		render();
	}

	/** Icons for landscape and portrait; the row shows the one for the current orientation. */
	public void setIcons(int landscapeRes, int portraitRes) {
		iconRes = portraitRes;
		landIconRes = landscapeRes;
		render();
	}

	public void setRightType(ItemRightType type) {
		rightType = type;
		render();
	}

	public void showRedDot(boolean show) {
		redDot = show;
		render();
	}

	/** Space before the row's content, in dp. */
	public void setLeftPadding(int dp) {
		leftPaddingDp = dp;
		render();
	}

	public void setBackground(Drawable drawable) {
		background = drawable;
		render();
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		listener = l;
		render();
	}

	@Override
	public void appear() {
		render();
	}

	private void render() {
		View content = getContentView();
		if (!(content instanceof ViewGroup)) {
			if (content instanceof TextView) {
				((TextView) content).setText(title);
			}
			return;
		}
		ViewGroup root = (ViewGroup) content;
		if (titleView == null || titleView.getParent() == null || titleView.getParent().getParent() != root
				&& titleView.getParent() != root) {
			build(root);
		}
		float density = getContext().getResources().getDisplayMetrics().density;
		LinearLayout row = (LinearLayout) titleView.getParent();
		row.setPadding(Math.round(leftPaddingDp * density), 0, Math.round(16 * density), 0);
		if (background != null) {
			root.setBackgroundDrawable(background);
		}
		int icon = landIconRes != 0 && isNotPortrait() ? landIconRes : iconRes;
		iconView.setVisibility(icon != 0 ? View.VISIBLE : View.GONE);
		if (icon != 0) {
			iconView.setImageResource(icon);
		}
		titleView.setText(title);
		titleView.setTextColor(titleColor);
		if (titleSizePx > 0) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSizePx);
		}
		redDotView.setVisibility(redDot ? View.VISIBLE : View.GONE);
		switch (rightType) {
		case Arrow:
			rightView.setText("›");
			break;
		case Expand:
			rightView.setText("▾");
			break;
		case Collapse:
			rightView.setText("▴");
			break;
		default:
			rightView.setText("");
			break;
		}
		root.setOnClickListener(listener == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick();
			}
		});
		root.setClickable(listener != null);
	}

	private void build(ViewGroup root) {
		root.removeAllViews();
		float density = getContext().getResources().getDisplayMetrics().density;
		LinearLayout row = root instanceof LinearLayout ? (LinearLayout) root : new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		if (row != root) {
			root.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		iconView = new ImageView(getContext());
		int icon = Math.round(24 * density);
		LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(icon, icon);
		ilp.rightMargin = Math.round(12 * density);
		row.addView(iconView, ilp);
		titleView = new TextView(getContext());
		titleView.setTextSize(16);
		titleView.setSingleLine(true);
		row.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		redDotView = new View(getContext());
		redDotView.setBackgroundColor(0xFFF5484A);
		int dot = Math.round(8 * density);
		row.addView(redDotView, new LinearLayout.LayoutParams(dot, dot));
		rightView = new TextView(getContext());
		rightView.setTextColor(0xFF999999);
		rightView.setTextSize(20);
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp.leftMargin = Math.round(8 * density);
		row.addView(rightView, rlp);
	}
}
