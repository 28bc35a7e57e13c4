/*
 * Embeds a WebViewManager in a frame-layout viewer and shows an optional error view over it while
 * loading has failed. On first appearance appear creates the manager; on later appearances it only
 * reattaches the load-state listener, which onDisappear removes. The internal listener records the
 * load state, shows or hides the error view and forwards the state to an optional user listener.
 * Public methods that touch the manager first require the viewer to be attached and throw
 * otherwise.
 */
package com.ellaza.android.viewer.service;

import android.content.Context;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.manager.WebViewManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.viewer.BaseBubbleViewer;
import com.ellaza.feature_webview_lib.base.BaseWebView;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

@ViewerSetting(layoutClasses = FrameLayout.class)
public class WebViewViewer extends BaseBubbleViewer implements AnnotationProvider {
    private AnnotationProvider annotationSource;

    /**
     * The provider is fetched from the aspect singleton on the first lookup and reused for all
     * later lookups.
     */
    @Override
    public Annotation getAnnotation(Class annotationType) {

        if (annotationSource == null) {
            annotationSource = WebViewViewerAspect.getInstance().createAnnotationSource(this);
        }
        return annotationSource.getAnnotation(annotationType);
    }

    private View errorView = null;

    private String url;

    private WebViewManager webViewManager;

    /**
     * Clicking the error view, or its child with the click id, asks the manager to retry; before
     * the manager exists the click does nothing.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

    		if(Log.isLoggable(LogTag.WEBVIEW, 2)){
    			Log.d(LogTag.WEBVIEW, " -->> retryForError");
				LogUtil.printConsole(" -->> retryForError");
    		}

            if (webViewManager != null) {
                webViewManager.retry();
            }
        }
    };

    /**
     * Starts as OK, so an error view installed before any load event stays hidden.
     */
    private BaseWebView.WebLoadState loadState = BaseWebView.WebLoadState.OK;

    public WebViewManager getWebViewManager() {
        return webViewManager;
    }

    public WebViewViewer() {
    }

    /**
     * The URL is stored and loaded only when it differs from the last one passed in. Passing the
     * same address twice is a no-op, so reloading it goes through retry instead.
     */
    public void loadUrl(@NonNull String url) {

        ensureAttached();

        if (!url.equals(this.url)) {
            this.url = url;

            webViewManager.loadUrl(url);
        }
    }

    /**
     * The layout is inflated without a parent, so layout_ attributes on its root element are not
     * applied before the view is added.
     */
    public void setContentLayout(@LayoutRes int layoutRes) {
        ensureAttached();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(layoutRes, null);
        setContent(contentView);
    }

    public void setContent(@NonNull View contentView) {
        setContentWithClickId(contentView, View.NO_ID);
    }
    /**
     * 通过 clickId 找到可点击的view ，
     * 对该view 设置重新请求。
     * 若找不到，那么该contentView
     * 可点击，也就以 contentView
     * 作为点击触发对象
     */
    public void setContentWithClickId(@NonNull View contentView, int clickId) {

        ensureAttached();

        // The previous error view is removed from its parent before it is replaced, so the content
        // layout holds at most one error view from this method.
        ViewUtil.removeForParent(errorView);

        errorView = contentView;

        // The new view is detached from any current parent first, because addView fails on a view
        // that already has one.
        ViewUtil.removeForParent(contentView);

        // View.findViewById returns null for NO_ID. So setContent, which passes NO_ID, makes the
        // whole contentView the retry target, and a missing clickId does the same.
        View view = contentView.findViewById(clickId);

        if (view != null) {
            view.setClickable(true);
            view.setOnClickListener(retryListener);
        } else {
            contentView.setClickable(true);
            contentView.setOnClickListener(retryListener);
        }

        // The view is hidden first and then shown by updateErrorViewVisibility only if the current
        // state is ERROR.
        contentView.setVisibility(View.GONE);

        ViewGroup contentLayout = (ViewGroup) getContentView();

        contentLayout.addView(contentView);

        updateErrorViewVisibility();/**刷新视图的可见性*/

        webViewManager.setDrawOnError(false);
    }
    private void ensureAttached() {
        if (!isAttached()) {
            throw new RuntimeException("need attach");
        }
    }

    @Override
    public void appear() {

        // First appearance builds the manager. A re-appearance with an existing manager only
        // restores the listener that onDisappear detached.
        if (isInitViewer()) {
            
    		if(Log.isLoggable(LogTag.WEBVIEW, 2)){
    			Log.d(LogTag.WEBVIEW, " -->> isInitViewer ");
				LogUtil.printConsole(" -->> isInitViewer ");
    		}

            createWebView();
        } else {/**页面重启的处理*/
            if (webViewManager != null) {
                attachLoadStateListener(webViewManager);
            }
        }
    }

    @Override
    public void onDisappear() {
        super.onDisappear();

        // Both steps are skipped until createWebView has run.
        if(webViewManager!=null){
            releaseInputMethodRefs(getContext());
            detachLoadStateListener(webViewManager);
        }
    }

    /**
     * 在 API 19~22 上清除 InputMethodManager 对属于该 context 的 View 的引用。
     * */
    private void releaseInputMethodRefs(Context context) {
        // Applies only on API 19 through 22 inclusive and only with a non-null context.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && context != null){
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) return;

            // These fields are looked up by name. A missing name makes getDeclaredField throw, and
            // the catch below moves on to the next name.
            String[] fields = {"mCurRootView", "mServedView", "mNextServedView"};
            for (int i = 0; i < fields.length; i++) {
                String name = fields[i];
                try {
                    Field field = imm.getClass().getDeclaredField(name);
                    if (field == null) break;
                    field.setAccessible(true);
                    Object value = field.get(imm);
                    if (value == null) continue;
                    if (value instanceof View) {
                        // 只清除属于该 context 的 View 引用
                        if (((View) value).getContext() == context) {
                            field.set(imm, null);
                        } else {
                            // 不属于该 context 的 view，退出循环
                            break;
                        }
                    }
                } catch (Throwable throwable) {
                    // Any reflection failure is printed and the loop continues with the next
                    // field.
                    throwable.printStackTrace();
                }
            } // end of for
        }
    }

    private void updateErrorViewVisibility() {

        if (errorView != null) {
            // The error view is shown only for ERROR and hidden for every other state.
            errorView.setVisibility(loadState == BaseWebView.WebLoadState.ERROR ? View.VISIBLE : View.GONE);
        }
    }


    public void setCacheMode(int cacheMode) {
        ensureAttached();
        webViewManager.getSettings().setCacheMode(cacheMode);
    }

    /**
     * Created once and reused, so each appear/disappear cycle reattaches the same listener object.
     */
    private BaseWebView.WebLoadStateListener internalLoadStateListener = null;

    private void attachLoadStateListener(WebViewManager webViewManager) {

        if (internalLoadStateListener == null) {
            internalLoadStateListener = new BaseWebView.WebLoadStateListener() {

                @Override
                public void onLoadStateChanged(BaseWebView.WebLoadState webLoadState) 
				{
                	if(Log.isLoggable(LogTag.WEBVIEW, 2)){
                		String logStr = " -->> WebPageLoadState = " + webLoadState;
                		Log.d(LogTag.WEBVIEW, logStr);
                		LogUtil.printConsole(logStr);
                	}

                	// The state is stored and the error view updated before the user listener is
                	// called, so that listener sees the view already matching the new state.
                	loadState = webLoadState;
                	updateErrorViewVisibility();

                	if (userLoadStateListener != null) {
                		userLoadStateListener.onLoadStateChanged(webLoadState);
                	}
                }

            };
        }

        webViewManager.setWebLoadStateListener(internalLoadStateListener);
    }

    private void detachLoadStateListener(WebViewManager webViewManager) {

        // Passing null stops load-state callbacks while the viewer is not shown.
        webViewManager.setWebLoadStateListener(null);
    }

    /**
     * 在{@link #appear()}中被调用.
     */
    private void createWebView() {

        // The listener is attached before the manager is added to the layout, so it receives load
        // states from the first load on.
        webViewManager = new WebViewManager(getContext());

        attachLoadStateListener(webViewManager);

        // Any layout params already on the manager are kept; otherwise it fills the parent in both
        // directions.
        ViewGroup.LayoutParams layoutParams = webViewManager.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        
        webViewManager.setLayoutParams(layoutParams);

        ViewGroup contentView = (ViewGroup) getContentView();
        contentView.addView(webViewManager);
    }

    private BaseWebView.WebLoadStateListener userLoadStateListener;

    /**
     * Can be set or replaced at any time; null stops forwarding.
     */
    public void setUserLoadStateListener(BaseWebView.WebLoadStateListener listener) {
        this.userLoadStateListener = listener;
    }
}
