package com.dravizo.lighting.util

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Remembers the activities added to it, so finishActivity() can close them all on exit. Held
 * weakly, so a destroyed activity is not kept alive here.
 */
class ManagerActivity private constructor() {

    private val activities: MutableList<WeakReference<Activity>> = ArrayList()

    /** Adding the same activity twice keeps one entry; null is ignored. */
    fun addActivity(activity: Activity?) {
        // Cleared references stay in the list until finishActivity and never match a live
        // activity.
        if (activity == null || activities.any { it.get() === activity }) {
            return
        }
        activities.add(WeakReference(activity))
    }

    /** Finishes every activity added and not yet finishing, then forgets them. */
    fun finishActivity() {
        for (ref in activities) {
            val activity = ref.get()
            // Skipped if the activity was already collected or is finishing, so finish() is not
            // called twice.
            if (activity != null && !activity.isFinishing) {
                activity.finish()
            }
        }
        activities.clear()
    }

    companion object {
        private val instance = ManagerActivity()

        fun getInstance(): ManagerActivity {
            return instance
        }
    }
}
