/*
 * Per-type caps the presenter checks before opening an add-account screen.
 */
@file:JvmName("UserBindAccountTypeListPresenterImplKt")

package com.cytavel.balance.business.account.bindaccounttypelist.presenter

const val ALI_ACCOUNT_LIMIT = 1

const val BANK_ACCOUNT_LIMIT = 5
