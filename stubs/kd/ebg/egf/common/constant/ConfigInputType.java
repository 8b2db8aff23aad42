/*
 * Stand-in for the host framework's input types of a setting.
 */
package kd.ebg.egf.common.constant;

public enum ConfigInputType {
    TEXTAREA("textarea");

    private final String inputType;

    ConfigInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getInputType() {
        return inputType;
    }
}
