package com.ixsatix.foundations.framework.manager;

import com.ixsatix.foundations.framework.data.BaseDataManager;

/**
 * Base of the long-lived managers (same services as {@link BaseDataManager}).
 */
public abstract class BaseManager extends BaseDataManager {
}
