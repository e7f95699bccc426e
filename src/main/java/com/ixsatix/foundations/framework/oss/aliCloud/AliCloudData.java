/*
 * Settings for one Alibaba Cloud OSS upload, plus a token expiry check.
 */
package com.ixsatix.foundations.framework.oss.aliCloud;

public class AliCloudData {

    /**
     * AliCloudUploader reads endpoint, the three credential strings, bucket and objectKey when
     * each upload starts.
     */
    public String endpoint;
    public String accessKeyId;
    public String secretKeyId;
    public String securityToken;
    public String bucket;
    public String objectKey;
    public String finalUrl;

    public static boolean isTokenExpiration(String expireTimeS) {
        // Compares epoch seconds with the parsed argument: with expiry "100", now 101 gives true
        // and now 100 gives false; non-numeric text throws NumberFormatException.
        long current = System.currentTimeMillis() / 1000;
        return current > Long.valueOf(expireTimeS);
    }

    @Override
    public String toString() {
        return "AliCloudData{" +
                "endpoint='" + endpoint + '\'' +
                ", accessKeyId='" + accessKeyId + '\'' +
                ", secretKeyId='" + secretKeyId + '\'' +
                ", securityToken='" + securityToken + '\'' +
                ", bucket='" + bucket + '\'' +
                ", objectKey='" + objectKey + '\'' +
                ", finalUrl='" + finalUrl + '\'' +
                '}';
    }
}
