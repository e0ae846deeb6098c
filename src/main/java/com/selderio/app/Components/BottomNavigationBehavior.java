/*
 * Hides a BottomNavigationView while nested content scrolls down and brings it back on scroll up,
 * as a CoordinatorLayout behavior. The coordinator first asks onStartNestedScroll whether to
 * follow a scroll, then feeds each step to onNestedPreScroll, which slides the bar off or back
 * using view animations.
 */
package com.selderio.app.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

    public BottomNavigationBehavior() {
        super();
    }

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any FrameLayout sibling counts as a dependency, so the coordinator lays the bar out after
     * it.
     */
    public boolean layoutDependsOn(CoordinatorLayout parent, BottomNavigationView child, View dependency) {
        return dependency instanceof FrameLayout;
    }

    /**
     * Only the sign of dy matters: positive means content moving up (scrolling down), so the bar
     * hides. Zero does nothing. consumed is never written, so the scrolling view still gets the
     * full distance.
     */
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View target, int dx, int dy, int[] consumed) {
        if (dy < 0) {
            showBottomNavigationView(child);
        } else if (dy > 0) {
            hideBottomNavigationView(child);
        }
    }

    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View directTargetChild, View target, int nestedScrollAxes) {
        // only react to vertical scrolling
        return nestedScrollAxes == 2;
    }

    private void hideBottomNavigationView(BottomNavigationView view) {
        // Translating by the bar's own height pushes it just below its laid-out position; if it
        // has not been measured yet, the height is 0 and nothing moves.
        view.animate().translationY(view.getHeight());
    }

    private void showBottomNavigationView(BottomNavigationView view) {
        view.animate().translationY(0.0f);
    }
}
