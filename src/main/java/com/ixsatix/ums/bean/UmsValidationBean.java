/*
 * Carries the answer to a code check: result is false unless set, and verify_code is named in
 * snake_case without any @SerializedName mapping.
 */
package com.ixsatix.ums.bean;

import java.io.Serializable;

public class UmsValidationBean implements Serializable {

    private boolean result;
    private String verify_code;

    public String getVerify_code() {
        return verify_code;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

}
