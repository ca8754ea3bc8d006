package com.cytavel.hitch.business.config

import android.content.Context
import com.cytavel.hitch.HitchHomeModule
import com.cytavel.hitchplatform.sp.storage.BaseSPStorage
import com.cytavel.hitchplatform.utils.AppContext
import com.cytavel.publicbundle.sp.SPHandle
import java.io.Serializable

class SPHandlerImpl: BaseSPStorage()  {

    private var spHandle: SPHandle? = null

    /**
     * Tries the given context, then HitchHomeModule.context, then AppContext.INSTANCE's application
     * context. If all are null, spHandle stays null and the next call tries again; once set, it is
     * never replaced.
     */
    private fun initSpHandle(context: Context? = null) {
        if (spHandle == null) {
            synchronized(this) {
                var ctx = context ?: HitchHomeModule.context
                if (ctx == null){
                    ctx = AppContext.INSTANCE?.applicationContext
                }
                ctx?.let {
                    spHandle = HitchSPConfig.getCreateSpHandle(it)
                }
            }
        }
    }

    /**
     * Only this method and the generic put and get below call initSpHandle. The typed overloads use
     * spHandle as it is: before the first init, writes are dropped and reads return defaultValue.
     */
    override fun remove(key: String) {
        initSpHandle()
        spHandle?.remove(key)
    }

    override fun putInt(key: String, value: Int) {
        spHandle?.putInt(key, value)
    }

    override fun getInt(key: String, defaultValue: Int): Int {
       return spHandle?.getInt(key, defaultValue) ?: defaultValue
    }

    override fun putFloat(key: String, value: Float) {
        spHandle?.putFloat(key, value)
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return spHandle?.getFloat(key, defaultValue) ?: defaultValue
    }

    override fun putString(key: String, value: String) {
        spHandle?.putString(key, value)
    }

    override fun getString(key: String, defaultValue: String): String {
        return spHandle?.getString(key, defaultValue) ?: defaultValue
    }

    override fun putBoolean(key: String, value: Boolean) {
        spHandle?.putBoolean(key, value)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return spHandle?.getBoolean(key, defaultValue) ?: defaultValue
    }

    override fun putLong(key: String, value: Long) {
        spHandle?.putLong(key, value)
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return spHandle?.getLong(key, defaultValue) ?: defaultValue
    }

    override fun put(key: String, value: Any?, valueType: Class<*>) {
        initSpHandle()
        super.put(key, value, valueType)
    }

    override fun get(key: String, value: Any?, type: Class<*>): Any? {
        initSpHandle()
        return super.get(key, value, type)
    }


    /**
     * Only Serializable values are stored; anything else is ignored without error.
     */
    override fun putObject(key: String, value: Any?, valueType: Class<*>) {
        if (value is Serializable) {
            spHandle?.putSerializable(key, value)
        }
    }

    override fun getObject(key: String, value: Any?,type: Class<*>): Any? {
        var result = null

        // The class is compared exactly, so a concrete Serializable class gets null, as does any
        // other type.
        return if (type == Serializable::class.java) {
            spHandle?.getSerializable(key)
        }
        else result
    }



}
