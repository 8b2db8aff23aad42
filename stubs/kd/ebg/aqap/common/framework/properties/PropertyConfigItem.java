/*
 * Stand-in for the host framework's bank setting item. The builder keeps what the plug-in declares;
 * the host (the example, the tests) sets the values it holds, for the item or per account, and the
 * getCurrentValue* methods read them back, falling back to the declared default values.
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class PropertyConfigItem {

    private String key;
    private MultiLangEnumBridge mlName;
    private List<MultiLangEnumBridge> mlDesc;
    private List<MultiLangEnumBridge> mlSourceNames;
    private List<String> sourceValues;
    private List<String> defaultValues;
    private boolean isAccNo;
    private boolean mustInput;
    private String inputType;
    private int maxValueNum;
    private String type;

    private List<String> currentValues;
    private final Map<String, String> objectValues = new HashMap<>();

    public static Builder builder() {
        return new Builder();
    }

    public String getKey() {
        return key;
    }

    public MultiLangEnumBridge getMlName() {
        return mlName;
    }

    public List<String> getDefaultValues() {
        return defaultValues;
    }

    public boolean isAccNo() {
        return isAccNo;
    }

    /**
     * The values the host holds for the item.
     */
    public void setCurrentValues(List<String> values) {
        this.currentValues = values;
    }

    /**
     * The value the host holds for one object, such as an account number.
     */
    public void setCurrentValue(String objectId, String value) {
        objectValues.put(objectId, value);
    }

    public List<String> getCurrentValues() {
        return currentValues != null ? currentValues : defaultValues;
    }

    public String getCurrentValue() {
        return first(getCurrentValues());
    }

    public String getCurrentValueWithObjectID(String objectId) {
        return objectValues.containsKey(objectId) ? objectValues.get(objectId) : first(defaultValues);
    }

    private static String first(List<String> values) {
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public static class Builder {

        private final PropertyConfigItem item = new PropertyConfigItem();

        public Builder key(String key) {
            item.key = key;
            return this;
        }

        public Builder mlName(MultiLangEnumBridge mlName) {
            item.mlName = mlName;
            return this;
        }

        public Builder mlDesc(List<MultiLangEnumBridge> mlDesc) {
            item.mlDesc = mlDesc;
            return this;
        }

        public Builder mlSourceNames(List<MultiLangEnumBridge> mlSourceNames) {
            item.mlSourceNames = mlSourceNames;
            return this;
        }

        public Builder sourceValues(List<String> sourceValues) {
            item.sourceValues = sourceValues;
            return this;
        }

        public Builder defaultValues(List<String> defaultValues) {
            item.defaultValues = defaultValues;
            return this;
        }

        public Builder isAccNo(boolean isAccNo) {
            item.isAccNo = isAccNo;
            return this;
        }

        public Builder mustInput(boolean mustInput) {
            item.mustInput = mustInput;
            return this;
        }

        public Builder inputType(String inputType) {
            item.inputType = inputType;
            return this;
        }

        public Builder set2MaxValueNum(int maxValueNum) {
            item.maxValueNum = maxValueNum;
            return this;
        }

        public Builder type(String type) {
            item.type = type;
            return this;
        }

        public PropertyConfigItem build() {
            return item;
        }
    }
}
