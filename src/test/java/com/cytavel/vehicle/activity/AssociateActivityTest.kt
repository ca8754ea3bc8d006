package com.cytavel.vehicle.activity

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A card bound to a page lives as long as the page: it shares the page's lifecycle and view models, so what it
 * observes stops with the page.
 */
@RunWith(RobolectricTestRunner::class)
class AssociateActivityTest {

    class Counter : ViewModel() {
        val count = MutableLiveData(0)
    }

    private class Card(activity: AppCompatActivity) : AssociateActivity(activity) {
        val seen = mutableListOf<Int>()
        val counter: Counter = ViewModelProvider(this).get(Counter::class.java)

        init {
            counter.count.observe(this) { seen += it }
        }
    }

    @Test
    fun theCardFollowsThePagesLifecycleAndShareItsViewModels() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val activity = controller.get()
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
        val card = Card(activity)
        card.inflateView(activity, R.layout.vehicle_anchor, FrameLayout(activity))

        assertSame(ViewModelProvider(activity).get(Counter::class.java), card.counter)
        card.counter.count.value = 1
        controller.pause().stop().destroy()
        card.counter.count.value = 2
        assertEquals(Lifecycle.State.DESTROYED, card.lifecycle.currentState)
        assertEquals(listOf(0, 1), card.seen)
    }
}
