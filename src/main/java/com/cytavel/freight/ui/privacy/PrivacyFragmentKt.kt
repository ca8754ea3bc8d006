package com.cytavel.freight.ui.privacy
