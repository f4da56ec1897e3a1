package com.dravizo.lighting.view.fragment

import android.support.v4.app.Fragment
import android.view.View

/**
 * Fragment.requireView() of later support/AndroidX libraries, missing from support-fragment
 * 28.0.0: the fragment's view, or IllegalStateException when it has none.
 */
fun Fragment.requireView(): View {
    // A member of the same name in a later library takes precedence over this extension.
    return view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
}
