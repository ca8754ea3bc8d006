package com.cytavel.hitch.business.base.presenter

/**
 * The presenter of a hitch page. Its lifecycle comes from the base presenter it extends (the page
 * hands it to setPresenter); each page's contract names the rest.
 */
interface HitchBasePresenter
