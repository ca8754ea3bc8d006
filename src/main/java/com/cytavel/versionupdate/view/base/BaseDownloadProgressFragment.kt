package com.cytavel.versionupdate.view.base

/**
 * Base of the download progress dialogs: shown while the package downloads on the update screen.
 */
abstract class BaseDownloadProgressFragment : BaseDialogFragment()
