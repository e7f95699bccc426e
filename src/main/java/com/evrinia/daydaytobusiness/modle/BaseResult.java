package com.evrinia.daydaytobusiness.modle;

import java.io.Serializable;

/**
 * Base of the API result beans of this package.
 */
public class BaseResult implements Serializable {
}
