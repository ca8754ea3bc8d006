package com.cytavel.hitch.business.scheme

import android.content.Context
import android.net.Uri

/**
 * A handler the hitch deep-link dispatcher offers every incoming link before its own paths;
 * answers true when it took the link.
 */
interface SchemeService {
    fun onSchemeReceived(context: Context, data: Uri): Boolean
}
