/*
 * Holds one fast-record gather item with its answer options as a serializable bean. The item and
 * its items list of FastRecordAnswerBean travel together, so serializing the item also serializes
 * each option.
 */
package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One fast-record gather item (T_BL_KJBL_CJX row): type is the display type (GatherTypeEnum), value the user's input, items the answer options.
 */
public class FastRecordGatherBean implements Serializable {
    private String id;
    private String name;
    private String shortName;
    private String hint;
    private String type;
    /**
     * value holds what the user entered or chose and stays null until it is set.
     */
    private String value;
    /**
     * items may be null when the item has no options, so check it before iterating.
     */
    private List<FastRecordAnswerBean> items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<FastRecordAnswerBean> getItems() {
        return items;
    }

    /**
     * The list is stored by reference, not copied, so later changes to the caller's list show
     * through this bean.
     */
    public void setItems(List<FastRecordAnswerBean> items) {
        this.items = items;
    }

}
