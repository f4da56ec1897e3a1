// A small working replacement, written for this app, for the StatusBarUtil library (not served by
// any registry). Only the members the app calls are here. They really change the window: the
// status bar colour, or a transparent status bar with the content drawn behind it.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarUtil {

    private static final String TAG_FAKE_BAR = "StatusBarUtil.fakeStatusBar";
    private static final int TAG_OFFSET_KEY = 0x7f5a0001; // marks views already pushed down

    private StatusBarUtil() {
    }

    /** Colours the status bar; the content stays below it. */
    public static void setColor(Activity activity, int color) {
        if (activity == null) return;
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The colour is used as given here; the library's setColor blends it with a dark
            // overlay at a default alpha of 112.
            window.setStatusBarColor(color);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
        } else if (Build.VERSION.SDK_INT >= 19) {
            // Before 21 the bar can only be translucent: a coloured view of its height is put
            // behind it and the content keeps clear of it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decor = (ViewGroup) window.getDecorView();
            View fake = decor.findViewWithTag(TAG_FAKE_BAR);
            if (fake == null) {
                fake = new View(activity);
                fake.setTag(TAG_FAKE_BAR);
                decor.addView(fake, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight(activity)));
            }
            fake.setVisibility(View.VISIBLE);
            fake.setBackgroundColor(color);
            setContentFitsSystemWindows(activity, true);
        }
    }

    /**
     * Makes the status bar transparent with the content (e.g. a full-screen image) drawn behind
     * it. When {@code needOffsetView} is given it is moved down by the status bar height, once.
     */
    public static void setTranslucentForImageView(Activity activity, View needOffsetView) {
        if (activity == null) return;
        makeTransparent(activity);
        setContentFitsSystemWindows(activity, false);
        offset(activity, needOffsetView);
    }

    /** Same as {@link #setTranslucentForImageView} for an activity whose screens are fragments. */
    public static void setTranslucentForImageViewInFragment(Activity activity, View needOffsetView) {
        if (activity == null) return;
        setTranslucentForImageView(activity, needOffsetView);
    }

    private static void makeTransparent(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // The bar is fully transparent in this stub, whereas the library's
            // setTranslucentForImageView leaves a black bar at a default alpha of 112.
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        View fake = window.getDecorView().findViewWithTag(TAG_FAKE_BAR);
        if (fake != null) fake.setVisibility(View.GONE);
    }

    private static void offset(Activity activity, View view) {
        if (view == null || Build.VERSION.SDK_INT < 19) return;
        if (Boolean.TRUE.equals(view.getTag(TAG_OFFSET_KEY))) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.topMargin += statusBarHeight(activity);
            view.setLayoutParams(mlp);
        } else {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight(activity),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
        view.setTag(TAG_OFFSET_KEY, Boolean.TRUE);
    }

    private static void setContentFitsSystemWindows(Activity activity, boolean fits) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) return;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof ViewGroup) child.setFitsSystemWindows(fits);
        }
    }

    private static int statusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) return activity.getResources().getDimensionPixelSize(id);
        return (int) (24 * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
