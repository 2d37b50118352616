/*
 * A FrameLayout that acts as a simple fragment. It shows its content as child views, stores an
 * arguments bundle and remembers the FragmentHolder it belongs to. onViewAttached and onCreateView
 * both only record the holder, and onCreateView returns null. Saving and restoring view state only
 * log and defer to FrameLayout.
 */
package com.zalronex.android.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class FragmentOld extends FrameLayout {

    private static final String T = "Fragment";

    Bundle mArguments;

    FragmentHolder mFragmentHodler;

    public FragmentOld(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FragmentOld(Context context) {
        super(context);
    }

    public void setAgruments(Bundle args) {
        this.mArguments = args;
    }

    public Bundle getArguments() {
        return this.mArguments;
    }

    public void setFragmentHodelr(FragmentHolder holder) {
        this.mFragmentHodler = holder;
    }

    /**
     * Each call adds one more child, so a second call stacks a second view above the first and
     * does not replace it.
     */
    public void setContentView(View newContentView) {
        addView(newContentView);
    }

    public void setContentView(int layoutId) {
        // Inflated with no parent, so the XML root's layout attributes are not applied. addView
        // then gives it the FrameLayout's default parameters.
        View v = LayoutInflater.from(getContext())
                .inflate(layoutId, null);
        setContentView(v);
    }

    public FragmentHolder getFragmentHolder() {
        return mFragmentHodler;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Log.i(T, "onRestoreInstanceState");
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Log.i(T, "onSaveInstanceState");
        return super.onSaveInstanceState();
    }

    protected void onCreate(Bundle savedInstance) {

    }

    protected void onViewAttached(FragmentHolder holder, Bundle savedInstanceState) {
        setFragmentHodelr(holder);
    }

    /**
     * Always returns null. Its only effect is to store the holder.
     */
    protected View onCreateView(FragmentHolder holder, Bundle savedInstance) {
        setFragmentHodelr(holder);
        return null;
    }

    protected void onDestroy() {

    }

}
