package com.obsatia.app.activity.tokoonline;

import config.ApiConfig;

/**
 * Where the shop server lists provinces, cities and districts.
 */
public class LocationUrls {

    public static String provinceUrl() {
        return ApiConfig.getInstance().getShippingCostUrl();
    }

    public static String cityUrl() {
        return ApiConfig.getInstance().getShippingCostUrl();
    }

    public static String subdistrictUrl() {
        return ApiConfig.getInstance().getShippingCostUrl();
    }
}
