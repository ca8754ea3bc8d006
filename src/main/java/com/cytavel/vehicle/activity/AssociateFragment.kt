/*
 * Wraps a Fragment as an AssociateView that follows the fragment's lifecycle and view-model store,
 * and passes on its arguments, activity and context, which are null while it is detached.
 */
package com.cytavel.vehicle.activity

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

open class AssociateFragment(val fragment: Fragment) : AssociateView(fragment, fragment) {

    protected fun getHostFragment(): Fragment {
        return fragment
    }

    protected fun getFragmentArguments(): Bundle? {
        return fragment.arguments
    }

    protected fun getActivity(): FragmentActivity? {
        return fragment.activity
    }

    protected fun getContext(): Context? {
        return fragment.context
    }
}
