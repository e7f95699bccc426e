/*
 * Receipt returned by getReceipt and submitReceipt, filled by Gson, with next_action and
 * validation_status mapped to fields.
 */
package com.ixsatix.googleplaybilling.model;

import com.google.gson.annotations.SerializedName;

public class ReceiptsBean {
    private String id;

    @SerializedName("next_action")
    private NextAction nextAction;

    @SerializedName("validation_status")
    private int validationStatus;

    public String getId() {
        return id;
    }

    public NextAction getNextAction() {
        return nextAction;
    }

    public int getValidationStatus() {
        return validationStatus;
    }

    /**
     * Private nested type, so outside code gets it from getNextAction but cannot name the type or
     * read its fields.
     */
    private static class NextAction {
        private NextActionParams params;

        /**
         * 支付方式代码
         */
        private String code;

        private static class NextActionParams {

        }
    }
}
