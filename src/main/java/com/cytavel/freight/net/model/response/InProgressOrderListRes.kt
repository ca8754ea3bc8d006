package com.cytavel.freight.net.model.response
