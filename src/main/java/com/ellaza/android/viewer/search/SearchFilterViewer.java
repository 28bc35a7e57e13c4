package com.ellaza.android.viewer.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.query.bean.SortOrFilter;
import com.ellaza.android.query.bean.SortOrFilterOption;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.viewer.PlainViews;

import java.lang.annotation.Annotation;
import java.util.List;

/** The sort and filter choices of a result list; picking one searches again with it. */
public class SearchFilterViewer extends BaseViewer implements AnnotationProvider {
	private AnnotationProvider annotationProvider;
	private NormalQueryResponse response;

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annoType) {
		if (annotationProvider == null) {
			annotationProvider = SearchFilterViewerAspect.getInstance().createAnnotationHolder(this);
		}
		return annotationProvider.getAnnotation(annoType);
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		return new LinearLayout(inflater.getContext());
	}

	public void setResponse(NormalQueryResponse response) {
		this.response = response;
		LinearLayout bar = (LinearLayout) getContentView();
		if (bar == null) {
			return;
		}
		bar.removeAllViews();
		List<SortOrFilter> filters = response == null ? null : response.getSortOrFilter();
		if (filters == null) {
			return;
		}
		for (final SortOrFilter filter : filters) {
			PlainViews.button(bar, filter.getLable() + " ▾", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choose(filter);
				}
			});
		}
	}

	private void choose(final SortOrFilter filter) {
		final List<SortOrFilterOption> options = filter.getOptions();
		if (options == null || options.isEmpty()) {
			return;
		}
		String[] names = new String[options.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = options.get(i).getName();
		}
		new AlertDialog.Builder(getContext()).setTitle(filter.getLable()).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NormalQueryRequest request = response == null ? null : response.getCurrentRequest();
				if (request != null) {
					request.selectSortOrFilterOption(options.get(which));
					request.setPageNum(1);
					request.execute();
				}
			}
		}).show();
	}

	@Override
	public void appear() {
	}
}
