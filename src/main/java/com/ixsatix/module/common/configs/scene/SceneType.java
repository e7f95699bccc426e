/*
 * Names the business scenes as string constants for StringDef checks; DEFAULT_SCENE_TYPE is not a
 * separate value but an alias of WECHAT_BUSINESS, so it compares equal to it.
 */
package com.ixsatix.module.common.configs.scene;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({
        SceneType.WECHAT_BUSINESS,
        SceneType.E_BUSINESS,
        SceneType.NEW_MEDIA,
        SceneType.ENTERPRISE
})
@Retention(RetentionPolicy.SOURCE)
public @interface SceneType {
    /**
     * 默认场景，微商
     */
    String DEFAULT_SCENE_TYPE = SceneType.WECHAT_BUSINESS;

    String WECHAT_BUSINESS = "wechat_business";
    String E_BUSINESS = "e_business";
    String NEW_MEDIA = "new_media";
    String ENTERPRISE = "enterprise";
}
