package com.cytavel.identityverify.activity

import android.os.Bundle
import android.widget.FrameLayout
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.phWeb.PhWebFragment
import com.cytavel.identityverify.IdentityVerify
import com.cytavel.identityverify.model.IdentityAuthResult

/** The verification H5 page ([EXTRA_URL]); it ends with [onAuthResult] or when the user leaves. */
class IdentityVerifyActivity : BaseActivity() {

    private var result: IdentityAuthResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = CONTAINER_ID }
        setContentView(container)
        if (savedInstanceState == null) {
            val page = PhWebFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_URL, intent.getStringExtra(EXTRA_URL))
                    putBoolean(PhWebFragment.KEY_SHOW_TOP_BAR, true)
                }
            }
            supportFragmentManager.beginTransaction().replace(CONTAINER_ID, page).commit()
        }
    }

    /** The page sent the verification's result. */
    fun onAuthResult(result: IdentityAuthResult?) {
        this.result = result
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) IdentityVerify.finish(result)
    }

    companion object {
        const val EXTRA_URL = "url"
        private const val KEY_URL = "url"
        private const val CONTAINER_ID = 0x1D01
    }
}
