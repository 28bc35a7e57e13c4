package com.ellaza.android.viewer;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.ad.ContentViewer;
import com.ellaza.android.viewer.mapicon.AddressViewer;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.CompassIconViewer;
import com.ellaza.android.viewer.mapicon.MapActivityIconViewer;
import com.ellaza.android.viewer.mapicon.MapAroundIconViewer;
import com.ellaza.android.viewer.mapicon.MapIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.mapicon.MyIconViewer;
import com.ellaza.android.viewer.mapicon.MyLocationViewer;
import com.ellaza.android.viewer.mapicon.PoiViewer;
import com.ellaza.android.viewer.mapicon.SearchBarViewer;
import com.ellaza.android.viewer.mapicon.ShareViewer;
import com.ellaza.android.viewer.mapicon.TrafficViewer;
import com.ellaza.android.viewer.mapicon.TopReal3dEyeIconViewer;
import com.ellaza.android.viewer.mapicon.VoiceViewer;
import com.ellaza.android.viewer.mapicon.WeatherViewer;
import com.ellaza.android.viewer.navi.NavigationViewer;
import com.ellaza.android.viewer.title.TitleViewer2;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

/**
 * The home page's viewer (lay_index / lay_land_index): the search title at the top, around, navi
 * and my at the bottom, the map icons at the sides, over the map. IndexViewerAspect supplies its
 * settings, sub-viewers, event subscriptions and view wiring.
 */
public class IndexViewer extends BaseBubbleViewer implements AnnotationProvider, InjectViewListener {

	private static org.aspectj.lang.JoinPoint.StaticPart initializationPart;

	TitleViewer2 titleViewer;
	IndexBottomViewer indexBottomViewer;
	ScrollViewer scrollViewer;
	ContentViewer contentViewer;
	SearchBarViewer searchBarViewer;
	MyIconViewer myIconViewer;
	MapAroundIconViewer mapAroundIconViewer;
	ShareViewer shareViewer;
	WeatherViewer weatherViewer;
	MyLocationViewer myLocationViewer;
	PoiViewer poiViewer;
	AddressViewer addressViewer;
	MapActivityIconViewer mapActivityIconViewer;
	VoiceViewer voiceViewer;
	NavigationViewer navigationViewer;
	StatusViewer statusViewer;
	MapZoomIconViewer zoomViewer = new MapZoomIconViewer();
	TrafficViewer trafficViewer = new TrafficViewer();
	CompassIconViewer compassViewer = new CompassIconViewer();
	TopReal3dEyeIconViewer eyeViewer = new TopReal3dEyeIconViewer();

	ImageView leftShadowBg;
	ImageView rightShadowBg;
	ImageView raisedBg;
	TextView myTextView;
	View placeHolderView;
	TextView aroundTextView;
	ImageView naviImageView;
	ImageView redDotImageView;

	/** The smart destination guessed for this place, shown under the title; null when none. */
	private Poi destination;
	private TextView destinationView;

	private AnnotationProvider annotationProvider;
	private InjectViewListener injectViewListener;

	static {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("IndexViewer.java", IndexViewer.class);
		initializationPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.IndexViewer", "", "", ""), 40);
	}

	public IndexViewer() {
		// the woven construction advice: sub-viewers and event subscriptions
		IndexViewerAspect.getInstance().configureViewers(
				org.aspectj.runtime.reflect.Factory.makeJP(initializationPart, this, this));
	}

	@Override
	public Annotation getAnnotation(Class cls) {
		if (annotationProvider == null) {
			annotationProvider = IndexViewerAspect.getInstance().createAnnotationSource(this);
		}
		return annotationProvider.getAnnotation(cls);
	}

	@Override
	public void injectView() {
		if (injectViewListener == null) {
			injectViewListener = IndexViewerAspect.getInstance().createInjectListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = IndexViewerAspect.getInstance().createInjectListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	/** The title is a search hint that opens the search page, not a box to type in. */
	@Override
	public void preSubUse() {
		if (titleViewer != null) {
			titleViewer.setHint(R.string.index_title);
			titleViewer.setEditable(false);
		}
		super.preSubUse();
	}

	@Override
	public void appear() {
		// touches on the title's inner views go to the title itself
		View title = getContentView().findViewById(R.id.page_title);
		if (title instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) title).getChildCount(); i++) {
				View child = ((ViewGroup) title).getChildAt(i);
				child.setClickable(false);
				child.setLongClickable(false);
				child.setFocusable(false);
			}
		}
		// the map icons, once: placed in the page's ConstraintLayout as NaviCenterViewer places its own
		if (isInitViewer()) {
			addIcon(trafficViewer, R.id.page_title, true, false);
			addIcon(mapAroundIconViewer, trafficViewer.getViewId(), true, false);
			addIcon(weatherViewer, R.id.page_title, false, false);
			addIcon(myIconViewer, weatherViewer.getViewId(), false, false);
			addIcon(zoomViewer, R.id.v_navi_button, true, true);
			addIcon(compassViewer, zoomViewer.getViewId(), true, true);
			addIcon(eyeViewer, compassViewer.getViewId(), true, true);
			addIcon(myLocationViewer, R.id.v_navi_button, false, true);
			addIcon(mapActivityIconViewer, myLocationViewer.getViewId(), false, true);
		}
		updateLayout();
	}

	/** Places a map icon at the right or left edge, below or above the anchor; its setting picks the layouts it shows in. */
	private void addIcon(BaseMapIconViewer icon, final int anchor, final boolean right, final boolean above) {
		icon.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(icon) {
			@Override
			public ViewGroup root() {
				return (ViewGroup) IndexViewer.this.getContentView();
			}

			@Override
			protected void doAdd(ViewGroup root, View content, int index) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content.getLayoutParams();
				if (above) {
					lp.bottomToTop = anchor;
					lp.bottomMargin = MapIconViewer.MARGIN_LARGE;
				} else {
					lp.topToBottom = anchor;
					lp.topMargin = MapIconViewer.MARGIN_LARGE;
				}
				if (right) {
					lp.rightToRight = lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.rightMargin = isNotPortrait() ? MapIconViewer.LANDSCAPE_MARGIN : MapIconViewer.PORTRAIT_MARGIN;
				} else {
					lp.leftToLeft = lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.leftMargin = isNotPortrait() ? MapIconViewer.LANDSCAPE_MARGIN : MapIconViewer.PORTRAIT_MARGIN;
				}
				super.doAdd(root, content, index);
			}
		});
	}

	/** Lays the bottom bar out for the orientation and the destination hint for its state. */
	public void updateLayout() {
		if (getContentView() == null) {
			return;
		}
		boolean land = isNotPortrait();
		if (leftShadowBg != null) {
			leftShadowBg.setVisibility(land ? View.GONE : View.VISIBLE);
		}
		if (rightShadowBg != null) {
			rightShadowBg.setVisibility(View.GONE);
		}
		showDestinationView();
	}

	public void onViewClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_around) {
			mapAroundIconViewer.openNearbySearch();
		} else if (id == R.id.tv_my) {
			myIconViewer.openUserCenter();
		} else if (id == R.id.iv_navi || id == R.id.view_place_holder) {
			navigationViewer.onNaviClick();
		} else if (id == R.id.page_title) {
			PageManager.go(new SearchCenterPage());
		}
	}

	/** Shows the guessed destination under the title; a tap searches for it. */
	public void showDestination(Poi poi) {
		destination = poi;
		showDestinationView();
	}

	private void showDestinationView() {
		ViewGroup root = (ViewGroup) getContentView();
		if (root == null) {
			return;
		}
		if (destination == null) {
			if (destinationView != null) {
				destinationView.setVisibility(View.GONE);
			}
			return;
		}
		if (destinationView == null || destinationView.getParent() != root) {
			destinationView = new TextView(getContext());
			destinationView.setBackgroundResource(R.drawable.start_bar_bg);
			destinationView.setTextColor(0xFF333333);
			destinationView.setPadding(24, 12, 24, 12);
			ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.topToTop = lp.leftToLeft = lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
			lp.topMargin = Math.round(72 * getContext().getResources().getDisplayMetrics().density);
			root.addView(destinationView, lp);
			destinationView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (destination != null) {
						SearchCenterPage page = new SearchCenterPage();
						page.getPageData().setDefaultSearchStr(destination.getName());
						PageManager.go(page);
					}
				}
			});
		}
		destinationView.setText("猜你要去：" + destination.getName());
		destinationView.setVisibility(View.VISIBLE);
	}

	/** Guidance data changed: the navi button follows (continue guidance or plan). */
	public void onNaviDataChanged() {
		updateLayout();
	}

	public void onNaviRealChange() {
		updateLayout();
	}

	/** The annotation panel opened or closed: the bottom bar gives way to it. */
	public void onMapAnnotationPanelOperation() {
		View bottom = indexBottomViewer == null ? null : indexBottomViewer.getContentView();
		if (bottom != null) {
			// the panel (statusViewer) may take the event after this viewer: the controller tells its state
			boolean panelShown = AnnotationPanelController.SingletonHolder.INSTANCE.isShowing();
			bottom.setVisibility(panelShown ? View.GONE : View.VISIBLE);
		}
	}

	/** A guessed destination belongs to the city it was made for. */
	public void onCityChange() {
		showDestination(null);
	}

	/** Memory is short: drop what can be made again. */
	public void onTrash() {
		showDestination(null);
		destinationView = null;
	}

	/** GPS or Wi-Fi switched: the red dot on "my" tells the user location is off. */
	public void onGpsStatusChange() {
		if (redDotImageView != null) {
			com.ellaza.android.manager.NetStatusManager.NetworkState state =
					com.ellaza.android.manager.NetStatusManager.getInstance().getNetworkState();
			com.ellaza.android.manager.NetStatusManager.getInstance().refresh();
			redDotImageView.setVisibility(state.isGpsEnabled() ? View.GONE : View.VISIBLE);
		}
	}
}
