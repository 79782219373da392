/*
 * Shows record templates in tabs (public, favorites, user, mine and, for authorized units, unit
 * templates), loading them page by page from the server with pull-to-refresh and load-more. The
 * selected tab sets templateCategory, and each loadTemplates request sends that category plus the
 * optional search title and content. parseTemplateList then updates the tab counts from the
 * response and picks the list for the current category. onResume re-checks unit authorization,
 * which decides whether the unit tab is shown and reloads, unless an event asked to skip that
 * resume. Tapping a template applies checks by category (unit authorization, membership, police
 * certificate) before opening the editor, and a drop-down menu offers creating, searching and
 * importing templates.
 */
package cn.com.taltenia.fdbl.ui.activity.recordtemplate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.MenuPopwindowBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.mb.TemplateBean;
import cn.com.taltenia.fdbl.bean.mb.TemplateList;
import cn.com.taltenia.fdbl.db.table.TMbXxDB;
import cn.com.taltenia.fdbl.db.tableutil.TMbDBUtils;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.spxw.ali.DensityUtils;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.activity.vip.MembershipChecker;
import cn.com.taltenia.fdbl.ui.activity.unitauth.AuthorizedUnitChecker;
import cn.com.taltenia.fdbl.ui.adapter.TemplateListAdapter;
import cn.com.taltenia.fdbl.ui.sensitive.PoliceCertCheck;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.ScreenSize;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.MenuPopwindow;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 笔录模板列表
 *
 */
public class TemplateHomeActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    private ImageView btnBack;
    private ImageView btnMore;
    public RadioButton rbPublic, rbUsersContent, rbFavorite, rbMine, rbUnitContent;
    private RadioGroup tabGroup;
    public SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView tvNoneData;
    private MenuPopwindow menuPopwindow;
    public TemplateListAdapter adapter;
    private TextView tvShare;
    private ViewGroup vgShare;

    /**
     * Positions of the public, favorite, user and mine entries in the tempCountInfo array; the
     * unit entry, when present, is read at position 4 directly.
     */
    private final int indexZero = 0;
    private final int indexOne = 1;
    private final int indexTwo = 2;
    private final int indexThree = 3;

    /**
     * Passed to TemplateListAdapter at setup; page 1 responses replace its contents and later
     * pages append to it, so it holds the items loaded so far for the current category.
     */
    public ArrayList<TemplateBean> templateList = new ArrayList<>();
    /**
     * 1-based page index sent with each request; reset to 1 on tab change, refresh and search,
     * raised by load-more and lowered again when a later page fails.
     */
    public int pageNo = 1;
    /**
     * Items requested per page; with 15 per page and a totalCount of 32, pages hold 15, 15 and 2
     * items, and the third page brings templateList to 32, which ends load-more.
     */
    private int pageSize = 15;
    /**
     * Search filters passed to every list request; they start null and are set only by the search
     * dialog, so they persist across later tab changes and refreshes.
     */
    private String searchContent, searchTitle;
    /**
     * Category code sent to the server: 1 public, 2 favorite, 3 user, 4 mine, 5 authorized unit;
     * defaults to public.
     */
    private String templateCategory = "1";
    /**
     * Total size reported by the server for the current category, compared with
     * templateList.size() to detect the last page.
     */
    private int totalCount;

    /**
     * Set by the template-finish event so that the next onResume skips its reload, and cleared
     * there.
     */
    private boolean needSkipRefresh = false;

    /**
     * Fixed arguments passed to saveJpBlTemp when local templates are uploaded.
     */
    String saveStatus = "0";
    String saveFlag = "0";
    String saveSource = "3";

    /**
     * Opens the list; with jumpPerson true, initView starts on the mine tab (category 4) instead
     * of public.
     */
    public static void start(Context context, boolean jumpPerson) {
        Intent intent = new Intent(context, TemplateHomeActivity.class);
        intent.putExtra("jump_person", jumpPerson);
        context.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_home);
        // Registered here and unregistered in onDestroy, so mesage receives events only while the
        // activity exists.
        EventBusUtils.register(this);
        // Local templates are pushed to the server only when the stored app version equals this
        // exact string; any other version skips the upload.
        if (SupervisionPrefs.getAppVersion().equals("1.5.0")) {
            uploadLocalTemplates();
        }
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * Uploads every local template row returned by queryByCreareUser, reading each row's content
     * by id. A database error stops the loop at that row and is only logged. Each upload runs its
     * own request, and rows are deleted one by one as their uploads succeed.
     */
    private void uploadLocalTemplates() {
        try {
            List<TMbXxDB> mbXxDBList = TMbDBUtils.queryByCreareUser();
            if (mbXxDBList == null || mbXxDBList.size() == 0) {
                return;
            }
            for (final TMbXxDB tMbXxDB : mbXxDBList) {
                String nr = TMbDBUtils.findNrById(tMbXxDB.getId()).getContent();
                uploadTemplate(tMbXxDB, nr);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one local template with an empty first argument, its name as title and a type code
     * built from tpteId and xwdxlx. The local row is deleted only when the response status is "0",
     * so a failed upload leaves it in the database.
     */
    private void uploadTemplate(final TMbXxDB dbInfo, String nr) {
        String mbBt = dbInfo.getName();
        String mbLxDm = dbInfo.getTpteId() + dbInfo.getXwdxlx();
        ResultHandler handler = new ResultHandler(TemplateHomeActivity.this) {
            @Override
            public void onHandle(ResultMap result) {
                if (result.getStatus().equals("0")) {
                    try {
                        TMbDBUtils.deleteById(dbInfo.getId());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        BiluApiService bls = new BiluApiService(handler);
        bls.saveJpBlTemp("", mbBt, mbLxDm, nr, saveStatus, saveSource, saveFlag);
    }

    @Override
    public void initView() {
        btnBack = findViewById(R.id.btn_back);
        btnMore = findViewById(R.id.btn_more);
        tabGroup = findViewById(R.id.rg_tab);
        rbPublic = findViewById(R.id.rb_public);
        rbUsersContent = findViewById(R.id.rb_users_content);
        rbUnitContent = findViewById(R.id.rb_unit_content);
        rbFavorite = findViewById(R.id.rb_favorite);
        rbMine = findViewById(R.id.rb_mine);
        tvShare = findViewById(R.id.tv_share);
        vgShare = findViewById(R.id.vg_share);
        refreshLayout = findViewById(R.id.layout_refresh);
        recyclerView = findViewById(R.id.recyclerView);
        tvNoneData = findViewById(R.id.tv_none_data);
        // Read from the extra set by start; when true, the mine tab is pre-checked and category 4
        // is used for the first load.
        boolean jumpPerson = getIntent().getBooleanExtra("jump_person", false);
        if (jumpPerson) {
            templateCategory = "4";
            rbMine.setChecked(true);
            rbPublic.setChecked(false);
        }
        setupRefreshLayout();
        setupRecyclerView();

        startLoading(true);
    }

    /**
     * Shared by the back, more and share views. The share text checks the mine RadioButton, and
     * the group's checked-change listener then loads category 4.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            switch (viewId) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_more:
                    // Shown below the more button, shifted up by 50 px.
                    menuPopwindow.showAsDropDown(btnMore, 0, -50);
                    break;
                case R.id.tv_share:
                    RadioButton rb = (RadioButton) tabGroup.findViewById(R.id.rb_mine);
                    rb.setChecked(true);
                    break;
            }
        }
    };

    /**
     * 检查单位认证状态，决定显示哪个 RadioButton
     */
    private void checkUnitAuth() {
        // If the current category is public or unit, the tab switches to unit when the user is
        // authorized and to public otherwise; other tabs keep their category. Paging and the
        // no-more-data flag are reset and the list is reloaded in every case.
        AuthorizedUnitChecker.checkAuthorized(this, true, new AuthorizedUnitChecker.AuthCallback() {
            @Override
            public void onResult(boolean isAuthorized) {
                rbUnitContent.setVisibility(isAuthorized ? View.VISIBLE : View.GONE);
                // For example, with category 1 and an authorized result, the category becomes 5
                // and the unit tab is checked; with category 4, nothing in this block runs.
                if ("1".equals(templateCategory) || "5".equals(templateCategory)) {
                    templateCategory = isAuthorized ? "5" : "1";
                    rbUnitContent.setChecked(isAuthorized);
                    rbPublic.setChecked(!isAuthorized);
                }
                pageNo = 1;
                refreshLayout.setNoMoreData(false);
                loadTemplates();
            }

            @Override
            public void onError(String errorMsg) {
                // On error the category falls back to public and the unit tab is hidden; unlike
                // onResult, pageNo and the no-more-data flag are left as they are.
                templateCategory = "1";
                rbUnitContent.setVisibility(View.GONE);
                rbPublic.setChecked(true);
                loadTemplates();
            }
        });
    }

    /**
     * Builds the vertical list. Each tap puts the category and the template id into an editor
     * Intent, then opens the editor in mode 5 only after the checks its category requires.
     */
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TemplateListAdapter(this, templateList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new TemplateListAdapter.OnTemplateClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final Intent intent = new Intent(view.getContext(), EditTemplateActivity.class);
                intent.putExtra("TEMPLATE_CATEGORY", templateCategory);
                intent.putExtra("mbid", templateList.get(position).getId());
                // Category 5 re-checks unit authorization first; 4 opens at once; 1 goes through
                // the charge and sensitivity checks; 2, 3 and any other value go straight to
                // default.
                switch (templateCategory) {
                    case "5":
                        // The editor is started inside the callback, so it opens only after
                        // authorization is confirmed; an unauthorized user gets a toast and
                        // nothing opens.
                        AuthorizedUnitChecker.checkAuthorized(TemplateHomeActivity.this, true, new AuthorizedUnitChecker.AuthCallback() {
                            @Override
                            public void onResult(boolean isAuthorized) {
                                if (!isAuthorized) {
                                    ToastUtils.showShortToast(getString(R.string.unit_temt));
                                    return;
                                }
                                intent.putExtra("mb_operate_type", 5);
                                intent.putExtra("mb_source", templateCategory);
                                startActivity(intent);
                            }

                            @Override
                            public void onError(String errorMsg) {
                            }
                        });
                        break;
                    case "4":
                        intent.putExtra("mb_operate_type", 5);
                        intent.putExtra("mb_source", templateCategory);
                        startActivity(intent);
                        break;
                    case "1":
                        // Charged templates go through the membership dialog, which starts the
                        // editor from onSuccess; the return after it keeps the code below from
                        // opening the editor a second time.
                        boolean isFee = "1".equals(templateList.get(position).getIsCharge());
                        if (isFee) {
                            // Records a click statistic with the current user id and time before
                            // the dialog is shown.
                            StatisticsUploader.saveStatistics(DataStatisticsEnum.WDMB.getName(), DataStatisticsEnum.ENTRIES_CLICKS.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                            final MembershipChecker mcc = new MembershipChecker();
                            mcc.showMembershipDialog(TemplateHomeActivity.this, "vip_model_mb", "1".equals(templateList.get(position).getIsSensitive()), new MembershipChecker.Callback() {
                                @Override
                                public void onSuccess() {
                                    intent.putExtra("mb_operate_type", 5);
                                    intent.putExtra("mb_source", templateCategory);
                                    startActivity(intent);
                                }

                                @Override
                                public void onRequirePurchase(String memberName) {
                                    super.onRequirePurchase(memberName);
                                    memberName.equals(MembershipChecker.MEMBER_TYPE);
                                }
                            });
                            return;
                        }
                        // A sensitive free template needs the police certificate check. When
                        // checkPoliceState returns false this method returns, and onAccepted holds
                        // its own start of the editor.
                        if ("1".equals(templateList.get(position).getIsSensitive())) {
                            final PoliceCertCheck check = new PoliceCertCheck();
                            check.setListener(new PoliceCertCheck.PoliceStateListener() {
                                @Override
                                public void onAccepted() {
                                    intent.putExtra("mb_operate_type", 5);
                                    intent.putExtra("mb_source", templateCategory);
                                    startActivity(intent);
                                }

                                @Override
                                public void onRejected() {

                                }
                            });
                            boolean pass = check.checkPoliceState(TemplateHomeActivity.this, true);
                            if (!pass) {
                                return;
                            }
                        }

                    // Reached directly for categories without their own case, and by falling
                    // through from case 1 when the template is not charged and the police check,
                    // if any, passes.
                    default:
                        intent.putExtra("mb_operate_type", 5);
                        intent.putExtra("mb_source", templateCategory);
                        startActivity(intent);
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    /**
     * Requests one page for the current category, search title and content using pageNo and
     * pageSize; the response handler updates the list, the paging state and the refresh layout.
     */
    public void loadTemplates() {
        // The empty-data text is hidden before each request; showEmptyView or showMessage turns it
        // back on.
        tvNoneData.setVisibility(View.GONE);
        ResultHandler handler = new ResultHandler(TemplateHomeActivity.this) {
            @Override
            public void onHandleError(String message) {
                // Steps back the page raised by onLoadMore; page 1 is never lowered, so pageNo
                // stays at least 1.
                super.onHandleError(message);
                if (pageNo > 1) {
                    pageNo--;
                }
            }

            @Override
            public void onHandle(ResultMap result) {
                finishLoading();
                if (result.getStatus().equals("0")) {
                    ArrayList<TemplateBean> dataList = parseTemplateList(result);
                    // Page 1 replaces the list. An empty or null result shows the empty view, and
                    // the list is cleared in every case so the previous tab's items do not remain.
                    if (pageNo == 1) {
                        if (dataList == null || dataList.size() == 0) {
                            adapter.notifyDataSetChanged();
                            showEmptyView();
                            refreshLayout.finishRefresh();
                        }
                        templateList.clear();
                        if (dataList != null) {
                            templateList.addAll(dataList);
                        }

                        refreshLayout.finishRefresh();
                    } else {
                        // Later pages append. When the new size equals totalCount, load-more
                        // closes as having no more data and the method returns before setMode; for
                        // example, totalCount 20 with 15 loaded plus 5 new gives 20.
                        if (dataList != null) {
                            templateList.addAll(dataList);
                        }
                        if (templateList.size() == totalCount) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        refreshLayout.finishLoadMore();

                    }
                    // The adapter gets the category after page 1, and after later pages that still
                    // leave data to load.
                    adapter.setMode(templateCategory);
                } else {
                    // A non-zero status undoes the page increment, as a network error does, and
                    // shows the server message in the empty-data text.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    showMessage(result.getMessage());
                }
            }
        };
        BiluApiService bls = new BiluApiService(handler);
        bls.queryBlTempInfoList(searchTitle, templateCategory, searchContent, String.valueOf(pageNo), String.valueOf(pageSize));
    }

    /**
     * The activity itself handles both pull-to-refresh and load-more.
     */
    private void setupRefreshLayout() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void initData() {
        // Icons and texts are paired by index, so both arrays must keep the same length and the
        // order of the positions handled in itemClickListener (0 create, 1 search, 2 and 3
        // import).
        int[] icons = { R.mipmap.model_add,
                        R.mipmap.model_search,
                        R.mipmap.model_text_input,
                        R.mipmap.model_text_input };

        int[] texts = { R.string.pop_xz,
                        R.string.pop_cz,
                        R.string.pop_dr,
                        R.string.pop_dndr };

        List<MenuPopwindowBean> list = new ArrayList<>();
        for (int i = 0; i < icons.length; i++) {
            MenuPopwindowBean bean = new MenuPopwindowBean();
            bean.setIcon(icons[i]);
            list.add(bean);
            bean.setText(texts[i]);
        }

        menuPopwindow = new MenuPopwindow(this, list);
        menuPopwindow.setOnItemClick(itemClickListener);
        // Restores full window opacity when the menu closes.
        menuPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void setListener() {
        btnBack.setOnClickListener(clickListener);
        btnMore.setOnClickListener(clickListener);
        tvShare.setOnClickListener(clickListener);
        // Any tab change resets paging, totalCount and the load-more state before it sets the
        // category and reloads, so the first response for the new tab is treated as page 1 and
        // replaces the list.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                pageNo = 1;
                totalCount = 0;
                refreshLayout.finishLoadMore();
                refreshLayout.setNoMoreData(false);
                switch (checkedId) {
                    case R.id.rb_public:
                        templateCategory = "1";
                        refreshLayout.setVisibility(View.VISIBLE);
                        tvNoneData.setVisibility(View.GONE);
                        vgShare.setVisibility(View.GONE);
                        loadTemplates();
                        break;
                    case R.id.rb_users_content:
                        templateCategory = "3";
                        refreshLayout.setVisibility(View.VISIBLE);
                        tvNoneData.setVisibility(View.GONE);
                        vgShare.setVisibility(View.GONE);
                        loadTemplates();
                        break;
                    case R.id.rb_unit_content:
                        templateCategory = "5";
                        refreshLayout.setVisibility(View.VISIBLE);
                        tvNoneData.setVisibility(View.GONE);
                        vgShare.setVisibility(View.GONE);
                        loadTemplates();
                        break;
                    case R.id.rb_favorite:
                        templateCategory = "2";
                        refreshLayout.setVisibility(View.VISIBLE);
                        tvNoneData.setVisibility(View.GONE);
                        vgShare.setVisibility(View.GONE);
                        loadTemplates();
                        break;
                    case R.id.rb_mine:
                        templateCategory = "4";
                        refreshLayout.setVisibility(View.VISIBLE);
                        tvNoneData.setVisibility(View.GONE);
                        vgShare.setVisibility(View.GONE);
                        loadTemplates();
                        break;
                }
            }
        });
    }

    /**
     * Receives events on the main thread; only BACK_TEMPLETE_FINISH has an effect, marking the
     * next onResume to skip its reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mesage(BaseEvent event) {
        if (event.getEventType() == BaseJsonEvent.EventType.BACK_TEMPLETE_FINISH) {
            needSkipRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 跳过这次回调
        if (needSkipRefresh) {
            needSkipRefresh = false;
            return;
        }
        // refreshLayout is set in initView; when it is non-null, each return to this screen
        // reloads the list through checkUnitAuth, which first decides the unit tab.
        if (refreshLayout != null) {
            checkUnitAuth();
        }
    }

    /**
     * Reads tempCountInfo as an array: 0 public, 1 favorite, 2 user, 3 mine and, only when more
     * than four entries arrive, 4 unit. It must hold at least four entries, because positions 0 to
     * 3 are read unconditionally. Each tab label gets its count in parentheses: the public tab
     * shows the available number, the others the total size. Returns the list and sets totalCount
     * for the current category; an unknown category returns null.
     */
    private ArrayList<TemplateBean> parseTemplateList(ResultMap result) {
        List<TemplateList> lists = JSON.parseArray(result.getData().getString("tempCountInfo"), TemplateList.class);
        int publicNum = lists.get(indexZero).getAvailableNum();
        rbPublic.setText(getResources().getString(R.string.tab_tmp_public) + "(" + publicNum + ")");
        int userNum = lists.get(indexTwo).getTotalSize();
        rbUsersContent.setText(getResources().getString(R.string.tab_tmp_user_content) + "(" + userNum + ")");
        int favoriteNum = lists.get(indexOne).getTotalSize();
        rbFavorite.setText(getResources().getString(R.string.tab_tmp_favorite) + "(" + favoriteNum + ")");
        int mineNum = lists.get(indexThree).getTotalSize();
        rbMine.setText(getResources().getString(R.string.tab_tmp_mine) + "(" + mineNum + ")");
        // 根据 size 判断是否存在认证单位笔录模板
        // 默认顺序：tempCategory=1 公共, 2 收藏, 3 用户, 4 我的
        // 如果 size > 4 说明有认证单位笔录（唯一tempCategory=5）
        if (lists != null && lists.size() > 4) {
            rbUnitContent.setVisibility(View.VISIBLE);
            // The unit count comes from the fifth entry, which only exists in this branch.
            int unitNum = lists.get(4).getTotalSize();
            rbUnitContent.setText(getResources().getString(R.string.tab_tmp_unit_content) + "(" + unitNum + ")");
            // 有认证单位：tab 宽度随内容自适应
            resetTabWidth(rbUnitContent);
            resetTabWidth(rbPublic);
            resetTabWidth(rbUsersContent);
            resetTabWidth(rbMine);
        } else {
            rbUnitContent.setVisibility(View.GONE);
            // 无认证单位：重新调整4个tab宽度（公共、用户、收藏、我的）
            adjustTabWidth(rbPublic);
            adjustTabWidth(rbUsersContent);
            adjustTabWidth(rbFavorite);
            adjustTabWidth(rbMine);
        }
        ArrayList<TemplateBean> dataList = null;
        // For example, category 3 reads entry 2 and category 5 reads entry 4.
        switch (templateCategory) {
            case "1":
                dataList = lists.get(indexZero).getTempList();
                totalCount = lists.get(indexZero).getTotalSize();
                break;
            case "2":
                dataList = lists.get(indexOne).getTempList();
                totalCount = lists.get(indexOne).getTotalSize();
                break;
            case "3":
                dataList = lists.get(indexTwo).getTempList();
                totalCount = lists.get(indexTwo).getTotalSize();
                break;
            case "4":
                dataList = lists.get(indexThree).getTempList();
                totalCount = lists.get(indexThree).getTotalSize();
                break;
            case "5":
                dataList = lists.get(4).getTempList();
                totalCount = lists.get(4).getTotalSize();
                break;
        }
        return dataList;
    }

    /**
     * Gives the tab a quarter of the screen width minus a 0 dp offset, full height and no margins;
     * on a 1080 px wide screen each of the four tabs gets 270 px.
     */
    private void adjustTabWidth(RadioButton rb) {
        RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) rb.getLayoutParams();
        int screenWidth = ScreenSize.getInstance(this).getScreenWidth();
        lp.width = (screenWidth - DensityUtils.dipToPx(this, 0.0F)) / 4;
        lp.height = RadioGroup.LayoutParams.MATCH_PARENT;
        lp.setMargins(0, 0, 0, 0);
        rb.setLayoutParams(lp);
    }

    /**
     * 恢复 RadioButton 的默认宽度
     */
    private void resetTabWidth(RadioButton rb) {
        // Only the width changes; the height and margins set by adjustTabWidth stay as they were.
        ViewGroup.LayoutParams lp = rb.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rb.setLayoutParams(lp);
    }

    /**
     * For category 5 the share group replaces the empty text, and its share view switches to the
     * mine tab.
     */
    private void showEmptyView() {
        tvNoneData.setVisibility(View.VISIBLE);
        tvNoneData.setText(R.string.none_data);
        if ("5".equals(templateCategory)) {
            vgShare.setVisibility(View.VISIBLE);
            tvNoneData.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the empty-data text to show a server message.
     */
    private void showMessage(String message) {
        tvNoneData.setVisibility(View.VISIBLE);
        tvNoneData.setText(message);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        tvNoneData.setVisibility(View.GONE);
        pageNo = 1;
        refreshLayout.setNoMoreData(false);
        loadTemplates();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is advanced before the request and is stepped back if the request fails.
        pageNo++;
        loadTemplates();
    }

    /**
     * Handles drop-down menu choices by position; each choice closes the menu after starting its
     * action.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0: // 新建笔录模板
                    Intent intent = new Intent(TemplateHomeActivity.this, EditTemplateActivity.class);
                    intent.putExtra("mb_operate_type", 5);
                    startActivity(intent);
                    menuPopwindow.dismiss();
                    break;
                case 1: // 搜索模板
                    // On search, the filters are stored, the list is cleared and page 1 is
                    // reloaded here with them; the separate result screen is also opened.
                    SearchTemplateDialog searchTemplateDialog = new SearchTemplateDialog();
                    searchTemplateDialog.setSearchListener(new SearchTemplateDialog.OnSearchListener() {
                        @Override
                        public void onSearch(String title, String content) {
                            refreshLayout.setEnableLoadMore(true);
                            refreshLayout.setEnableRefresh(true);
                            searchTitle = title;
                            searchContent = content;
                            templateList.clear();
                            pageNo = 1;
                            onRefresh(refreshLayout);
                            // The matches of every category are listed on the result screen.
                            startActivity(new Intent(TemplateHomeActivity.this, SearchTemplateResultActivity.class).putExtra("mbmc", title).putExtra("mblx", content));
                        }
                    });
                    searchTemplateDialog.show(getSupportFragmentManager().beginTransaction(), "searchDialog");
                    menuPopwindow.dismiss();
                    break;
                case 2: // 导入模板
                    Intent intent2 = new Intent(TemplateHomeActivity.this, ImportTemplateActivity.class);
                    startActivity(intent2);
                    menuPopwindow.dismiss();
                    break;
                // Position 3 opens TemplateImportActivity, a different screen from the import at
                // position 2.
                case 3:
                    Intent intent3 = new Intent(TemplateHomeActivity.this, TemplateImportActivity.class);
                    startActivity(intent3);
                    menuPopwindow.dismiss();
                    break;
            }
        }
    };
}
