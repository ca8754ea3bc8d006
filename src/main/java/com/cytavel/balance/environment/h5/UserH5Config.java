package com.cytavel.balance.environment.h5;

/**
 * 该类存储环境相关的 H5 URL 信息
 */
public class UserH5Config {

    /**
     * A single base URL serves every environment; it does not vary with the tag.
     */
    public static final String H5_BASE_URL = "https://m.service.example/ebike-h5/";

}
