package com.cytavel.express.business.publish.view
