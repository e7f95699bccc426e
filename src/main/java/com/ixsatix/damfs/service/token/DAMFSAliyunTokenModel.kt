/*
 * One temporary OSS credential with the object it allows to write: expiration is
 * "yyyy-MM-dd HH:mm:ss" in GMT+8, finalUrl is where the object can be read after the upload.
 */
package com.ixsatix.damfs.service.token

import com.google.gson.annotations.SerializedName

class DAMFSAliyunTokenModel {
    @SerializedName("access_key_id")
    var accessKeyId: String = ""

    @SerializedName("access_key_secret")
    var accessKeySecret: String = ""

    @SerializedName("security_token")
    var securityToken: String = ""

    var expiration: String = ""

    var endpoint: String = ""

    @SerializedName("bucket_name")
    var bucketName: String = ""

    @SerializedName("object_name")
    var objectName: String = ""

    @SerializedName("final_url")
    var finalUrl: String = ""
}
