/*
 * Plain holder for an upload request that carries a module key, a file name and an app type, all
 * set once by the constructor.
 */
package com.evrinia.daydaytobusiness.refactor.model;

public class AliyunRequest {

    public String module_key;
    public String file_name;
    public String app_type;

    public AliyunRequest(String module_key, String file_name, String app_type) {
        this.module_key = module_key;
        this.file_name = file_name;
        this.app_type = app_type;
    }
}
