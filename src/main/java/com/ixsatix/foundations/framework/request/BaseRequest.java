package com.ixsatix.foundations.framework.request;

import com.ixsatix.foundations.framework.api.BaseApi;

/**
 * Base of the request classes: the same service creation and answer transform as {@link BaseApi}.
 */
public class BaseRequest extends BaseApi {
}
