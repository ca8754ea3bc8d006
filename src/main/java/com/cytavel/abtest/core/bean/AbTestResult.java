package com.cytavel.abtest.core.bean;

import java.util.Map;

/**
 * The group of an A/B experiment the user is in, and the parameters of that group.
 * {@link #type}: 0 fetched online, 1 from the last fetch kept on the device, 2 the default group
 * the caller gave (nothing fetched yet, or the fetch failed).
 */
public class AbTestResult {

    public static final int TYPE_ONLINE = 0;
    public static final int TYPE_CACHE = 1;
    public static final int TYPE_DEFAULT = 2;

    /** Why a fetch failed. */
    public static class ErrorInfo {
        private final String code;
        private final String message;

        public ErrorInfo(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    private String experimentId;
    private String groupId;
    private Map<String, String> params;
    private int type;
    private ErrorInfo errorInfo;

    public AbTestResult() {
    }

    public AbTestResult(String experimentId, String groupId, Map<String, String> params, int type, ErrorInfo errorInfo) {
        this.experimentId = experimentId;
        this.groupId = groupId;
        this.params = params;
        this.type = type;
        this.errorInfo = errorInfo;
    }

    public String getExperimentId() {
        return experimentId;
    }

    /** The group (version) of the experiment the user is in. */
    public String getGroupId() {
        return groupId;
    }

    /** The parameters of the group, or null. */
    public Map<String, String> getParams() {
        return params;
    }

    public int getType() {
        return type;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
