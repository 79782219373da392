/*
 * Holds only a configuration id and its MD5 value, a smaller counterpart to ConfigInBean that has
 * no content or version and does not implement Serializable.
 */
package cn.com.taltenia.fdbl.bean;

/**
 * Description:通用配置输出实体
 */
public class ConfigOutBean {
    /**
     * id
     */
    private String configId;
    /**
     * md5
     */
    private String configMd5;

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getConfigMd5() {
        return configMd5;
    }

    public void setConfigMd5(String configMd5) {
        this.configMd5 = configMd5;
    }
}
