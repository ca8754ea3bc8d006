/*
 * Hitch H5 environment: getBaseUrl returns HitchH5Config.hitchBaseUrl, and the constructor passes
 * com.cytavel.hitch and envTag to the base class.
 */
package com.cytavel.hitch.environment.h5

import com.cytavel.bundlelibrary.environment.AbstractBaseH5Environment

class HitchH5Environment internal constructor(envTag: String) : AbstractBaseH5Environment("com.cytavel.hitch",envTag) {

    public override fun getBaseUrl(): String {
        return HitchH5Config.hitchBaseUrl
    }

}
