package com.cytavel.atlas.business.scheme.versioncontrol

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** Opened instead of a link that needs a newer version of the app: asks the user to update. */
class SchemeVersionControlActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            text = "This link needs a newer version of the app. Please update."
        })
    }
}
