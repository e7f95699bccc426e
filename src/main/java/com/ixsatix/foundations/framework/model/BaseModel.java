package com.ixsatix.foundations.framework.model;

import com.ixsatix.foundations.framework.data.BaseDataManager;

/**
 * Base of the models that load records through the API (same services as {@link BaseDataManager}).
 */
public abstract class BaseModel extends BaseDataManager {
}
