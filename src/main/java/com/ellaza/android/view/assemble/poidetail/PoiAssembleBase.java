/*
 * Shared base for the POI detail assemblers. The constructor reads the display metrics, records
 * the current location, and creates the reusable name, tag, info, extra and photo items at the
 * screen width. It fills the info item with the key code, the address and the distance. Subclasses
 * set their has* flags in updateFlags and read them in buildItems, which refills the shared items
 * list by setting up these same item objects again rather than creating new ones.
 */
package com.ellaza.android.view.assemble.poidetail;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.ellaza.android.controller.LocationController;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.AssembleItem;
import com.ellaza.android.view.assemble.item.ActionItem;
import com.ellaza.android.view.assemble.item.ExtraItem;
import com.ellaza.android.view.assemble.item.InfoItem;
import com.ellaza.android.view.assemble.item.NameItem;
import com.ellaza.android.view.assemble.item.PhotoItem;
import com.ellaza.android.view.assemble.item.PoiTagItem;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.navipreview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页总装:poi详情页的一些基本配置,比如图片，字符串等。
 */
public abstract class PoiAssembleBase implements PoiAssemblable {

	/**
	 * Gap between items in dp; subclasses convert it with LayoutUtils.dp2px before passing it to
	 * setSpacing.
	 */
	protected final int itemSpacing = 0x07;// dp
	protected DisplayMetrics metrics = null;
	/**
	 * Created once and cleared at the start of every buildItems, so each call returns this same
	 * list object.
	 */
	protected List<AssembleItem> items = new ArrayList<AssembleItem>();

	protected Poi poi;

	// 各组view标志位,标识是否显示对应的view
	protected boolean hasDetails;
	protected boolean hasRecommend;
	protected boolean hasPhone;
	protected boolean hasFee;
	protected boolean hasOilPrice;
	protected boolean hasTag;
	protected boolean hasSpace;

	// 图片和String
	protected Bitmap phoneIcon;
	protected String shortcutLabel;

	// 各类型的item
	protected NameItem nameItem;
	protected InfoItem infoItem;
	protected ActionItem callItem;
	protected ExtraItem extraItem;
	protected PoiTagItem tagItem;
	protected PhotoItem photoItem;

	public PoiAssembleBase(Poi poi) {
		super();
		metrics = GlobalUtil.getResources().getDisplayMetrics();
		this.poi = poi;
		// Must run before initViews, which reads currentLocation to compute the distance.
		refreshLocation();
		initViews();
	}

	/**
	 * 初始化对应的item
	 */
	private void initViews() {
		// 得到图片和文字资源
		phoneIcon = ((BitmapDrawable) GlobalUtil.getContext().getResources().getDrawable(R.drawable.ico_poi_phone))
				.getBitmap();
		shortcutLabel = GlobalUtil.getContext().getResources().getString(R.string.poi_add_shortcut);
		// 初始化公共view
		nameItem = new NameItem(metrics.widthPixels);
		tagItem = new PoiTagItem(metrics.widthPixels, poi);
		infoItem = new InfoItem(metrics.widthPixels);
		extraItem = new ExtraItem(metrics.widthPixels);
		photoItem = new PhotoItem(metrics.widthPixels);
		// 设置公共数据
		infoItem.setKCode(NaviCoreUtil.point2KCode(poi.getPoint()));
		String address = poi.getAddress();
		// An empty or missing address becomes two spaces rather than an empty string.
		infoItem.setAddress(StringUtil.isEmpty(address) ? "  " : address);
		// POIs tagged LOCATION get no distance line.
		if (!poi.getPOITags().contains(POIType.LOCATION)) {
			infoItem.setDistance(GISUtils.describeDistance(currentLocation.getPoint(), poi.getPoint(), 10, GISUtils.DistanceUnit.CN));
		}
	}

	private Poi currentLocation;

	/**
	 * Can be called again to re-read the location, but the distance already set on infoItem is not
	 * recomputed here.
	 */
	public void refreshLocation() {
		currentLocation = LocationController.InstanceHolder.INSTANCE.getCurrentPoi();
	}

	public Poi getPoi() {
		return poi;
	}

	public void setPoi(Poi poi) {
		this.poi = poi;
	}

	@NonNull
	protected String formatList(String temp) {
		StringBuilder builder = new StringBuilder();
		if (!StringUtil.isEmpty(temp)) {
			builder.append(temp.replace(",", "  "));
		}
		return builder.toString();
	}

}
