/*
 * Wraps an AppCompatActivity as an AssociateView, using the activity as both lifecycle owner and
 * view-model store owner, and gives subclasses its fragment manager, launch intent and context.
 */
package com.cytavel.vehicle.activity

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

open class AssociateActivity(val activity: AppCompatActivity) : AssociateView(activity, activity) {

    protected fun getHostActivity(): AppCompatActivity {
        return activity
    }

    protected fun getSupportFragmentManager(): FragmentManager {
        return activity.supportFragmentManager
    }

    protected fun getIntent(): Intent {
        return activity.intent
    }

    protected fun getContext(): AppCompatActivity {
        return activity
    }
}
