package com.cytavel.user.service

/** Holds work back until the launch advert is done. */
interface IUserLoadAdvertService {
    fun addQueue(runnable: Runnable)
}
