/*
 * Abstract base for mark content parsed from JSON. The constructor stores getParseType in
 * parseType, so the type string is written along with the content.
 */
package com.evrinia.daydaytobusiness.refactor.model.mark;

import java.io.Serializable;

/**
 * 特殊标签元素 DB表数据元素解析 BaseModel
 */
public abstract class BaseMarkContentModel implements Serializable {

    public String parseType;    // 反解析到自己JSON中的类型，方便json解析

    /**
     * The constructor calls an overridable method, so overrides must not depend on subclass
     * fields, which are still unset at this point.
     */
    public BaseMarkContentModel() {
        parseType = getParseType();
    }

    public abstract String getParseType();

    public abstract String getEffect();

}
