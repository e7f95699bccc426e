/*
 * Serializable upload-credential model: token_info carries the key, token, expiry, signature and
 * policy strings, and upload_rule carries the endpoint, bucket, save path and final URL.
 */
package com.evrinia.daydaytobusiness.modle;

import java.io.Serializable;

public class AliyunTokenResource implements Serializable {

    public TokenInfo token_info;
    public UploadRule upload_rule;

    public class TokenInfo implements Serializable {
        public String access_key_id;
        public String access_key_secret;
        public String security_token;
        public String expiration; // 失效的时间
        public String signature; // 签名
        public String policy; // 字符串
    }

    public class UploadRule implements Serializable {
        public String endpoint;
        public String bucket;
        public String save_path;
        public String final_url;
    }

}
