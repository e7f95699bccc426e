/*
 * Supplies URL, key and name strings; only getUXms has a default body, which returns an empty
 * string, so implementers may leave it out.
 */
package com.ixsatix.shadowinterface.infra.env;

//构建变种需要给出地址
public interface ShadowEnvBridge {
    String getBuglyId();

    String getWindLogUrl();

    String getWindDataUrl();

    String getPhotoServerUrl();

    String getUms();

    default String getUXms(){
        return "";
    }

    String getAbKey();

    String getAbName();

    String getAbApi();

    String getWindEnv();

    String getApi();
}
