package com.cytavel.recommend.recommend

/** The pickup-point finder, as the pages using recommended spots see it. */
interface HLIVehicleGeocode {

    /** Where finding the pickup point stands. */
    enum class RecommendSpotStatus {
        STATUS_IDLE,
        STATUS_MAP_MOVING,
        STATUS_RECOMMEND_LOADING,
        STATUS_RECOMMEND_GET_SUCCESS,
        STATUS_RECOMMEND_REQUEST_FAIL,
        STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION
    }
}
