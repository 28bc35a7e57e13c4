/*
 * Shows the extended POI detail panel of the bubble: a sideways strip of photo thumbnails, a list
 * of assembled detail items, and a feedback link. The annotation lookup and view injection are
 * delegated to helper objects from BubbleViewerInjector, each created lazily on first use.
 * injectView must fill the annotated view fields before appear runs, because initRecycler uses
 * them directly. On first appear the viewer caches its context, builds the recycler and an adapter
 * that share one URL list, then fills both from the bubble info held by AnnotationPanelController.
 * refresh repeats the fill through AssembleView's refresh path, and tapping a thumbnail opens its
 * current drawable enlarged in a dialog.
 */
package com.ellaza.android.viewer.bubble;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.FieldValue;
import com.ellaza.android.bean.BubbleInfo;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.imagecache.BitmapCache;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.AssembleItem;
import com.ellaza.android.view.assemble.AssembleView;
import com.ellaza.android.view.assemble.poidetail.PoiAssemblerFactory;
import com.ellaza.android.viewer.BaseBubbleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.navipreview.R;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * POI大客片分页预览：更多详情
 */
@ViewerSetting(layoutIds = { R.layout.lay_bubble_sliding_panel, 0 })
public class BubbleSlidingSViewer extends BaseBubbleViewer implements AnnotationProvider, InjectViewListener {

	// Created in initRecycler and handed to PhotoAdapter by reference, so refreshPhotos must clear
	// and refill this same object and then notify the adapter; assigning a new list here would
	// leave the adapter showing the old one.
	private ArrayList<String> photoUrls;
	// FieldValue fields are assigned by the injector's injectView through id lookups, which is why
	// they stay package-private rather than private.
	@FieldValue(value = R.id.id_gallery)
	LinearLayout galleryLayout;
	@FieldValue(value = R.id.detail_photo)
	LinearLayout detailPhotoLayout;
	@FieldValue(value = R.id.assemble_view)
	AssembleView assembleView;
	@FieldValue(value = R.id.recycler_view_horizontal)
	RecyclerView horizontalRecycler;
	@FieldValue(value = R.id.tv_feed_back)
	TextView feedbackView;
	private List<AssembleItem> assembleItems;
	private PhotoAdapter photoAdapter;
	private ImageView enlargedImage;
	private Context context;
	private Resources resources;
	// Built on the first getAnnotation call and reused afterwards.
	private AnnotationProvider annotationProvider;
	private InjectViewListener injectViewListener;

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
		// getInstance throws NoAspectBoundException if the injector's static setup failed, so the
		// first annotation query surfaces that error.
		if (annotationProvider == null) {
			annotationProvider = BubbleViewerInjector.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share this one lazily created listener.
		if (injectViewListener == null) {
			injectViewListener = BubbleViewerInjector.getInstance().createInjectListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = BubbleViewerInjector.getInstance().createInjectListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	@Override
	public void appear() {
		// Setup runs only when isInitViewer reports true, and the order matters: initContext sets
		// the context the dialog needs, and initRecycler creates photoUrls and photoAdapter, which
		// refreshPhotos writes to.
		if (isInitViewer()) {
			initContext();
			initRecycler();
			refreshPhotos(false);
		}
	}

	private void initRecycler() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		horizontalRecycler.setLayoutManager(linearLayoutManager);

		photoUrls = new ArrayList<>();
		photoAdapter = new PhotoAdapter(getContext(), photoUrls);
		horizontalRecycler.setAdapter(photoAdapter);

		feedbackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records an analytics event for the report-error tap before opening the feedback
				// screen.
				UMengAnalysis.sendEvent("poi", "POI详情页_报错");
				openFeedback();
			}
		});
	}

	private void openFeedback() {
		FeedbackAPI.openFeedbackActivity();
	}

	private void initContext() {
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, "-->>init");
		}
		// showEnlargedPhoto builds its views and dialog with this cached context, so thumbnail
		// clicks depend on appear having run first.
		context = getContext();
		resources = context.getResources();
	}

	/**
	 * 显示大图
	 *
	 * @param drawable
	 */
	private void showEnlargedPhoto(Drawable drawable) {
		FrameLayout layout = null;
		if (layout == null) {
			layout = new FrameLayout(context);
			enlargedImage = new ImageView(context);
			// The enlarged image is a fixed 400 by 400 pixel square centred in the frame, and
			// FIT_XY stretches any drawable to that square whatever its aspect ratio.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(400, 400);
			params.gravity = Gravity.CENTER;
			enlargedImage.setLayoutParams(params);
			layout.addView(enlargedImage, params);
		}
		enlargedImage.setImageDrawable(drawable);
		enlargedImage.setScaleType(ImageView.ScaleType.FIT_XY);
		CustomDialog customDialog = new CustomDialog(context);
		customDialog.setContentView(layout);
		// The dialog closes on a touch outside it or on back.
		customDialog.setCanceledOnTouchOutside(true);
		customDialog.setCancelable(true);
		customDialog.show();
	}

	/**
	 * 刷新详情
	 * @param isRefresh
	 */
	private void refreshPhotos(boolean isRefresh) {
		// Nothing changes unless the shared bubble info is valid and showing, so a hidden bubble
		// keeps the previous photos and items on screen.
		BubbleInfo bubbleInfo = AnnotationPanelController.SingletonHolder.INSTANCE.getBubbleInfo();
		if (bubbleInfo.isValid() && bubbleInfo.isShowing()) {
			Poi info = bubbleInfo.getPoiInfo();
			assembleItems = PoiAssemblerFactory.createItems(info);
			ArrayList<String> photoList = info.getPhotoList();
			// With photos, the shared list is cleared before refilling so a second call does not
			// append duplicates; a null or empty list only hides the strip.
			if (photoList != null && photoList.size() > 0) {
				horizontalRecycler.setVisibility(View.VISIBLE);
				photoUrls.clear();
				photoUrls.addAll(photoList);
				photoAdapter.notifyDataSetChanged();
			} else {
				horizontalRecycler.setVisibility(View.GONE);
			}
			// The casts expect createItems to return an ArrayList; the refresh path passes the
			// items on even when null, while first display calls setItems only for a non-null
			// list.
			if (isRefresh) {
				assembleView.setRefreshables((ArrayList<AssembleItem>) assembleItems);
			} else {
				if (assembleItems != null) {
					assembleView.setItems((ArrayList<AssembleItem>) assembleItems);
				}
			}
		}
	}

	// Reloads photos and items through the refresh path; it needs appear to have created photoUrls
	// and photoAdapter first.
	public void refresh() {
		refreshPhotos(true);
	}

	/**
	 * 图片列表的adapter
	 */
	class PhotoAdapter extends RecyclerView.Adapter {
		ArrayList<String> photoUrls;
		private LayoutInflater inflater;


		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Every holder comes from createHolder, so the cast to PhotoViewHolder holds.
			bindPhoto((PhotoViewHolder) holder, position);
		}

		public PhotoAdapter(Context context, ArrayList<String> urls) {
			inflater = LayoutInflater.from(context);
			photoUrls = urls;
		}

		@Override
		public int getItemCount() {
			return photoUrls == null ? 0 : photoUrls.size();
		}

		/**
		 * 创建布局
		 *
		 * @param parent
		 * @param viewType
		 * @return
		 */
		public PhotoViewHolder createHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView attaches the item view itself.
			View view = inflater.inflate(R.layout.item_photo_gallery, parent, false);
			PhotoViewHolder photoHolder = new PhotoViewHolder(view);
			photoHolder.photoImage = (ImageView) view.findViewById(R.id.item_photo_gallery_img);
			return photoHolder;
		}

		/**
		 * 绑定数据
		 *
		 * @param holder
		 * @param position
		 */
		public void bindPhoto(final PhotoViewHolder holder, int position) {
			final String photoUrl = photoUrls.get(position);
			// The tag records which URL a recycled holder currently shows, and the placeholder
			// stays visible until the async load returns.
			holder.photoImage.setTag(photoUrl);
			holder.photoImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.result_cater_img));
			// The bitmap goes into the memory cache, but it is applied only if the tag still
			// matches: a holder bound to URL A, then rebound to B before A loads, finds tag B when
			// A's callback fires and keeps its new image.
			BitmapCache.getInstance().loadAsync(photoUrl, new BitmapCache.LoadListener() {
				@Override
				public void onLoaded(Bitmap bitmap, String url, boolean isOnUIThread) {
					BitmapCache.getInstance().putToMemory(url, bitmap);
					if (photoUrl.equals(holder.photoImage.getTag())) {
						holder.photoImage.setImageBitmap(bitmap);
					}
				}
			});
			// A tap enlarges whatever drawable is showing, which is the placeholder if loading has
			// not finished.
			holder.photoImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v instanceof ImageView) {
						ImageView enlargedPhoto = (ImageView) v;
						showEnlargedPhoto(enlargedPhoto.getDrawable());
					}
				}
			});
		}

		/**
		 * photoImage is set by createHolder, not by the constructor.
		 */
		public class PhotoViewHolder extends RecyclerView.ViewHolder {
			ImageView photoImage;

			public PhotoViewHolder(View itemView) {
				super(itemView);
			}
		}
	}
}
