/*
 * An activity with no behaviour beyond what BaseActivity provides.
 */
package cn.com.taltenia.fdbl.ui.activity.recordtemplate;

import cn.com.taltenia.fdbl.system.BaseActivity;

public class TemplateListActivity extends BaseActivity {

}
