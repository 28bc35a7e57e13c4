/*
 * Supplies IndexViewer with its layout setting, its sub-viewers, its event subscriptions and its
 * view bindings through AspectJ advice and mixins. The AnnotationProvider mixin answers setting
 * lookups through findSetting, which serves one shared ViewerSetting. After each constructor
 * finishes, configureViewers fills any still-null sub-viewer field and registers seven
 * receiver/hook pairs with EventManager that call back into the viewer. The InjectViewListener
 * mixin then binds click listeners and view fields from the viewer's content view. It also hands
 * views to titleViewer and indexBottomViewer, so those fields must have been filled by
 * configureViewers before injectViewToSubViewer runs.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.MethodHook;
import com.valmetec.android.anno.ProcessWith;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.mapicon.AddressViewer;
import com.ellaza.android.viewer.mapicon.MapActivityIconViewer;
import com.ellaza.android.viewer.mapicon.MapAroundIconViewer;
import com.ellaza.android.viewer.mapicon.MyIconViewer;
import com.ellaza.android.viewer.mapicon.MyLocationViewer;
import com.ellaza.android.viewer.mapicon.PoiViewer;
import com.ellaza.android.viewer.mapicon.SearchBarViewer;
import com.ellaza.android.viewer.mapicon.ShareViewer;
import com.ellaza.android.viewer.mapicon.VoiceViewer;
import com.ellaza.android.viewer.mapicon.WeatherViewer;
import com.ellaza.android.viewer.navi.NavigationViewer;
import com.ellaza.android.viewer.title.TitleViewer2;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class IndexViewerAspect {

	/**
	 * Set once by the static initializer; stays null only if createInstance threw, and then
	 * getInstance reports the stored initError.
	 */
	public static IndexViewerAspect instance = null;
	private static Throwable initError;
	/**
	 * One setting object shared by every IndexViewer; it names two layout resources, has empty
	 * class and layout arrays, and returns zero for cacheData and flag.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

		@Override
		public int[] layoutIds() {
			// A new array is built on every call, so a caller that edits the returned array cannot
			// change what later callers see.
			return new int[]{
					R.layout.lay_index, R.layout.lay_land_index,
			};
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
		}
	};
	
	/**
	 * Registry through which configureViewers shares most sub-viewers between IndexViewer
	 * instances.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	static {
		// Catching Throwable keeps class loading from failing; the cause is kept so getInstance
		// can attach it to its exception.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}
	/**
	 * Throws NoAspectBoundException carrying initError as its cause when the static initializer
	 * failed, instead of returning null.
	 */
	public static IndexViewerAspect getInstance() {
		if (instance == null) {
			throw new org.aspectj.lang.NoAspectBoundException(
					"com.ellaza.android.viewer.IndexViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new IndexViewerAspect();
	}

	/**
	 * Dispatches on the hash of the requested annotation's class name; only the one matching case
	 * yields viewerSetting, and any other class yields null.
	 */
	public static <T extends Annotation> T findSetting(Class<T> clazz) {
		String name = clazz.getName();
		ViewerSetting result = null;
		// only the ViewerSetting annotation is served, matched by its class name hash
		switch (name.hashCode()) {
		case -1698572814:
			result = viewerSetting;
			break;
		}
		// Unchecked cast; when no case matched, the result is null rather than an exception.
		return (T) result;
	}


	/**
	 * Makes every IndexViewer an AnnotationProvider whose lookups delegate to the static
	 * findSetting, so the answer does not depend on the viewer instance.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.IndexViewer")
	AnnotationProvider createAnnotationSource(
			final com.ellaza.android.viewer.IndexViewer iv) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return findSetting(clazz);
			}
		};
	}
	
	
	/**
	 * Runs after the constructor body has completed, so any sub-viewer the constructor already
	 * assigned is non-null and is kept by the checks below.
	 */
	@After(value = "initialization(com.ellaza.android.viewer.IndexViewer.new(..))")
	public void configureViewers(org.aspectj.lang.JoinPoint joinPoint) {
		IndexViewer view = (IndexViewer) joinPoint.getThis();
		// The title, bottom, scroll and content viewers are created fresh for each IndexViewer and
		// are not registered with basicManager.
		if (view.titleViewer == null) {
			view.titleViewer = new TitleViewer2();
		}
		if (view.indexBottomViewer == null) {
			view.indexBottomViewer = new IndexBottomViewer();
		}
		if (view.scrollViewer == null) {
			view.scrollViewer = new ScrollViewer();
		}
		if (view.contentViewer == null) {
			view.contentViewer = new com.ellaza.android.viewer.ad.ContentViewer();
		}
		// From here on each sub-viewer is fetched from basicManager and created and registered
		// only if absent; for example, the first IndexViewer creates and puts a SearchBarViewer,
		// and a second one gets that same instance back from getViewer.
		if (view.searchBarViewer == null) {
    		SearchBarViewer cv = basicManager.getViewer(SearchBarViewer.class);
    		if (cv == null) {
    			cv = new SearchBarViewer();
    			basicManager.putViewer(cv);
    		}
        	view.searchBarViewer = cv;
        }
		if (view.myIconViewer == null) {
    		MyIconViewer cv = basicManager.getViewer(MyIconViewer.class);
    		if (cv == null) {
    			cv = new MyIconViewer();
    			basicManager.putViewer(cv);
    		}
        	view.myIconViewer = cv;
        }
		if (view.mapAroundIconViewer == null) {
			MapAroundIconViewer cv = basicManager.getViewer(MapAroundIconViewer.class);
			if (cv == null) {
				cv = new MapAroundIconViewer();
				basicManager.putViewer(cv);
			}
			view.mapAroundIconViewer = cv;
		}
		if (view.shareViewer == null) {
			ShareViewer cv = basicManager.getViewer(ShareViewer.class);
			if (cv == null) {
				cv = new ShareViewer();
				basicManager.putViewer(cv);
			}
			view.shareViewer = cv;
		}
		if (view.weatherViewer == null) {
			WeatherViewer cv = basicManager.getViewer(WeatherViewer.class);
			if (cv == null) {
				cv = new WeatherViewer();
				basicManager.putViewer(cv);
			}
			view.weatherViewer = cv;
		}
		if (view.myLocationViewer == null) {
			MyLocationViewer cv = basicManager.getViewer(MyLocationViewer.class);
			if (cv == null) {
				cv = new MyLocationViewer();
				basicManager.putViewer(cv);
			}
			view.myLocationViewer = cv;
		}
		if (view.poiViewer == null) {
			PoiViewer cv = basicManager.getViewer(PoiViewer.class);
			if (cv == null) {
				cv = new PoiViewer();
				basicManager.putViewer(cv);
			}
			view.poiViewer = cv;
		}
		if (view.addressViewer == null) {
			AddressViewer cv = basicManager.getViewer(AddressViewer.class);
			if (cv == null) {
				cv = new AddressViewer();
				basicManager.putViewer(cv);
			}
			view.addressViewer = cv;
		}
		if (view.mapActivityIconViewer == null) {
			MapActivityIconViewer cv = basicManager.getViewer(MapActivityIconViewer.class);
			if (cv == null) {
				cv = new MapActivityIconViewer();
				basicManager.putViewer(cv);
			}
			view.mapActivityIconViewer = cv;
		}
		if (view.voiceViewer == null) {
			VoiceViewer cv = basicManager.getViewer(VoiceViewer.class);
			if (cv == null) {
				cv = new VoiceViewer();
				basicManager.putViewer(cv);
			}
			view.voiceViewer = cv;
		}
		if (view.navigationViewer == null) {
			NavigationViewer cv = basicManager.getViewer(NavigationViewer.class);
			if (cv == null) {
				cv = new NavigationViewer();
				basicManager.putViewer(cv);
			}
			view.navigationViewer = cv;
		}
		if (view.statusViewer == null) {
			StatusViewer cv = basicManager.getViewer(StatusViewer.class);
			if (cv == null) {
				cv = new StatusViewer();
				basicManager.putViewer(cv);
			}
			view.statusViewer = cv;
		}
			
		// Seven registrations follow; each pairs a receiver bound to this viewer with a hook
		// listing the event ids that trigger it, and doInvoke casts its argument to IndexViewer
		// before calling the handler.
		eventManager.storeMonitorEvent(
				//对应方法宿主类相关ViewerEventReceiver
				new ViewerEventReceiver((IndexViewer) (joinPoint.getThis())) {
					@Override
					protected void doInvoke(Object p) {
						handle((IndexViewer) p);
					}
					
					
				// Fires on the ad map data success event and makes the viewer recompute its
				// layout.
				protected void handle(IndexViewer viewer) {
				viewer.updateLayout();
			}
		}, 
		//对应事件订阅相关MethodHook

		new MethodHook() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return MethodHook.class;
			}

			@Override
			public int[] ids() {
				return new int[]{R.id.event_ad_map_data_response_success
				};
			}
			
			// The first three registrations and the last one use priority 0, while the
			// city-change, trash and navi-real-change registrations use 2.
			@Override
			public int priority() {
				return 0;
			}

			@Override
			public ProcessWith[] processes() {
				return new ProcessWith[0];
			}
			
		});

		eventManager.storeMonitorEvent(
				//对应方法宿主类相关ViewerEventReceiver
				new ViewerEventReceiver((IndexViewer) (joinPoint.getThis())) {
					@Override
					protected void doInvoke(Object p) {
						handle((IndexViewer) p);
					}
					
					
				protected void handle(IndexViewer viewer) {
				viewer.onNaviDataChanged();
			}
		}, 
		//对应事件订阅相关MethodHook

		new MethodHook() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return MethodHook.class;
			}

			@Override
			public int[] ids() {
				return new int[]{R.id.event_navi_data_change
				};
			}
			
			@Override
			public int priority() {
				return 0;
			}

			@Override
			public ProcessWith[] processes() {
				return new ProcessWith[0];
			}
			
		});

		eventManager.storeMonitorEvent(
				//对应方法宿主类相关ViewerEventReceiver
				new ViewerEventReceiver((IndexViewer) (joinPoint.getThis())) {
					@Override
					protected void doInvoke(Object p) {
						handle((IndexViewer) p);
					}
					
					
				protected void handle(IndexViewer viewer) {
				viewer.onMapAnnotationPanelOperation();
			}
		}, 
		//对应事件订阅相关MethodHook

		new MethodHook() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return MethodHook.class;
			}

			@Override
			public int[] ids() {
				return new int[]{R.id.event_map_annotation_panel_operation
				};
			}
			
			@Override
			public int priority() {
				return 0;
			}

			@Override
			public ProcessWith[] processes() {
				return new ProcessWith[0];
			}
			
		});

		// Unlike the three registrations above, this receiver overrides both isReady overloads so
		// that it reports ready only while the viewer is attached.
		eventManager.storeMonitorEvent(
				//对应方法宿主类相关ViewerEventReceiver
				new ViewerEventReceiver((IndexViewer) (joinPoint.getThis())) {
				@Override
					protected void doInvoke(Object p) {
						handle((IndexViewer) p);
					}
					
					
				protected void handle(IndexViewer viewer) {
				viewer.onCityChange();
			}

			@Override
			protected boolean isReady(BaseViewer viewer) {
				return checkReady((IndexViewer) viewer);
			}
			@Override
			protected boolean isReady(Object source) {
				// The Object overload casts to IndexViewer, so it expects to be given the viewer
				// itself.
				return checkReady((IndexViewer) source);
			}
		protected boolean checkReady(IndexViewer viewer) {
return viewer.isAttached();
			}
		}, 
		//对应事件订阅相关MethodHook

		new MethodHook() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return MethodHook.class;
			}

			@Override
			public int[] ids() {
				return new int[]{R.id.event_city_change
				};
			}

			// Priority 2 here differs from the 0 used by the first three registrations; its effect
			// on dispatch order is defined by EventManager.
			@Override
			public int priority() {
				return 2;
			}
			
			@Override
			public ProcessWith[] processes() {
				return new ProcessWith[0];
			}
			
		});

		// Same attached-only readiness rule and priority 2 as the city-change registration, for
		// the trash event.
		eventManager.storeMonitorEvent(
				//对应方法宿主类相关ViewerEventReceiver
				new ViewerEventReceiver((IndexViewer) (joinPoint.getThis())) {
				@Override
					protected void doInvoke(Object p) {
						handle((IndexViewer) p);
					}
					
					
				protected void handle(IndexViewer viewer) {
				viewer.onTrash();
			}

			@Override
			protected boolean isReady(BaseViewer viewer) {
				return checkReady((IndexViewer) viewer);
			}
			@Override
			protected boolean isReady(Object source) {
				return checkReady((IndexViewer) source);
			}
		protected boolean checkReady(IndexViewer viewer) {
return viewer.isAttached();
			}
		}, 
		//对应事件订阅相关MethodHook

		new MethodHook() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return MethodHook.class;
			}

			@Override
			public int[] ids() {
				return new int[]{R.id.event_trash
				};
			}

			@Override
			public int priority() {
				return 2;
			}
			
			@Override
			public ProcessWith[] processes() {
				return new ProcessWith[0];
			}
			
		});

		// Same attached-only readiness rule and priority 2, for the real-time navigation change
		// event.
		eventManager.storeMonitorEvent(
				//对应方法宿主类相关ViewerEventReceiver
				new ViewerEventReceiver((IndexViewer) (joinPoint.getThis())) {
				@Override
					protected void doInvoke(Object p) {
						handle((IndexViewer) p);
					}
					
					
				protected void handle(IndexViewer viewer) {
				viewer.onNaviRealChange();
			}

			@Override
			protected boolean isReady(BaseViewer viewer) {
				return checkReady((IndexViewer) viewer);
			}
			@Override
			protected boolean isReady(Object source) {
				return checkReady((IndexViewer) source);
			}
		protected boolean checkReady(IndexViewer viewer) {
return viewer.isAttached();
			}
		}, 
		//对应事件订阅相关MethodHook

		new MethodHook() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return MethodHook.class;
			}

			@Override
			public int[] ids() {
				return new int[]{R.id.event_navi_real_change
				};
			}

			@Override
			public int priority() {
				return 2;
			}
			
			@Override
			public ProcessWith[] processes() {
				return new ProcessWith[0];
			}
			
		});

		// Uses the default readiness check and priority 0, like the first three registrations.
		eventManager.storeMonitorEvent(
				//对应方法宿主类相关ViewerEventReceiver
				new ViewerEventReceiver((IndexViewer) (joinPoint.getThis())) {
					@Override
					protected void doInvoke(Object p) {
						handle((IndexViewer) p);
					}
					
					
				protected void handle(IndexViewer viewer) {
				viewer.onGpsStatusChange();
			}
		}, 
		//对应事件订阅相关MethodHook

		new MethodHook() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return MethodHook.class;
			}

			@Override
			public int[] ids() {
				// Both the GPS and the Wi-Fi status events route to the same onGpsStatusChange
				// handler.
				return new int[]{R.id.event_system_gps_status_change,R.id.event_system_wifi_status_change
				};
			}
			
			@Override
			public int priority() {
				return 0;
			}

			@Override
			public ProcessWith[] processes() {
				return new ProcessWith[0];
			}
			
		});


	}

	/**
	 * Second mixin on IndexViewer; its two methods read from iv.getContentView(), so they are only
	 * useful once the content view has been created.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.IndexViewer")
	InjectViewListener createInjectListener(
			final com.ellaza.android.viewer.IndexViewer iv) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// A new ViewFinder is built on each call, so it always searches the current
				// content view, including after a portrait or landscape layout swap.
				ViewFinder finder = new ViewFinder(iv.getContentView());
				final View pageTitle = finder.findViewById(R.id.page_title,0);
				// Each listener is attached only when the view exists in the inflated layout; a
				// layout without it simply gets no listener.
				if (pageTitle != null) {
					// All five clickable views forward to iv.onViewClick, which receives the
					// clicked view and tells them apart.
					pageTitle.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							iv.onViewClick(v);
						}
					});
				}
				final View tvAround = finder.findViewById(R.id.tv_around,0);
				if (tvAround != null) {
					tvAround.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							iv.onViewClick(v);
						}
					});
				}
				final View ivNavi = finder.findViewById(R.id.iv_navi,0);
				if (ivNavi != null) {
					ivNavi.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							iv.onViewClick(v);
						}
					});
				}
				final View tvMy = finder.findViewById(R.id.tv_my,0);
				if (tvMy != null) {
					tvMy.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							iv.onViewClick(v);
						}
					});
				}
				final View viewPlaceHolder = finder.findViewById(R.id.view_place_holder,0);
				if (viewPlaceHolder != null) {
					viewPlaceHolder.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							iv.onViewClick(v);
						}
					});
				}
				// These assignments have no null guard, so a view missing from the layout leaves
				// the field with whatever findViewById returned; a view of another type makes the
				// cast throw ClassCastException.
				iv.leftShadowBg =(ImageView) finder.findViewById(R.id.iv_left_shadow_bg,	0);
				iv.rightShadowBg =(ImageView) finder.findViewById(R.id.iv_right_shadow_bg,	0);
				iv.raisedBg =(ImageView) finder.findViewById(R.id.iv_raised_bg,	0);
				// tv_my and view_place_holder are looked up a second time here to be stored; the
				// listeners set above stay attached.
				iv.myTextView =(TextView) finder.findViewById(R.id.tv_my,	0);
				iv.placeHolderView =finder.findViewById(R.id.view_place_holder,	0);
				iv.aroundTextView =(TextView) finder.findViewById(R.id.tv_around,	0);
				iv.naviImageView =(ImageView) finder.findViewById(R.id.iv_navi,	0);
				iv.redDotImageView =(ImageView) finder.findViewById(R.id.iv_red_dot,	0);
			}

			@Override
			public void injectViewToSubViewer() {
				// Only the title and bottom sub-viewers receive views here; each gets the host
				// viewer and its container view through useByAssignment, and a null sub-viewer is
				// skipped.
				ViewFinder finder = new ViewFinder(iv.getContentView());
				if (iv.titleViewer != null) {
					View v = finder.findViewById(R.id.page_title,0);
					iv.titleViewer.useByAssignment(iv, v);
				}
				if (iv.indexBottomViewer != null) {
					View v = finder.findViewById(R.id.v_navi_button,0);
					iv.indexBottomViewer.useByAssignment(iv, v);
				}
			}
		};
	}
}
