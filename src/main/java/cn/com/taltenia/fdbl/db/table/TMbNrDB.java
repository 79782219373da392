/*
 * xUtils entity that stores one piece of template content text under its own ID key, with
 * TEMPLATE_ID naming the owning template. The three accessor pairs store and return values without
 * checks.
 */
package cn.com.taltenia.fdbl.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 模板内容表: the content of a T_BL_TEMPLATE row, found by its own key or by TEMPLATE_ID.
 */
@Table(name = "T_BL_TEMPLATE_NR")
public class TMbNrDB {

    /**
     * 主键
     */
    @Id(column = "ID")
    private String id;

    /**
     * 所属模板ID
     */
    @Column(column = "TEMPLATE_ID")
    private String templateId;

    /**
     * 模板内容
     */
    @Column(column = "CONTENT")
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * No uniqueness is declared on TEMPLATE_ID, so a lookup by it can match more than one content
     * row.
     */
    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getContent() {
        return content;
    }

    /**
     * The content is stored whole as one text column, with no length limit or parsing here.
     */
    public void setContent(String content) {
        this.content = content;
    }

}
