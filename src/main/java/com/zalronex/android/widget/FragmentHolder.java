/*
 * Keeps a back stack of Fragment objects in a ViewFlipper, one child view per fragment, and shows
 * the top one. addFragment pushes a fragment and flips forward. removeLastFragment pops it and
 * flips back. setActiveFragment cuts the stack down to a given position, and setMainFragment
 * starts it over. As the top changes, the old top gets onStop and the new top gets onStart.
 * dispatchSaveInstanceState writes each fragment's class and state under its index, and
 * dispatchOnRestoreInstanceState rebuilds the stack from that in the same order through
 * FragmentFactory.
 */
package com.zalronex.android.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewFlipper;

import com.zalronex.android.R;

import java.util.LinkedList;

public class FragmentHolder extends ViewFlipper {

    /**
     * Chooses which in/out animation pair setmSwitchAnimation loads: Direct when pushing, Inderect
     * when popping, and NoAnimation for the first fragment and for jumps.
     */
    public enum SwitchAnimation {
        Direct,
        Inderect,
        NoAnimation
    }

    private static final String T = "FragmentHolder";

    /**
     * Back stack with the bottom fragment first. Each method here keeps entry i paired with child
     * view i, because removal looks both up by the same index.
     */
    private LinkedList<Fragment> mFragments = new LinkedList<Fragment>();

    private LayoutInflater mInflater;

    private boolean mUseAnimation = true;

    private SwitchAnimation mSwitchAnimation;

    /**
     * Only set through setActivity. getActivity returns null until that call is made.
     */
    private Activity mActivity;

    public FragmentHolder(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    public FragmentHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * The first fragment appears without animation because nothing is on screen yet. Later pushes
     * slide in with the Direct pair.
     */
    public void addFragment(Fragment fr) {

        if (getChildCount() == 0) {
            setmSwitchAnimation(SwitchAnimation.NoAnimation);
        } else {
            setmSwitchAnimation(SwitchAnimation.Direct);
        }

        addFragmentInternal(fr, null);

        // With n children after the add, this moves from the old top at index n-2 to the new one
        // at n-1. With a single child, ViewAnimator wraps index 1 back to 0.
        showNext();

    }

    /**
     * Stops the current top, then appends, builds, attaches and starts the new fragment. The view
     * is added before onFragmentAttached, so the fragment is already a child of the holder when
     * that callback runs.
     */
    private void addFragmentInternal(Fragment fr, Bundle state) {

        if (mFragments.size() > 0) {
            Fragment oldFr = mFragments.getLast();
            oldFr.onStop();
        }

        mFragments.add(fr);
        fr.setFragmentHodler(this);
        // state is null for a fresh push; on restore it is the bundle saved for this index.
        View fragmentView = fr.onCreateView(mInflater, this, state);
        addView(fragmentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        fr.onFragmentAttached(this);
        fr.onStart();
    }

    public Fragment getToplevelFargment() {
        return mFragments.size() > 0 ? mFragments.getLast() : null;
    }

    /**
     * Positions at or beyond the child count are ignored. Example: with 4 children and position 1,
     * child 1 is shown, fragment 3 is stopped and destroyed, fragment 2 is only destroyed, and
     * then fragment 1 is started.
     */
    public void setActiveFragment(int position) {
        if (position < getChildCount()) {
            setmSwitchAnimation(SwitchAnimation.NoAnimation);
            // The target is shown first, so none of the views removed below is the displayed one.
            setDisplayedChild(position);
            setEnabled(false);
            // Removes from the top down, so lower indices stay valid in both the view list and
            // mFragments. Only the top one was started; the fragment left on top starts again.
            int top = getChildCount() - 1;
            for (int i = top; i > position; i--) {
                removeFragmentInternal(i, i == top);
            }
            if (top > position) {
                mFragments.getLast().onStart();
            }
            setEnabled(true);
        }
    }

    /**
     * Removes the view and the fragment at the same index. started must be true only for the
     * current top, so that onStop pairs with its earlier onStart before onDestroy.
     */
    private void removeFragmentInternal(int position, boolean started) {
        View v = getChildAt(position);
        removeView(v);
        Fragment f = mFragments.remove(position);
        if (started) {
            f.onStop();
        }
        f.onDestroy();
    }

    public void removeLastFragment() {
        // The bottom fragment is never popped. With one child this does nothing.
        if (getChildCount() > 1) {

            setmSwitchAnimation(SwitchAnimation.Inderect);

            // Captured before showPrevious, because after it getCurrentView returns the fragment
            // below.
            View oldFrView = getCurrentView();
            Fragment oldFragment = mFragments.getLast();
            oldFragment.onStop();
            showPrevious();

            removeView(oldFrView);
            oldFragment.onDestroy();
            mFragments.removeLast();
            // The fragment below was stopped when the popped one was pushed over it, so it is
            // started again here.
            mFragments.getLast().onStart();
        }

    }

    /**
     * Drops every view and fragment, so addFragment sees zero children and shows f without
     * animation as the only entry.
     */
    public void setMainFragment(Fragment f) {
        removeAllViews();
        mFragments.clear();
        addFragment(f);
    }

    public int getFragmentCount() {
        return mFragments.size();
    }

    public Fragment getFragmentAt(int index) {
        return mFragments.get(index);
    }

    /**
     * Loads the in/out animations that the next showNext, showPrevious or setDisplayedChild uses.
     * NoAnimation clears both, so the switch is immediate.
     */
    public void setmSwitchAnimation(SwitchAnimation mSwitchAnimation) {
        this.mSwitchAnimation = mSwitchAnimation;
        Context context = getContext();
        switch (mSwitchAnimation) {
        case Direct:
            setInAnimation(context, R.anim.direct_flipin);
            setOutAnimation(context, R.anim.direct_flipout);
            break;
        case Inderect:
            setInAnimation(context, R.anim.indirect_flipin);
            setOutAnimation(context, R.anim.indirect_flipout);
            break;
        case NoAnimation:
            setInAnimation(null);
            setOutAnimation(null);
            break;
        default:
            break;
        }
    }

    public void dispatchOnCreate(Bundle savedInstanceState) {
        // do nothing at the moment
    }

    public void dispatchOnStop() {

    }

    /**
     * Layout: outState["holder_state"] holds bundles keyed "0", "1", and so on in stack order.
     * Each one carries the fragment class under "fragment_clazz" together with what the fragment
     * wrote itself.
     */
    public void dispatchSaveInstanceState(Bundle outState) {
        if (outState != null) {

            Bundle frStates = new Bundle();
            for (int i = 0; i < mFragments.size(); i++) {
                Bundle frState = new Bundle();
                Fragment fr = mFragments.get(i);
                frState.putSerializable("fragment_clazz", fr.getClass());
                fr.onSaveInstanceState(frState);
                frStates.putBundle("" + i, frState);
            }

            outState.putBundle("holder_state", frStates);

        } else {
            Log.w(T, "dispatchSaveInstanceState outState is null");
        }

    }

    /**
     * Reads the indexed bundles written by dispatchSaveInstanceState and appends one fragment for
     * each. A missing class or a null from FragmentFactory throws a RuntimeException.
     */
    public void dispatchOnRestoreInstanceState(Bundle savedState) {

        if (savedState != null) {
            Bundle holderState = savedState.getBundle("holder_state");
            if (holderState != null) {
                int i = 0;
                while (true) {
                    // Keys are read in a row from "0", and the first missing index ends the loop.
                    Bundle fragmentState = holderState.getBundle("" + i);
                    if (fragmentState == null) {
                        break;
                    }

                    @SuppressWarnings("unchecked")
                    Class<? extends Fragment> fragmentClazz = (Class<? extends Fragment>) fragmentState
                            .getSerializable("fragment_clazz");
                    if (fragmentClazz == null) {
                        throw new RuntimeException(
                                "dispatchOnRestoreInstanceState exception! Maby not found clazz in fragmentState");
                    }

                    Fragment f = FragmentFactory.getInstance(getContext(),
                            fragmentClazz);
                    if (f == null) {
                        throw new RuntimeException(
                                "dispatchOnRestoreInstanceState: Fragment is null");
                    }
                    // Each push stops the previous top, so only the last restored fragment stays
                    // started. Each fragment sees its bundle at view creation and again in
                    // onRestoreInstanceState.
                    addFragmentInternal(f, fragmentState);
                    f.onRestoreInstanceState(fragmentState);

                    i++;
                }

                // Shows the top fragment, matching where addFragment would leave the display.
                setDisplayedChild(getChildCount() - 1);

            } else {
                Log.w(T,
                        "holder state is null dispatchOnRestoreInstanceState");
            }

        } else {
            Log.w(T, "savedState is null in dispatchOnRestoreInstanceState");
        }

    }

    /**
     * If the ViewFlipper's detach throws IllegalArgumentException, flipping is stopped and the
     * exception goes no further.
     */
    @Override
    public void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            stopFlipping();
        }
    }

    /**
     * The dispatch methods each call one lifecycle step on every fragment in the stack, from
     * bottom to top, not only on the displayed one.
     */
    public void dispatchDestroy() {
        for (Fragment f : mFragments) {
            f.onDestroy();
        }
    }

    public void dispatchStop() {
        for (Fragment f : mFragments) {
            f.onStop();
        }
    }

    public void dispatchStart() {
        for (Fragment f : mFragments) {
            f.onStart();
        }
    }

}
