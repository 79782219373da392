/*
 * A serializable holder for one configuration entry: its id, MD5 value, content text and version,
 * all stored as strings and reached through getters and setters.
 */
package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

/**
 * Description:通用配置实体
 */
public class ConfigInBean implements Serializable {
    /**
     * id
     */
    private String configId;
    /**
     * md5
     */
    private String configMd5;
    /**
     * content
     */
    private String content;
    /**
     * version
     */
    private String configVersion;

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getConfigMd5() {
        return configMd5;
    }

    /**
     * The MD5 value and the content are set separately, and nothing here checks that the stored
     * value matches the content.
     */
    public void setConfigMd5(String configMd5) {
        this.configMd5 = configMd5;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }
}
