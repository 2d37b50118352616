/*
 * Hosts a stack of child activities in one window through LocalActivityManager, showing the top
 * child's decor view as content. onCreate takes the first activity class from
 * EXTRA_FIRST_ACTIVITY_CLAZZ and pushes it. push starts an activity under an id and records that
 * id only when a window comes back. pop, reached both from Back and from a child finishing,
 * destroys the top child and shows the one below. With one child left, a second Back press within
 * 500 ms is needed to exit.
 */
package com.zalronex.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;
import android.widget.ViewAnimator;

import java.util.Stack;

public class StackHostActivity extends ActivityGroup {
	
	/**
	 * Two Back presses closer than this many milliseconds exit when one hosted activity is left.
	 */
	private static final long ONEXIT_THRASHOLD_MLS = 500;
	private static final String T = "StackHostActivity" ; 
	
	public static final String EXTRA_FIRST_ACTIVITY_CLAZZ  = "EXTRA_FIRST_ACTIVITY_CLAZZ";

	@SuppressWarnings("unused")
	ViewAnimator mViewAnimator;	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i(T, "onCreate");
		
		// A missing extra stops creation with an exception instead of showing an empty host.
		Class<?> firstActivity = (Class<?>) getIntent().getSerializableExtra(EXTRA_FIRST_ACTIVITY_CLAZZ);
		if (firstActivity == null) {
			throw new RuntimeException("In StackHostActivity must indicate first activity!!!");
		}
		
		mViewAnimator = new ViewAnimator(this);
		// mStack starts out null, so the first activity is pushed when the stack is first built.
		if (mStack == null) {
			Log.d(T, "creating stack");
			mStack = new Stack<String>();
	        Intent i = new Intent(this, firstActivity);
	        push("FirstActivity", i);	        
		}
		
		
	}
    /**
     * Time of the last Back press made with one child left; it starts at 0, so the first such
     * press always shows the toast.
     */
    private long mLastPressedTime;
	/**
	 * Ids of the hosted activities, top last; the same ids are passed to LocalActivityManager.
	 */
	Stack<String> mStack;
	
	 private void restoreFromState(Bundle savedInstanceState) {
	 }
	
	@Override
    public void finishFromChild(Activity child) {

        // Whichever child finishes, the top of the stack is popped.
        pop();
    }
	
	/**
	 * Back navigation pops the hosted activity stack.
	 */
	@Override
	public void onBackPressed() {
		pop();
	}	

    @Override
	protected void onDestroy() {
		super.onDestroy();
		
	}	
	
	public void push(Intent intent) {
		// The id is "id:" followed by the current time in milliseconds.
		final String id = "id:"+System.currentTimeMillis();
		push(id, intent);
		
	}
	
	public void push(String id, Intent intent) {
		Log.i(T, "atempting start activity " + id + " intent " + intent);
		// FLAG_ACTIVITY_CLEAR_TOP is added to every intent; a null window leaves both the stack
		// and the content unchanged.
		Window w = this.getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (w != null) {
			mStack.push(id);
			setContentView(w.getDecorView());
		}
	}
	
	
	@SuppressLint("ShowToast")
	public void pop() {
		// With no hosted activity (the first start gave no window), Back finishes the host.
		if (mStack.isEmpty()) {
			finish();
			return;
		}
		Log.i(T, "atempting finish activity " + mStack.peek());
		// With only one activity left, it stays; a second press within the threshold exits.
		if (mStack.size() == 1) {
			// Example: with a press at t, a second press at t+300 gives 300 < 500 and finishes; at
			// t+700 the toast shows again and the time is reset.
			if (System.currentTimeMillis() - mLastPressedTime < ONEXIT_THRASHOLD_MLS) {
				finish();
				return;
			}
			mLastPressedTime = System.currentTimeMillis();
			Toast.makeText(this, getString(R.string.message_press_again_tpexit), Toast.LENGTH_SHORT).show();
			return;
		}
		
		LocalActivityManager lam = getLocalActivityManager();
		// The popped id's activity is destroyed with finish set, and the new top is then shown.
		lam.destroyActivity(mStack.pop(), true);
		if (mStack.size() > 0) {
			lam.getActivity(mStack.peek()).getIntent();
			final Window newWindow = lam.getActivity(mStack.peek()).getWindow();
			if (newWindow != null) {

	            final View launchView = newWindow.getDecorView();

	            if (launchView != null) {
	                // The revealed view is made visible and focusable and is asked for forward
	                // focus; the result is only logged.
	                launchView.setVisibility(View.VISIBLE);
	                launchView.setFocusableInTouchMode(true);
	                ((ViewGroup) launchView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	                final boolean res = launchView.requestFocus(View.FOCUS_FORWARD);
	                Log.d(T, "requestFocus result " + res);
	            }

				// The revealed child's decor view replaces the destroyed child's view as the
				// content.
				setContentView(newWindow.getDecorView());
			}
		}
		
	}	
	
}
