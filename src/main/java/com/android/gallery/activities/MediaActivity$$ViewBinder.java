package com.android.gallery.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.a.b;
import butterknife.a.c;

import com.bvmstdioapps.photogallery.album.R;

/**
 * Binds the grid and refresh layout by view id. Both target fields must be non-private.
 */
public class MediaActivity$$ViewBinder <T extends MediaActivity> implements c<T> {
	@Override
	public Unbinder a(b finder, T target, Object source) {
		MediaActivity$$ViewBinder.TargetUnbinder <T> unbinder = createUnbinder(target);
		// The view at each id must match the field's type, or the cast fails.
		target.mGridView = ((GridView) finder.a(
            (View) finder.a(source, R.id.media_grid, "field 'mGridView'"), 
            R.id.media_grid, "field 'mGridView'"));
		target.mSwipeRefreshLayout = ((SwipeRefreshLayout) finder.a(
            (View) finder.a(source, R.id.media_holder, "field 'mSwipeRefreshLayout'"), 
            R.id.media_holder, "field 'mSwipeRefreshLayout'"));
		return unbinder;
	}

	protected MediaActivity$$ViewBinder.TargetUnbinder <T> createUnbinder(T target) {
		return new MediaActivity$$ViewBinder.TargetUnbinder <T>(target);
	}

	protected static class TargetUnbinder <T extends MediaActivity> implements Unbinder {
		private T target;

		protected TargetUnbinder(T target) {
			this.target = target;
		}
	}
}
