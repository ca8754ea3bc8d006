/*
 * Carries a single use flag, which is false unless set.
 */
package com.cytavel.homepage.model

class OldAppConfig {
    var use = false
}
