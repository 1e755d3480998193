/*
 * Binds ViewPagerActivity's views after its layout is set. It looks up each required view by id in
 * the source, assigns it to the matching activity field, and routes clicks on the undo button to
 * undoDeletion through a debouncing listener. The returned unbinder holds the target and the undo
 * view, so unbind can remove the click listener and clear every bound field.
 */
package com.android.gallery.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.android.gallery.MyViewPager;
import com.bvmstdioapps.photogallery.album.R;

public class ViewPagerActivity$$ViewBinder<T extends ViewPagerActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        ViewUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails with an error that quotes this description when the id is missing
        // from the layout.
        view = finder.findRequiredView(source, R.id.undo_delete, "field 'mUndoBtn' and method 'undoDeletion'");
        target.mUndoBtn = view;
        // Kept on the unbinder because unbind() must remove this view's click listener.
        unbinder.view = view;
        // The debouncing listener drops extra taps that follow one already handled, so a double
        // tap undoes only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.undoDeletion();
            }
        });
        view = finder.findRequiredView(source, R.id.view_pager, "field 'mPager'");
        // castView converts the found view to the field's type, MyViewPager, and reports the field
        // name if the cast fails.
        target.mPager = finder.castView(view, R.id.view_pager, "field 'mPager'");
        target.slideshowStop = finder.findRequiredView(source, R.id.ss_cancel, "field 'slideshowStop'");
        target.slideshowSpeed = finder.findRequiredView(source, R.id.ss_effects, "field 'slideshowSpeed'");
        return unbinder;
    }

    /**
     * Overridable so a subclass binder can return its own unbinder that also clears extra fields.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    protected static class ViewUnbinder<T extends ViewPagerActivity> implements Unbinder {
        private T target;
        View view;
        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // The view is set only by bind(), and target is nulled at the end, so call this once,
            // after bind().
            view.setOnClickListener(null);
            target.mUndoBtn = null;
            target.mPager = null;
            target.slideshowStop = null;
            target.slideshowSpeed = null;
            target = null;
        }
    }
}
