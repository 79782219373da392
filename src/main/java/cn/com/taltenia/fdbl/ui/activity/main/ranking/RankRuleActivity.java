/*
 * Shows a static rules screen. start opens it from any Context, initContent only sets the title
 * bar text, getLayoutId supplies the layout, and the back action on the title bar finishes the
 * activity.
 */
package cn.com.taltenia.fdbl.ui.activity.main.ranking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.BaseTitleBarActivity;

public class RankRuleActivity extends BaseTitleBarActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, RankRuleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        getTitleBarLayout().setTitle(getResources().getString(R.string.tv_invite_ranking_ruele));
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.av_rank_rule;
    }
}
