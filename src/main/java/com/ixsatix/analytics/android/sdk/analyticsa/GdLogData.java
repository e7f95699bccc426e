/*
 * Plain mutable holder for one log record that GdLogDataWrapper fills and the loader reads field
 * by field when it builds the upload JSON. Every field starts as null, and no setter checks its
 * argument.
 */
package com.ixsatix.analytics.android.sdk.analyticsa;

import java.util.Map;

public class GdLogData {

    /**
     * The wrapper sets this to the current session id just before upload, and the loader keeps it
     * so it can be sent as the source id of the next log.
     */
    private String logId;
    /**
     * Used as the Logger tag when a record is only printed locally, and sent as log_type when it
     * is uploaded.
     */
    private String logType;
    //log 发生的级别
    private String level;
    //log 内容
    private String message;

    //log 所对应的模块
    private String module;
    //log 所对应的方法
    private String method;
    //log 所对应文件信息
    private String filename;
    //log 添加的属性
    private Map<String, Object> attributes;

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public String getFilename() {
        return filename;
    }

    public String getLevel() {
        return level;
    }

    public String getLogId() {
        return logId;
    }

    public String getLogType() {
        return logType;
    }

    public String getMessage() {
        return message;
    }

    public String getMethod() {
        return method;
    }

    public String getModule() {
        return module;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setModule(String module) {
        this.module = module;
    }

    @Override
    public String toString() {
        // Used for the local debug print. Attributes are left out, and the label reads
        // IxsaTixLogData rather than the class name.
        return "IxsaTixLogData{" +
                "logId = " + logId + ",\n" +
                "level = " + level + ",\n" +
                "logType = " + logType + ",\n" +
                "message = " + message + ",\n" +
                "module = " + module + ",\n" +
                "method = " + method + ",\n" +
                "file = " + filename + ",\n" +
                '}';
    }
}
