package com.cytavel.express.business.publish.product
