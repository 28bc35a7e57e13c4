package com.ellaza.android.viewer.routebrowse;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.valmetec.android.anno.AnnotationProvider;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * The sections of the selected route, under the route list.
 */
public class RouteBrowseBottomItemDetailViewer extends BaseViewer implements AnnotationProvider, InjectViewListener {
    RecyclerView recyclerView;
    private AnnotationProvider annotationProvider;
    private InjectViewListener injectListener;
    private final List<String> lines = new ArrayList<String>();

    @Override
    public Annotation getAnnotation(Class annotationType) {
        if (annotationProvider == null) {
            annotationProvider = RouteBrowseBottomItemDetailViewerAspect.aspectOf().getAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annotationType);
    }

    @Override
    public void injectView() {
        injector().injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        injector().injectViewToSubViewer();
    }

    private InjectViewListener injector() {
        if (injectListener == null) {
            injectListener = RouteBrowseBottomItemDetailViewerAspect.aspectOf().createInjectListener(this);
        }
        return injectListener;
    }

    @Override
    public void appear() {
        if (isInitView() && recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    TextView line = new TextView(parent.getContext());
                    line.setPadding(24, 12, 24, 12);
                    return new RecyclerView.ViewHolder(line) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ((TextView) holder.itemView).setText(lines.get(position));
                }

                @Override
                public int getItemCount() {
                    return lines.size();
                }
            });
        }
        refresh();
    }

    /** Lists the sections of the selected route. */
    public void refresh() {
        lines.clear();
        RouteInfo2 route = NaviRouteManager.getInstance().getCurrentRoute();
        if (route != null && route.getSectionInfos() != null) {
            for (RouteInfo2.RouteSectionInfo section : route.getSectionInfos()) {
                lines.add(section.getInfo() + "  " + GISUtils.formatDistance(section.getDistance(), GISUtils.DistanceUnit.CN));
            }
        }
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
