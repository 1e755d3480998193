/*
 * Binds the media grid and the swipe-refresh holder into an activity's fields by view id, and
 * returns an unbinder that later sets both fields back to null. The unbinder holds the activity
 * only until unbind clears its reference.
 */
package com.android.gallery.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.bvmstdioapps.photogallery.album.R;

public class MediaActivity$$ViewBinder <T extends MediaActivity> implements ViewBinder<T> {
	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		// The unbinder is created before the lookups, through a protected factory method that a
		// subclass binder can override.
		MediaActivity$$ViewBinder.TargetUnbinder <T> unbinder = createUnbinder(target);
		target.mGridView = finder.castView(
            finder.findRequiredView(source, R.id.media_grid, "field 'mGridView'"), 
            R.id.media_grid, "field 'mGridView'");
		target.mSwipeRefreshLayout = finder.castView(
            finder.findRequiredView(source, R.id.media_holder, "field 'mSwipeRefreshLayout'"), 
            R.id.media_holder, "field 'mSwipeRefreshLayout'");
		return unbinder;
	}

	protected MediaActivity$$ViewBinder.TargetUnbinder <T> createUnbinder(T target) {
		return new MediaActivity$$ViewBinder.TargetUnbinder <T>(target);
	}

	/**
	 * Holds the bound activity so unbind can reach the same fields that bind filled.
	 */
	protected static class TargetUnbinder <T extends MediaActivity> implements Unbinder {
		private T target;

		protected TargetUnbinder(T target) {
			this.target = target;
		}

		@Override
		public void unbind() {
			target.mGridView = null;
			target.mSwipeRefreshLayout = null;
			target = null;
		}
	}
}
