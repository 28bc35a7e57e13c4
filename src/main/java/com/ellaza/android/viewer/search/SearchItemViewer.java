/*
 * Renders one row of a search-result list as drawables installed as the background of the viewer's
 * content view. appear() must run first: it loads dimensions and colours and creates both
 * drawables, which bindPoi, refresh, setBackground and updateBackground all dereference. bindPoi
 * stores the Poi and its index, starts the photo load and rebuilds the landscape text; setCategory
 * and bindPoi should come before refresh, because ItemDrawable.updateMode reads both the category
 * and the Poi. In portrait, ItemDrawable paints the photo, number badge, distance, title and a
 * category-specific extra row; otherwise DetailDrawable paints two stacked text lines. The paints,
 * vertical offsets and image loader are static, so all instances share them.
 */
package com.ellaza.android.viewer.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.imagecache.BitmapCache;
import com.ellaza.android.mapbarmap.BackgroundDrawable;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AlignedTextLayout;
import com.ellaza.android.util.AlignedTextLayout.TextBuilder;
import com.ellaza.android.util.AlignedTextLayout.TextBuilder.StyledRange;
import com.ellaza.android.viewer.BaseBubbleViewer;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Map;

/**
 * 搜索结果列表项
 */
@ViewerSetting(layoutClasses = { BaseView.class })
public class SearchItemViewer extends BaseBubbleViewer implements AnnotationProvider {

	private float circleMarginTop; // 圆的margin top
	private float titleMarginLeft; // 标题左边的margin
	private float textSpaceHeight; // 标题和地址之间的间隔

	// Gap between the photo's right edge and the following content; initData sets it equal to
	// titleMarginLeft.
	private float textMarginLeft;
	private float recommendSpaceHeight; // 地址和推荐菜之间的间隔
	// Side length of each star icon and of the recommendation icon, and also the star row's height
	// in the vertical layout.
	private float starHeight;
	private float addressSize;   // 地址Paint的文字大小
	private float titleSize;		// 标题Paint
	private float circleRadius;	// 序号圆的半径
	private float marginLeft;	// 左边间隔
	private float marginRight;	// 右边间隔
	private float recommendMarginLeft; //推荐菜左边的间隔
	private float normalPicWidth; // 普通项目图片宽
	private float foodPicWidth; // 美食项目图片宽
	private float normalItemHeight;	// 普通列表项高度
	private float landscapeItemHeight; // 横屏项目高度
	private float foodItemHeight;  // 美食有推荐项目高度
	private float foodItemHeight2;  // 美食无推荐项目高度

	private int titleColor; //标题的颜色
	private int addressColor; //地址的颜色
	private int circleColor; //圆的颜色
	private int numColor;	//数字的颜色

	// Computed once by the first ItemDrawable and shared by all later instances, which do not
	// recompute them.
	private static float titleTop; //标题行的中心位置
	private static float titleOffset; // 标题偏移量
	private static float rankTop;     // 排行间隔
	private static float addressOffset; // 地址偏移量
	private static float addressTop; // 地址上面的间隔
	private static float recommendTop; //推荐菜上面的间隔

	private static TextPaint titlePaint; //标题的paint
	private static TextPaint addressPaint;  //地址的paint
	// drawNumberBadge switches this paint to the circle colour and back, so it ends each badge in
	// the number colour.
	private static TextPaint numberPaint;  //数字

	// Width of the ItemDrawable bounds, refreshed at the start of each ItemDrawable.draw and read
	// by every horizontal limit computed during that draw.
	private int itemWidth;

	private static BitmapCache imageLoader;

	private Context context;
	private Resources resources;
	private View contentView;
	private boolean selected;
	private ItemDrawable itemDrawable; //列表视图
	private DetailDrawable detailDrawable; // 横屏显示视图

	private Poi poi;
	// URL most recently requested by loadPhoto; the async callback compares against it to drop
	// bitmaps for a Poi that has since been replaced.
	private String photoUrl;
	private String category;   //类型
	// Badge and landscape title number, from 1 to 10 as derived in bindPoi.
	private String indexText;  //序号

	private AnnotationProvider annotationProvider;

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationProvider == null) {
			annotationProvider = SearchItemViewerAspect.getInstance().createAnnotationHolder(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	//设置背景
	public void setBackground(Drawable bg) {
		// Requires appear() to have created detailDrawable; the portrait ItemDrawable is not
		// affected.
		detailDrawable.setBackgroundDrawable(bg);
	}

	// ( 结果面板资源初始化 )
	@Override
	public void appear() {
		// Only runs when isInitViewer() reports true; initData must precede the drawables because
		// the ItemDrawable constructor reads the sizes and colours it loads.
		if (isInitViewer()) {
			contentView = getContentView();
			initData();
			itemDrawable = new ItemDrawable();
			detailDrawable = new DetailDrawable();
			imageLoader = BitmapCache.getInstance();
		}
	}

	public void refresh() {
		// Landscape only needs a redraw, while portrait must first recompute its mode and minimum
		// height from the current category and Poi.
		if (isNotPortrait()) {
			detailDrawable.invalidateSelf();
		} else {
			itemDrawable.updateMode();
			itemDrawable.invalidateSelf();
		}

	}

	public void setCategory(String cate) {
		category = cate;
	}

	public void bindPoi(Poi poi, int pos) {
		this.poi = poi;
		itemDrawable.loadPhoto();                                    //加载图片
		// Numbers repeat in blocks of ten, with a remainder of 0 shown as 10: pos 13 gives "3",
		// pos 10 or 0 gives "10".
		int no = pos % 10;
		indexText = no == 0 ? 10 + "" : no + "";

		if (Log.isLoggable(LogTag.DRAW, 2)) {
			Log.d(LogTag.DRAW, " -->> , poi = " + this.poi);
		}

		// Rebuilds the landscape text now, since DetailDrawable only reads the Poi when updateText
		// is called.
		detailDrawable.updateText();
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	private void initData() {
		if (Log.isLoggable(LogTag.DRAW, 2)) {
			Log.d(LogTag.DRAW, "  -->> drawable initData()");
		}
		context = getContext();
		// Every later dimension and colour lookup goes through this Resources instance, so it must
		// be set first.
		resources = context.getResources();

		foodPicWidth = getPxByDimens(R.dimen.search_pic_food_width);
		normalPicWidth = getPxByDimens(R.dimen.search_pic_normal_width);

		marginLeft = getPxByDimens(R.dimen.search_item_margin_left);
		marginRight = getPxByDimens(R.dimen.search_item_margin_right);

		recommendMarginLeft = getPxByDimens(R.dimen.search_recommd_margin_left);
		starHeight = getPxByDimens(R.dimen.search_star_height);
		normalItemHeight = getPxByDimens(R.dimen.search_item_normal_height);
		landscapeItemHeight = getPxByDimens(R.dimen.ITEM_H11);
		foodItemHeight = getPxByDimens(R.dimen.search_item_food_height);
		foodItemHeight2 = getPxByDimens(R.dimen.search_item_food_height2);

		titleSize = getPxByDimens(R.dimen.search_title_size);
		addressSize = getPxByDimens(R.dimen.search_addr_size);
		circleRadius = getPxByDimens(R.dimen.search_circle_radius);
		
		titleColor = getColorById(R.color.title_color);
		addressColor = getColorById(R.color.address_color);
		circleColor = getColorById(R.color.circle_color);
		numColor = getColorById(R.color.num_color);
		
		circleMarginTop = getPxByDimens(R.dimen.search_circle_margintop);
		titleMarginLeft = getPxByDimens(R.dimen.search_title_margin_left);
		textSpaceHeight = getPxByDimens(R.dimen.search_text_space_height);
		recommendSpaceHeight = getPxByDimens(R.dimen.search_recommd_space_height);
		textMarginLeft = titleMarginLeft;
	}
	
	private int getColorById(int id) {
		return resources.getColor(id);
	}

	private float getPxByDimens(int id) {
		return LayoutUtils.getPxByDimens(resources, id);
	}

	private int getItemWidth(){
		return itemWidth;
	}

	// Uses the ink bounds from getTextBounds, which can differ slightly from the advance width
	// Paint.measureText would give.
	private float measureTextWidth(String text, Paint paint) {
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		return bounds.width();
	}

	/**
	 * ( 更新背景。 )
	 */
	public void updateBackground() {
		if (Log.isLoggable(LogTag.QUERY_VIEWER, 2)) {
			String info = " -->> contentView = " + contentView;
			Log.d(LogTag.QUERY_VIEWER, info);
			LogUtil.printConsole(info);
		}
		// Clearing first detaches whichever drawable was installed, then the drawable matching the
		// current orientation is installed.
		contentView.setBackgroundDrawable(null);
		contentView.setBackgroundDrawable(isNotPortrait() ? detailDrawable : itemDrawable);

		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> searchItemViewer,isLand = " + isNotPortrait());
		}
	}

	/**
	 * ( 列表视图显示 )
	 */
	class ItemDrawable extends BackgroundDrawable {

		/**
		 * X position where the next left-column element starts; drawPhoto and drawNumberBadge
		 * advance it, and the title, address, stars and text blocks start from it.
		 */
		private int cursorX = 0;

		private Drawable starFull = null;	//五角星全
		private Drawable starHalf = null;	//半个五角星
		private Drawable starNone = null;
		private Drawable goodIcon = null;	//推荐的图标
		private Drawable background;	//当前item的背景

		/**
		 * Width of the last address text drawn, read by drawTypeName to place the category after
		 * it.
		 */
		private float priceWidth;

		/**
		 * Left edge of the right-aligned distance text; 0 means no distance was drawn, so the
		 * title and address may reach the item width minus marginRight.
		 */
		private float textRight; //当前的x轴右边的位置

		/**
		 * Left edge of the right-aligned brand text on the address row; 0 means none, so the
		 * address is not limited by it.
		 */
		private float brandLeft;

		private Drawable photo = null;
		private boolean hasPhoto;
		private boolean gasMode;
		private boolean showRank;
		private boolean hasRecommend;
		private boolean chargeMode;

		/**
		 * Set by updateMode and reported through getMinimumHeight.
		 */
		private int minHeight;

		public ItemDrawable() {

			//静态资源，第一次分配
			if (addressPaint == null) {
				addressPaint = new TextPaint();
				addressPaint.setAntiAlias(true);
				addressPaint.setTextSize(addressSize);
				addressPaint.setColor(addressColor);

				titlePaint = new TextPaint();
				titlePaint.setAntiAlias(true);
				titlePaint.setTextSize(titleSize);
				titlePaint.setColor(titleColor);

				numberPaint = new TextPaint();
				numberPaint.setAntiAlias(true);
				numberPaint.setTextSize(addressSize);
				numberPaint.setColor(numColor);

				addressOffset = LayoutUtils.distanceOfBaselineAndCenterY(addressPaint);
				titleOffset = LayoutUtils.distanceOfBaselineAndCenterY(titlePaint);

				// Vertical layout in pixels, e.g. circleMarginTop 10 and radius 12 give titleTop
				// 22; with titleOffset 8 and textSpaceHeight 6, addressTop is 36; starHeight 14
				// gives rankTop 56; addressSize 12 and recommendSpaceHeight 4 give recommendTop
				// 72.
				titleTop = circleMarginTop + circleRadius;
				addressTop = titleTop + titleOffset + textSpaceHeight;

				rankTop = addressTop + starHeight + textSpaceHeight;
				recommendTop = rankTop + addressSize + recommendSpaceHeight;
			}

		}

		@Override
		public int getMinimumHeight() {
			return minHeight;
		}

		@Override
		public void draw(Canvas canvas) {
			int [] state = getState();
			// Captured before any drawing because every width limit in this pass is derived from
			// it.
			itemWidth = getBounds().width();
			if (background == null) {
				background = context.getResources().getDrawable(R.drawable.map_index_bottom_back);
			}
			// The background is only painted for a selected row, using the drawable's current
			// state.
			if (selected) {
				background.setState(state);
				drawBackground(canvas, getBounds());
			}
			// Reset so the distance and brand limits from the previous draw do not shrink this
			// one.
			textRight = 0;
			brandLeft = 0;
			// drawTexts must run before drawExtras because it sets cursorX and textRight, which
			// the address, stars and text blocks depend on.
			drawTexts(canvas);
			drawExtras(canvas);
			if (hasRecommend) {
				drawRecommend(canvas,poi.getRecommend());
			}
		}

		private void drawBackground(Canvas canvas, Rect bounds) {
			background.setBounds(bounds);
			background.draw(canvas);
		}

		/**
		 *( 画该视图左边的各个值。包括:图片、编号、距离、标题 )
		 */
		private void drawTexts(Canvas canvas) {
			// Order matters: the photo moves cursorX, the badge is placed from it, and the
			// distance sets textRight before drawName uses it as its right limit.
			if (hasPhoto) {
				drawPhoto(canvas, photo);
			}
			if (!StringUtil.isNull(indexText)) {  //序号
				drawNumberBadge(canvas);
			}
			String dis = poi.getCenterStr(GISUtils.DistanceUnit.EN); //距离
			if (!StringUtil.isNull(dis)) {
				String dire = poi.getDirect();
				if ( dire == null ) {
					dire = "";
				}
				// When the distance string is exactly "附近" it is drawn alone; otherwise the
				// direction, or an empty string when there is none, is prefixed.
				if ("附近".equals(dis)) {
					drawRightText(canvas, dis);
				} else {
					drawRightText(canvas, dire + dis);
				}
			}
			String name = poi.getFitName(); //名称
			if (!StringUtil.isNull(name)) {
				drawName(canvas, name);
			}
		}

		private void loadPhoto() {
			// Only the first photo URL is used; a placeholder drawable is shown until the bitmap
			// arrives.
			ArrayList<String> photoList = poi.getPhotoList();

			if (!(photoList == null || photoList.size() <= 0)) {
				photo = resources.getDrawable(R.drawable.result_cater_img);
				photoUrl = photoList.get(0);

				imageLoader.loadAsync(photoUrl, new BitmapCache.LoadListener() {

					@Override
					public void onLoaded(Bitmap bmp, String url,
									boolean isAsync) {
						// Ignores a failed load and any result whose URL no longer matches
						// photoUrl, i.e. a Poi that was rebound while loading.
						if (bmp == null || !StringUtil.isEquals(url, photoUrl)) {
							return;
						}
						photo = new BitmapDrawable(resources, bmp);
						// The invalidate is posted through the global handler rather than called
						// from the loader callback directly.
						GlobalUtil.getHandler().post(new Runnable() {

							@Override
							public void run() {
								ItemDrawable.this.invalidateSelf();
							}
						});
					}
				});

				// Set immediately so the placeholder is drawn and cursorX is advanced even before
				// the bitmap arrives.
				hasPhoto = true;
			} else {
				hasPhoto = false;
			}
		}

		private void drawExtras(Canvas canvas) {
			String addr = null;
			TextBuilder textBuilder = null;
			if (showRank) { // 显示星级
				// The rank is parsed as a double and truncated, so "37.5" gives 37; an unparsable
				// rank stays 0 and draws five empty stars.
				String rank = poi.getRank().trim();
				int ranki = 0;
				try {
					ranki = (int) Double.parseDouble(rank);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				drawStars(canvas, ranki);
				// In rank mode the address slot shows the price text instead, and only when the
				// price is positive.
				addr = poi.getPrice() > 0 ? poi.getPriceText() : null;
			} else if (gasMode) { // 显示油价或车位
				addr = poi.getAddress();
				String brand = null;
				if ("gasstation".equals(category)) {
					brand = poi.getBrand();
					Map<String, String> priceMap = Poi.mapSort(poi.getOilPriceMap());
					if (priceMap != null && priceMap.size() != 0) {
						// Builds one line of "key#: price" entries separated by three spaces, with
						// keys in the address colour and prices in the oil-price colour, in the
						// order of the map returned by Poi.mapSort.
						for (String key : priceMap.keySet()) {
							if (textBuilder == null) {
								textBuilder = new TextBuilder(addressPaint);
								textBuilder.setMaxLineCount(1);
							} else {
								textBuilder.setForegroundColor(textBuilder
												.appendText("   "), addressPaint.getColor());
							}
							textBuilder.setForegroundColor(textBuilder
											.appendText(key + "#: "),
									addressPaint.getColor());
							int color = SearchItemViewer.this.getContext().getResources()
									.getColor(R.color.nearby_oil_price);
							textBuilder.setForegroundColor(textBuilder
											.appendText(priceMap.get(key)), color);
						}
						drawTextBlock(canvas, textBuilder);
					}
				} else {
					brand = poi.getTypeName();
					// Parking text appears only when the total is positive; with a cpid it also
					// shows the free count, coloured by whether any spaces are free.
					if (poi.getSpaceTotal() > 0) {
						if (textBuilder == null) {
							textBuilder = new TextBuilder(addressPaint);
							textBuilder.setMaxLineCount(1);
						}
						if (!StringUtil.isEmpty(poi.getCpid())) {
							textBuilder.setForegroundColor(textBuilder.appendText("车位：空位 ")
									, addressPaint.getColor());
							int emptyCount = poi.getSpaceFree();
							StyledRange range = textBuilder.appendText("" + emptyCount);
							Resources res = SearchItemViewer.this.getContext().getResources();
							int noneColor = res.getColor(R.color.nearby_free_space_none);
							textBuilder.setForegroundColor(range,
									emptyCount > 0 ? res.getColor(R.color.nearby_free_space) : noneColor);
							textBuilder.setForegroundColor(textBuilder
											.appendText(String.format(" 个，总共%d个",poi.getSpaceTotal()))
									, addressPaint.getColor());
						} else {
							textBuilder.setForegroundColor(textBuilder.appendText(String.format("车位：总共%d个",poi.getSpaceTotal())),
									addressPaint.getColor());
						}
						drawTextBlock(canvas, textBuilder);
					}
				}
				if (!StringUtil.isNull(brand)) {
					drawBrand(canvas, brand);
				}
			} else if (chargeMode) {
				addr = poi.getAddress();
				if (poi.getChargerNum() > 0) {
					if (textBuilder == null) {
						textBuilder = new TextBuilder(addressPaint);
						textBuilder.setMaxLineCount(1);
					}
					if (!StringUtil.isEmpty(poi.getMode())) {
						textBuilder.setForegroundColor(textBuilder.appendText("类型："),
								addressPaint.getColor());
						StringBuilder sb = new StringBuilder();
						// Mode digits map to labels: a mode "13" gives "标准 快速 ", which is trimmed
						// and comma-joined to "标准,快速" before the trailing space.
						if (poi.getMode().contains("1")) {
							sb.append("标准 ");
						}
						if (poi.getMode().contains("2")) {
							sb.append("中速 ");
						}
						if (poi.getMode().contains("3")) {
							sb.append("快速 ");
						}
						textBuilder.setForegroundColor(textBuilder.appendText(sb
								.toString().trim().replace(" ", ",")
								+ " "),
								SearchItemViewer.this.getContext().getResources()
										.getColor(R.color.nearby_charger_mode_num));
					}
					textBuilder.setForegroundColor(textBuilder.appendText("共"),
							addressPaint.getColor());
					textBuilder.setForegroundColor(textBuilder
									.appendText(""+poi.getChargerNum()),
							SearchItemViewer.this.getContext().getResources()
									.getColor(R.color.nearby_charger_mode_num));
					
					// This last piece is appended without setting a foreground colour.
					textBuilder.appendText("个充电桩");
					drawTextBlock(canvas, textBuilder);
				}
				String brand = poi.getBrand();
				if (!StringUtil.isNull(brand)) {
					drawBrand(canvas, brand);
				}
			} else {
				addr = poi.getAddress();
			}
			// Drawn after the mode branch so that drawBrand has already set brandLeft, which
			// limits the address width.
			if (!StringUtil.isNull(addr)) {
				drawAddress(canvas, addr);
			}
			// Must follow drawAddress because drawTypeName reads the priceWidth it measured.
			if (showRank) {
				String typename = poi.getTypeName();
				if (!StringUtil.isNull(typename)) { // 分类
					drawTypeName(canvas, typename);
				}
			}
		}

		private void drawName(Canvas canvas, String name) {
			int width = getItemWidth();
			float maxWidth = 0;
			// The title may extend to the distance text's left edge minus marginRight, or to the
			// item width minus marginRight when there is no distance.
			if (textRight == 0) {
				maxWidth = width - marginRight;
			}else {
				maxWidth = textRight - marginRight;
			}

			// With no positive room left the name is drawn unshortened.
			if (maxWidth - cursorX > 0) {
				name = ellipsize(name, titlePaint, maxWidth - cursorX);
			}
			canvas.drawText(name, cursorX, titleTop + titleOffset, titlePaint);
		}

		private void drawStars(Canvas canvas, int rank) {
			int i = 0;
			Rect bounds = new Rect();
			float leftStar = cursorX;
			float rightStar = leftStar+starHeight;
			if (rank > 0) {
				// 每5分为半颗星
				int ranki = rank / 5;
				int fulls = ranki / 2;
				int half = ranki % 2 > 0 ? 1 : 0;
				int nones = 5 - fulls - half;
				starFull = resources.getDrawable(R.drawable.ico_poi_start_all);
				for (i = 0; i < fulls; i++) {
					bounds.left = (int) leftStar;
					bounds.top = (int) addressTop;
					bounds.right = (int) rightStar;
					bounds.bottom = (int) (addressTop + starHeight);
					starFull.setBounds(bounds);
					starFull.draw(canvas);
					// Stars are spaced 2 pixels apart and sit on the address row starting at
					// cursorX.
					leftStar = rightStar+2;
					rightStar = leftStar+starHeight;
				}
				if (half > 0) {
					starHalf = resources
							.getDrawable(R.drawable.ico_poi_start_half);
					bounds.left = (int) leftStar;
					bounds.top = (int) addressTop;
					bounds.right = (int) rightStar;
					bounds.bottom = (int) (addressTop + starHeight);
					starHalf.setBounds(bounds);
					starHalf.draw(canvas);
					leftStar = rightStar + 2;
					rightStar = leftStar + starHeight;
				}
				starNone = resources.getDrawable(R.drawable.ico_poi_start_none);
				for (i = 0; i < nones; i++) {
					bounds.left = (int) leftStar;
					bounds.top = (int) addressTop;
					bounds.right = (int) rightStar;
					bounds.bottom = (int) (addressTop + starHeight);
					starNone.setBounds(bounds);
					starNone.draw(canvas);
					leftStar = rightStar + 2;
					rightStar = leftStar + starHeight;
				}
			} else {
				starNone = resources.getDrawable(R.drawable.ico_poi_start_none);
				for (i = 0; i < 5; i++) {
					bounds.left = (int) leftStar;
					bounds.top = (int) addressTop;
					bounds.right = (int) rightStar;
					bounds.bottom = (int) (addressTop + starHeight);
					starNone.setBounds(bounds);
					starNone.draw(canvas);
					leftStar = rightStar + 2;
					rightStar = leftStar + starHeight;
				}
			}
		}

		private void drawRecommend(Canvas canvas, String text) {

			Rect bounds = new Rect();
			goodIcon = resources.getDrawable(R.drawable.ico_poi_result_good);
			// The recommendation icon is a starHeight square at recommendMarginLeft on the
			// recommendTop row.
			bounds.left = (int) recommendMarginLeft;
			bounds.top = (int) recommendTop;
			bounds.right = (int) (bounds.left + starHeight);
			bounds.bottom = (int) (bounds.top + starHeight);
			goodIcon.setBounds(bounds);
			goodIcon.draw(canvas);

			int left = bounds.right;
			int top = bounds.top;
			float leftMargin = left + titleMarginLeft;
			// The text baseline is the icon's bottom edge, and it starts titleMarginLeft to the
			// right of the icon.
			float topMargin = top + starHeight;

			int width = getItemWidth();
			float range = width - marginRight - leftMargin;
			if (isNotPortrait() && Log.isLoggable(LogTag.DRAW, 2)) {
				Log.d(LogTag.DRAW," -->> , width = "+width+
						", marginRight = "+marginRight+", range = "+range);
			}
			text = ellipsize(text, addressPaint, range);

			canvas.drawText(text, leftMargin, topMargin, addressPaint);
		}

		private void drawPhoto(Canvas canvas, Drawable photo) {
			Rect bounds = new Rect();
			// The photo is a square, larger in rank mode, inset by marginLeft from both the left
			// and the top.
			float size = showRank ? foodPicWidth : normalPicWidth;
			bounds.left = (int) marginLeft;
			bounds.top = (int) marginLeft;
			bounds.right = (int) (bounds.left + size);
			bounds.bottom = (int) (bounds.top + size);
			photo.setBounds(bounds);
			photo.draw(canvas);
			// Text after the photo starts textMarginLeft beyond its right edge.
			cursorX = (int) (bounds.right + textMarginLeft);
		}

		private void drawNumberBadge(Canvas canvas) {
			float centX = 0;
			// With a photo the badge follows cursorX; without one it is inset by marginLeft.
			if (hasPhoto) {
				centX = cursorX + circleRadius;
			}else {
				centX = marginLeft+circleRadius;
			}
			numberPaint.setColor(circleColor);
			canvas.drawCircle(centX, titleTop, circleRadius, numberPaint);
			numberPaint.setColor(numColor);
			Rect bounds = new Rect();
			numberPaint.getTextBounds(indexText, 0, indexText.length(), bounds);
			// Subtracting the text bounds' centerX centres the number horizontally on the circle;
			// the baseline uses the address offset because this paint has the address size.
			canvas.drawText(indexText, centX - bounds.centerX(), titleTop
					+ addressOffset, numberPaint);
			// The title starts titleMarginLeft past the circle's right edge.
			cursorX = (int) ( centX+circleRadius + titleMarginLeft );
		}

		private void drawRightText(Canvas canvas, String dis) {
			float width = measureTextWidth(dis, addressPaint);
			// This value is the left x of the right-aligned distance text, which also becomes
			// textRight.
			float centY = SearchItemViewer.this.getItemWidth() - marginRight
					- width;
			canvas.drawText(dis, centY, titleTop + addressOffset, addressPaint);
			textRight = centY;
		}

		private void drawAddress(Canvas canvas, String addr) {
			float maxWidth;
			// The address ends at the distance text's left edge or the right margin, and is
			// further limited by brandLeft when a brand was drawn left of that edge.
			float right = textRight == 0 ? getItemWidth() - marginRight : textRight;
			if (brandLeft == 0 || brandLeft > right) {
				maxWidth = right - cursorX;
			} else {
				maxWidth = brandLeft - cursorX;
			}
			String address = ellipsize(addr, addressPaint, maxWidth);
			priceWidth = measureTextWidth(address, addressPaint);
			float textTop;
			// Rank mode moves the address, here the price, down to the rank row below the stars.
			if (!showRank) {
				textTop = addressTop + addressSize / 2 + LayoutUtils.distanceOfBaselineAndCenterY(addressPaint);
			}else {
				textTop = rankTop + addressSize / 2 + LayoutUtils.distanceOfBaselineAndCenterY(addressPaint);
			}
			canvas.drawText(address, cursorX, textTop, addressPaint);
		}

		private void drawTypeName(Canvas canvas, String typename) {
			int width = SearchItemViewer.this.getItemWidth();
			// Space left after the address, with marginRight as both the gap and the right margin:
			// width 400, cursorX 100, priceWidth 80, marginRight 10 give range 200, so a 60 pixel
			// category is right-aligned at x 330.
			float range = width - (cursorX + priceWidth + marginRight)
					- marginRight;
			float textWidth = measureTextWidth(typename, addressPaint);
			float textX;
			// When the category does not fit, it is placed right after the address gap and
			// ellipsized to the range.
			if (range <= textWidth) {
				textX = cursorX + priceWidth + marginRight;
				typename = ellipsize(typename, addressPaint, range);
			} else {
				textX = width - marginRight - textWidth;
			}
			canvas.drawText(typename, textX, rankTop + addressSize / 2
					+ LayoutUtils.distanceOfBaselineAndCenterY(addressPaint),
					addressPaint);
		}

		private void drawBrand(Canvas canvas, String brand) {
			int width = getItemWidth();
			// Right-aligned on the address row; records brandLeft so drawAddress can stop before
			// it.
			brandLeft = width - marginRight - measureTextWidth(brand, addressPaint);
			float textTop = addressTop + addressSize/2 + LayoutUtils.distanceOfBaselineAndCenterY(addressPaint);
			canvas.drawText(brand, brandLeft, textTop, addressPaint);
		}

		private void drawTextBlock(Canvas canvas, TextBuilder textBuilder) {
			textBuilder.setAlign(Gravity.LEFT);
			textBuilder.setOuterWidth(getItemWidth());
			AlignedTextLayout aaLayout = new AlignedTextLayout(textBuilder);
			// Text blocks sit below the rank row, starting at cursorX and measured against the
			// full item width.
			int top = (int) (rankTop + addressSize);
			aaLayout.alignAt(new Point(cursorX, top));
			aaLayout.draw(canvas);
		}

		/**
		 * Keeps characters while their summed widths fit the range; on overflow it also drops the
		 * last kept character to make room for the ellipsis, and null text yields an empty string.
		 */
		private String ellipsize(String text, Paint paint, float range) {
			if (Log.isLoggable(LogTag.DRAW, 2)) {
				Log.d(LogTag.DRAW, " ItemDrawable.countStr-->> text = " + text);
			}
			boolean truncated = false;
			if (text == null) {
				text = "";
			}
			char chars[] = text.toCharArray();
			float widths[] = new float[text.length()];
			int len = paint.getTextWidths(text, widths);
			StringBuilder sb = new StringBuilder();
			float w = 0;
			for (int i = 0; i < len; i++) {
				w += widths[i];
				if (w > range) {
					truncated = true;
					// E.g. widths of 10 each with range 35 keep "abc" (30), overflow at "d" (40),
					// drop "c" and return "ab…"; if the first character overflows, only "…" is
					// returned.
					if (i > 0) {
						sb.deleteCharAt(i - 1);
					}
					if (Log.isLoggable(LogTag.DRAW, 2)) {
						Log.d(LogTag.DRAW, "-->>后 sb: " + sb.toString());
					}
					break;
				} else {
					sb.append(chars[i]);
				}
			}
			if (truncated) {
				sb.append("…");
			}
			return sb.toString();
		}

		@Override
		public boolean isStateful() {
			return true;
		}

		@Override
		protected boolean onStateChange(final int[] state) {
			invalidateSelf();
			return true;
		}

		public void updateMode() {
			// Selects one of four modes from the category and the matching minimum height; only
			// the rank mode depends on the Poi's recommendation.
			if ("pic_star_price".equals(category)) {
				showRank = true;
				gasMode = false;
				chargeMode = false;
				String recommend = poi.getRecommend();
				// A recommendation counts as absent only when both StringUtil checks report it so.
				if (StringUtil.isEmpty(recommend)&&StringUtil.isNull(recommend)) {
					hasRecommend = false;
					minHeight = (int) foodItemHeight2;   //美食无推荐时高度
				} else {
					hasRecommend = true;
					minHeight = (int) foodItemHeight;    //美食有推荐时高度
				}
			} else if ("gasstation".equals(category) || "park".equals(category)) {
				// 停车场或加油站
				showRank = false;
				gasMode = true;
				chargeMode = false;
				minHeight = (int) normalItemHeight;   //加油站的高度
			} else if ("chargestation".equals(category)) {
				showRank = false;
				gasMode = false;
				chargeMode = true;
				minHeight = (int) normalItemHeight;   //普通的高度
			} else { //一般的情况没有星级，停车场，美食，加油站，充电站
				showRank = false;
				gasMode = false;
				chargeMode = false;
				minHeight = (int) normalItemHeight;   //普通的高度
			}
			
			// Any non-portrait orientation overrides the category height with the landscape item
			// height.
			if (isNotPortrait()) {
				minHeight = (int) landscapeItemHeight;
			}
		}
	}

	/**
	 * ( 横屏显示界面 )
	 */
	class DetailDrawable extends BackgroundDrawable {
		/**
		 * Horizontal padding applied to both lines and also subtracted from their outer width.
		 */
		private int primaryPadding;
		private int primarySize;
		private int primaryColor;
		private int secondarySize;
		private int secondaryColor;

		/**
		 * Text sources for the two lines; their layouts are rebuilt lazily from these.
		 */
		private TextBuilder primaryText;
		private TextBuilder secondaryText;

		/**
		 * Cached layouts; null means layoutText must rebuild them for the current bounds.
		 */
		private AlignedTextLayout primaryLayout;
		private AlignedTextLayout secondaryLayout;

		/**
		 * Bounds the cached layouts were built for; a change discards both layouts.
		 */
		private Rect cacheBounds;

		/**
		 * First line shows index and title; second line shows distance and address.
		 */
		private String primaryFormat = "%s、%s";//编号和标题
		private String secondaryFormat = "%s | %s";//距离和地址

		public DetailDrawable() {
			initStyles();
		}

		@Override
		protected boolean onStateChange(final int[] state) {
			invalidateSelf();
			return true;
		}

		@Override
		public boolean isStateful() {
			return true;
		}

		private void initPaints() {
			TextPaint p1 = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			p1.setColor(primaryColor);
			p1.setTextSize(primarySize);
			primaryText = new TextBuilder(p1);
			TextPaint p2 = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			p2.setColor(secondaryColor);
			p2.setTextSize(secondarySize);
			secondaryText = new TextBuilder(p2);
			// The first line is left-aligned, the second horizontally centred, and both are
			// limited to one line.
			primaryText.setAlign(Gravity.LEFT);
			secondaryText.setAlign(Gravity.CENTER_HORIZONTAL);

			primaryText.setMaxLineCount(1);
			secondaryText.setMaxLineCount(1);
		}

		public void updateText() {
			// Uses getCenterStr() without a unit argument, unlike the portrait distance text.
			setPrimaryText(String.format(primaryFormat, indexText,
					poi.getFitName()));  // 标题
			setSecondaryText(String.format(secondaryFormat,
					poi.getCenterStr(),poi.getAddress()));
		}

		private void initStyles() {
			primaryPadding = LayoutUtils.getPxByDimens(R.dimen.IS3);
			primarySize = LayoutUtils.getPxByDimens(R.dimen.F8);
			primaryColor = LayoutUtils.getColorById(R.color.FC1);
			secondarySize = LayoutUtils.getPxByDimens(R.dimen.F3);
			secondaryColor = LayoutUtils.getColorById(R.color.FC18);
			initPaints();
		}

		private void setPrimaryText(String text) {
			// Dropping the layout forces layoutText to rebuild it with the new text on the next
			// draw.
			primaryLayout = null;
			primaryText.clear();
			primaryText.appendText(text);
		}

		private void setSecondaryText(String text) {
			secondaryLayout = null;
			secondaryText.clear();
			secondaryText.appendText(text);

		}

		private void layoutText(Rect bounds) {
			// Lines sit symmetrically around the vertical middle: height 80 and gap 10 anchor the
			// first at top+35 and the second at top+45.
			int mid = bounds.height() / 2;
			int gap = LayoutUtils.getPxByDimens(R.dimen.OM3);
			if (primaryLayout == null) {
				primaryText.setOuterWidth(bounds.width() - primaryPadding);
				primaryLayout = new AlignedTextLayout(primaryText);
				primaryLayout.alignAt(new Point(bounds.left + primaryPadding, bounds.top + mid - gap / 2));
			}
			if (secondaryLayout == null) {
				secondaryText.setOuterWidth(bounds.width() - primaryPadding);
				secondaryLayout = new AlignedTextLayout(secondaryText);
				secondaryLayout.alignAt(new Point(bounds.left + primaryPadding, bounds.top + mid + gap / 2));
			}
		}

		@Override
		public void draw(final Canvas canvas) {
			// The superclass draw runs first, so its output lies under the text.
			super.draw(canvas);
			Rect bounds = getBounds();
			if (Log.isLoggable(LogTag.QUERY_VIEWER, 2)) {
				String info = " -->> cacheBounds = " + bounds;
				Log.d(LogTag.QUERY_VIEWER, info);
				LogUtil.printConsole(info);
			}
			// Rebuilds the layouts only when the bounds change, and copies the bounds so later
			// changes to the live Rect do not affect the comparison.
			if (cacheBounds == null || !cacheBounds.equals(bounds)) {
				primaryLayout = null;
				secondaryLayout = null;
				cacheBounds = new Rect(bounds);
			}
			if (Log.isLoggable(LogTag.QUERY_VIEWER, 2)) {
				String info = " -->> myBounds = " + cacheBounds;
				Log.d(LogTag.QUERY_VIEWER, info);
				LogUtil.printConsole(info);
			}
			// After this call both layouts are non-null, which the two draw calls below rely on.
			layoutText(cacheBounds);
			secondaryLayout.draw(canvas);
			primaryLayout.draw(canvas);
		}

		@Override
		public int getMinimumHeight() {
			// Uses the same dimension as the portrait drawable's landscape height.
			return LayoutUtils.getPxByDimens(R.dimen.ITEM_H11);
		}

		@Override
		public boolean setState(final int[] stateSet) {
			invalidateSelf();
			return super.setState(stateSet);
		}
	}
}
