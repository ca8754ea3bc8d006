package com.cytavel.networking.http.core

/**
 * The data of an action that answers only success or failure.
 */
class EmptyData
