package com.cytavel.express.repo.user

/** The user gateway (business type "bike") of the delivery module; no call of it is made yet. */
interface UserService
