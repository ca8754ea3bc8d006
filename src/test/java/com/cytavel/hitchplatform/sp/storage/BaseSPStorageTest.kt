package com.cytavel.hitchplatform.sp.storage

import com.cytavel.hitchplatform.sp.SpDefault
import com.cytavel.hitchplatform.sp.SpKey
import com.cytavel.hitchplatform.sp.SpParam
import com.cytavel.hitchplatform.sp.SpValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BaseSPStorageTest {

    interface DemoSp {
        @get:SpKey(key = "key_guide")
        @set:SpKey(key = "key_guide")
        var guideShown: Boolean

        @get:SpKey(key = "key_count")
        @set:SpKey(key = "key_count")
        var count: Int

        @SpKey(key = "key_pop_{paxGuid}")
        fun getPop(@SpParam("paxGuid") paxGuid: String, @SpDefault hasPop: Boolean = true): Boolean

        @SpKey(key = "key_pop_{paxGuid}")
        fun setPop(@SpParam("paxGuid") paxGuid: String, @SpValue hasPop: Boolean)
    }

    /** Storage over a map, as a subclass stores over preferences. */
    private class MapStorage : BaseSPStorage() {
        val map = HashMap<String, Any>()
        override fun remove(key: String) { map.remove(key) }
        override fun putInt(key: String, value: Int) { map[key] = value }
        override fun getInt(key: String, defaultValue: Int) = map[key] as? Int ?: defaultValue
        override fun putFloat(key: String, value: Float) { map[key] = value }
        override fun getFloat(key: String, defaultValue: Float) = map[key] as? Float ?: defaultValue
        override fun putString(key: String, value: String) { map[key] = value }
        override fun getString(key: String, defaultValue: String) = map[key] as? String ?: defaultValue
        override fun putBoolean(key: String, value: Boolean) { map[key] = value }
        override fun getBoolean(key: String, defaultValue: Boolean) = map[key] as? Boolean ?: defaultValue
        override fun putLong(key: String, value: Long) { map[key] = value }
        override fun getLong(key: String, defaultValue: Long) = map[key] as? Long ?: defaultValue
    }

    @Test
    fun propertiesAndKeyedFunctionsReadAndWriteTheirKeys() {
        val storage = MapStorage()
        val sp = storage.create(DemoSp::class.java)
        assertFalse(sp.guideShown)
        sp.guideShown = true
        sp.count = 3
        assertTrue(sp.guideShown)
        assertEquals(3, storage.map["key_count"])

        // the default argument is answered until a value is stored under that guid
        assertTrue(sp.getPop("p1"))
        sp.setPop("p1", false)
        assertFalse(sp.getPop("p1"))
        assertTrue(sp.getPop("p2"))
        assertEquals(false, storage.map["key_pop_p1"])
    }
}
