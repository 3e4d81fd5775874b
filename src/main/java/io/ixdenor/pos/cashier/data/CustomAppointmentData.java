/*
 * Models one custom booking form field and turns its option strings into a list of
 * CustomChooseData entries, each with a selection flag. initDefaultSelectData marks options from
 * the default choice, while initSelectedData marks them from the filled-in value and parses that
 * value as a JSON array for type 7. Both rebuild chooseDataList from formValue, so formValue,
 * formType and the value they compare against must be set before either is called.
 */
package io.ixdenor.pos.cashier.data;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class CustomAppointmentData {

    public ArrayList<CustomChooseData> getChooseDataList() {
        return chooseDataList;
    }

    public void setChooseDataList(ArrayList<CustomChooseData> chooseDataList) {
        this.chooseDataList = chooseDataList;
    }

    private String formName;

    private String selectDefault;

    private ArrayList<String> formValue;
    private ArrayList<CustomChooseData> chooseDataList;
    /**
     * Under JavaBeans naming, isMust and setMust expose this flag as the property must.
     */
    private boolean isMust; //是否是必填

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public int getFormType() {
        return formType;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public boolean isMust() {
        return isMust;
    }

    public void setMust(boolean must) {
        isMust = must;
    }

    public String getSelectDefault() {
        return selectDefault;
    }

    public void setSelectDefault(String selectDefault) {
        this.selectDefault = selectDefault;
    }

    // 表单类型：6 单选，7 多选（value 为 JSON 数组）
    private int formType;

    private int maxLength;//最大输入限制

    /**
     * Held as an Object. Type 6 compares it through toString, and type 7 parses its toString as a
     * JSON array of strings.
     */
    private Object value; //表单填写的数据

    public ArrayList<String> getFormValue() {
        return formValue;
    }

    public void setFormValue(ArrayList<String> formValue) {
        this.formValue = formValue;
    }

    /**
     * Rebuilds chooseDataList with one entry per formValue string, in order. For type 6 the entry
     * equal to selectDefault is marked selected: formValue [A, B] with selectDefault B gives A
     * unselected and B selected. selectDefault must be non-null in that case, since equals is
     * called on it. Other types get no selection, and a null or empty formValue leaves
     * chooseDataList as it was.
     */
    public void initDefaultSelectData() {
        if (formValue != null && formValue.size() > 0) {
            chooseDataList = new ArrayList<>();
            for (String value : formValue) {
                CustomChooseData customChooseData = new CustomChooseData();
                customChooseData.setValue(value);
                if (formType == 6) {
                    if (selectDefault.equals(value)) {
                        customChooseData.setSelected(true);
                        chooseDataList.add(customChooseData);
                    } else {
                        chooseDataList.add(customChooseData);
                    }
                } else {
                    chooseDataList.add(customChooseData);
                }

            }
        }
    }

    public void initSelectedData() {
        if (formValue != null && formValue.size() > 0) {
            chooseDataList = new ArrayList<>();
            List<String> valueArr = null;
            // Parses the stored value once before the loop so each option can be checked against
            // the parsed list. value must be non-null here.
            if (formType == 7) {
                valueArr = JSON.parseArray(value.toString(), String.class);
            }

            // The loop variable shadows the field, so the code below uses this.value to reach the
            // stored answer.
            for (String value : formValue) {
                CustomChooseData customChooseData = new CustomChooseData();
                customChooseData.setValue(value);
                if (formType == 6) {
                    if (value.equals(this.value.toString())) {
                        customChooseData.setSelected(true);
                    }
                } else if (formType == 7) {
                    // With value ["A","C"] and formValue [A, B, C], A and C are marked selected
                    // and B is not. A duplicate entry in value just sets the same flag again.
                    if (valueArr != null) {
                        for (String selectedValue : valueArr) {
                            if (selectedValue.equals(value)) {
                                customChooseData.setSelected(true);
                            }
                        }
                    }
                }
                // Each option is added whatever its type, so the list matches formValue in size
                // and order. Types other than 6 and 7 leave every entry unselected.
                chooseDataList.add(customChooseData);
            }


        }
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return this.value;
    }
}
