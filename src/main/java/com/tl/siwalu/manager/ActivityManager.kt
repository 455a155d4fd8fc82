/*
 * Keeps the app's live activities, in the order they were created, by listening to the
 * Application's activity lifecycle, so any screen can close others by class.
 */
package com.tl.siwalu.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityManager private constructor() : Application.ActivityLifecycleCallbacks {

    companion object {
        private val singleton: ActivityManager by lazy { ActivityManager() }

        @JvmStatic
        fun getInstance(): ActivityManager = singleton
    }

    private val activities = ArrayList<Activity>()
    private var application: Application? = null

    /** Starts tracking; the Application calls this once from onCreate. */
    fun init(application: Application) {
        if (this.application === application) return
        // A new Application (a new process) starts with no activities.
        this.application?.unregisterActivityLifecycleCallbacks(this)
        activities.clear()
        this.application = application
        application.registerActivityLifecycleCallbacks(this)
    }

    /** Finishes every live activity of [clazz]. */
    fun finishActivity(clazz: Class<out Activity>) {
        ArrayList(activities).forEach {
            if (it.javaClass == clazz && !it.isFinishing) it.finish()
        }
    }

    /** Finishes every live activity except those of the classes in [keep]. */
    fun finishAllActivities(vararg keep: Class<out Activity>) {
        ArrayList(activities).forEach {
            if (it.javaClass !in keep && !it.isFinishing) it.finish()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
