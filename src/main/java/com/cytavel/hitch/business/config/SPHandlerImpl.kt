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
     * Tries the given context, then HitchHomeModule.context, then AppContext.a's application
     * context. If all are null, spHandle stays null and the next call tries again; once set, it is
     * never replaced.
     */
    private fun initSpHandle(context: Context? = null) {
        if (spHandle == null) {
            synchronized(this) {
                var ctx = context ?: HitchHomeModule.context
                if (ctx == null){
                    ctx = AppContext.a?.applicationContext
                }
                ctx?.let {
                    spHandle = HitchSPConfig.getCreateSpHandle(it)
                }
            }
        }
    }

    /**
     * Only this method and the generic a and b below call initSpHandle. The typed overloads use
     * spHandle as it is: before the first init, writes are dropped and reads return defaultValue.
     */
    override fun a(key: String) {
        initSpHandle()
        spHandle?.b(key)
    }

    override fun a(key: String, value: Int) {
        spHandle?.a(key, value)
    }

    override fun b(key: String,  defaultValue: Int): Int {
       return spHandle?.b(key, defaultValue) ?: defaultValue
    }

    override fun a(key: String, value: Float) {
        spHandle?.a(key, value)
    }

    override fun b(key: String, defaultValue: Float): Float {
        return spHandle?.b(key, defaultValue) ?: defaultValue
    }

    override fun a(key: String, value: String) {
        spHandle?.a(key, value)
    }

    override fun b(key: String, defaultValue: String): String {
        return spHandle?.b(key, defaultValue) ?: defaultValue
    }

    override fun a(key: String, value: Boolean) {
        spHandle?.a(key, value)
    }

    override fun b(key: String,  defaultValue: Boolean): Boolean {
        return spHandle?.b(key, defaultValue) ?: defaultValue
    }

    override fun a(key: String, value: Long) {
        spHandle?.a(key, value)
    }

    override fun b(key: String,defaultValue: Long): Long {
        return spHandle?.b(key, defaultValue) ?: defaultValue
    }

    override fun a(key: String, value: Any?, valueType: Class<*>) {
        initSpHandle()
        super.a(key, value, valueType)
    }

    override fun b(key: String, value: Any?, type: Class<*>): Any? {
        initSpHandle()
        return super.b(key, value, type)
    }


    /**
     * Only Serializable values are stored; anything else is ignored without error.
     */
    override fun c(key: String, value: Any?, valueType: Class<*>) {
        if (value is Serializable) {
            spHandle?.a(key, value)
        }
    }

    override fun d(key: String, value: Any?,type: Class<*>): Any? {
        var result = null

        // The class is compared exactly, so a concrete Serializable class gets null, as does any
        // other type.
        return if (type == Serializable::class.java) {
            spHandle?.i(key)
        }
        else result
    }



}
