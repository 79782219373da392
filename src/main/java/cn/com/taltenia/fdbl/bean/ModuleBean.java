/*
 * Pairs a module type string with an int use count; useCount starts at 0 until set, and nothing
 * bounds or checks it.
 */
package cn.com.taltenia.fdbl.bean;

public class ModuleBean {
    private String moduleType;
    private int useCount;

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }
}
