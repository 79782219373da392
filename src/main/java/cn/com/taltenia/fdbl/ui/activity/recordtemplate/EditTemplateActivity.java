/*
 * Lets the user create, edit, save, collect, share or delete a record template, either loaded from
 * the server by the "mbid" extra or imported from a text file in the external cache "download"
 * folder. Template text is stored as "\r\n"-separated lines where "W~" marks a question (问) row
 * and "D~" an answer (答) row. Edit-type templates are shown as a row list, and other types as one
 * free-text box; updateViewVisibility switches between the two. Each save goes through
 * saveTemplate, which sends the shared fields shareStatus, collectionStatus and sourceType along
 * with the name, type and content. The menu action sets these fields before it calls saveTemplate.
 */
package cn.com.taltenia.fdbl.ui.activity.recordtemplate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.MenuPopwindowBean;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.event.NotifyRankEvent;
import cn.com.taltenia.fdbl.bean.mb.TempInfo;
import cn.com.taltenia.fdbl.enums.ActiveEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.AlertDialogFragment;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.ui.activity.unitauth.AuthorizedUnitChecker;
import cn.com.taltenia.fdbl.ui.adapter.RecordContentAdapter2;
import cn.com.taltenia.fdbl.ui.dl.ShareChoiceDialog;
import cn.com.taltenia.fdbl.ui.fragment.dialogs.RecordContentDialog;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.CharsetUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;
import cn.com.taltenia.fdbl.utils.HashUtils;
import cn.com.taltenia.fdbl.utils.LoadingUtils;
import cn.com.taltenia.fdbl.widget.BllxPicker;
import cn.com.taltenia.fdbl.widget.CustomInputFilter;
import cn.com.taltenia.fdbl.widget.MenuPopwindow;

import com.alibaba.fastjson.JSON;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.socks.library.KLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 笔录模板编辑添加界面
 *
 */
public class EditTemplateActivity extends BaseActivity implements  View.OnClickListener, AdapterView.OnItemLongClickListener,
        RecordContentAdapter2.OnContentClickListener, MenuPopwindow.OnActionListener{

    private ScrollView  contentScroll;
    private TextView typeText;                 // 笔录类型
    private EditText nameEdit;                 // 笔录名称
    private EditText contentEdit;              // 笔录内容
    private ImageView viewBack;                // 返回
    private ImageView moreIv;                  // 更多
    private MenuPopwindow menuWindow;          // 模板菜单
    private AlertView actionSheet;            // 弹出菜单
    private Button btnInsertWen;
    private Button btnInsertDa;
    private ListView lvContent;                 // 内容列表
    private RecordContentAdapter2 contentAdapter; // 内容适配器
    private LinearLayout bottomll;
    private View bottomLine;
    private View bottomLine2;
    private RelativeLayout titleRl;
    /**
     * Read from the "mb_operate_type" extra with a default of 5; onAction's save branch checks for
     * 5 to decide whether to blank mbid.
     */
    private int mOperateType;                  // 操作类型
    private String mbSource;                  // 模板来源
    private File fileImport;                  // 导入的模板文件
    private String importedName,importedContent; // 导入文件名称和内容
    private String templateFileName;            // 导入的模板文件名称

    /**
     * Set by onAction and read only in SaveTemplateTask.onPreExecute to pick the loading text: 1
     * save, 2 cancel collection, 3 collect, 4 share.
     */
    private int menuAcion=0;                  // 响应菜单
    /**
     * Chooses the share-success toast in saveTemplate: true after a platform share (reviewed),
     * false after a share to the unit.
     */
    private boolean needShenhe = true;        // 是否需要审核

    private String typeCode;                    // 类型代码
    private String mTemplateCategrary = "1";    // 模板分类

    /**
     * Null means a new template, so onCreate leaves it null when the extra is absent; onAction may
     * set it to "" so the save request carries an empty id.
     */
    private String mbid=null;                   // 模板ID

    /**
     * Assigned in saveTemplate before either save path starts, because
     * SaveTemplateTask.saveToServer reads this field rather than a local handler.
     */
    private ResultHandler mResultHandler;

    /**模板内容摘要*/
    private String templateContent="";

    /**
     * Rows given to contentAdapter; showTemplate appends to it without clearing, so callers that
     * re-show a template clear it first, as showTypePicker does.
     */
    List<RecordContentBean> records = new ArrayList<>();    // 笔录记录内容列表
    TempInfo mTempInfo =new TempInfo(); // 模板信息

    /**
     * Non-null marks an unsaved import: back then asks for confirmation, and a successful save
     * deletes the imported file; initData sets it to null when no file name was passed.
     */
    TempInfo mTempImport =new TempInfo(); // 导入的模板信息
    /**
     * A single task instance, and an AsyncTask can execute only once, so importFile can run at
     * most once per activity.
     */
    private ImportFileTask taskImportFile= new ImportFileTask();

    boolean keepStatus=true;                      // 是否保持状态，默认=true
    /**
     * Default statuses sent with a plain save; onAction and the share confirmations overwrite them
     * before each request.
     */
    String shareStatus="0",collectionStatus="0",sourceType="3"; // 模板状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.init(), so mbid, the category and the file name are
        // already set for any setup it runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_template);
        mbid=getIntent().getStringExtra("mbid");
        // May be null when the extra is missing; buildMenuItems then turns it into "4".
        mTemplateCategrary=getIntent().getStringExtra("TEMPLATE_CATEGORY");
        mOperateType = getIntent().getIntExtra("mb_operate_type", 5);
        mbSource = getIntent().getStringExtra("mb_source");
        templateFileName = getIntent().getStringExtra("mbfilename");
        super.init();
    }

    @Override
    public void initView() {
        viewBack = (ImageView) findViewById(R.id.btn_back);
        moreIv = (ImageView) findViewById(R.id.btn_more);

        nameEdit = (EditText) findViewById(R.id.et_mbmc);
        nameEdit.setFilters(new CustomInputFilter[]{ new CustomInputFilter(EditTemplateActivity.this, "模板名称", 100) });
        bottomll = (LinearLayout) findViewById(R.id.bottom);

        contentEdit = (EditText) findViewById(R.id.et_record_content);
        contentScroll = (ScrollView) findViewById(R.id.scroll_edit_content);
        typeText = (TextView) findViewById(R.id.tv_mblx);
        lvContent = (ListView) findViewById(R.id.lv_record_content);
        btnInsertWen = (Button) findViewById(R.id.btn_insert_wen);
        btnInsertDa = (Button) findViewById(R.id.btn_insert_da);

        bottomLine=findViewById(R.id.view_bottom_line);
        bottomLine2=findViewById(R.id.view_bottom_line2);
        titleRl=(RelativeLayout)findViewById(R.id.tl_top);

        // With an id, the menu is built later in showTemplate, once the loaded TempInfo can decide
        // the collect label and the removed items.
        if(mbid==null){
            initPopupMenu();
        }

        contentAdapter = new RecordContentAdapter2(getApplicationContext(),R.layout.item_record_content,
                                                        records,this,false); // 初始化内容适配器
        lvContent.setAdapter(contentAdapter);           // 绑定内容适配器
    }

    private void showTemplate(TempInfo tempInfo){

        // Type code is the type id followed by the optional suffix, e.g. "ABCDEF" plus "GHIJ"
        // gives "ABCDEFGHIJ"; showTypePicker cuts it back at index 6 and 10.
        typeCode = tempInfo.getTypeid()+(StringUtils2.isNotEmpty(tempInfo.getXwdxBh())?tempInfo.getXwdxBh():""); // 设置模板类型
        nameEdit.setText(tempInfo.getName());              // 设置模板名称
        typeText.setText(DicUtils.getBllxTypeName(typeCode)); // 设置笔录类型名称
        if("4".equals(mTemplateCategrary) && !("2".equals(tempInfo.getAuditStatus()))){
            updateViewVisibility();
        }else{
            updateViewVisibility();
        }

        String content = tempInfo.getContent();            // 获取模板内容
        // Edit-type content is split into rows: for "W~abc\r\nD~xyz" the loop adds ("abc", type 0)
        // and ("xyz", type 1); a line with neither marker becomes a type-0 row.
        if(StringUtils2.isNotEmpty(content) && DicUtils.isEditRecordType(typeCode)){
            List<String> list = Arrays.asList(content.split("\r\n"));
            RecordContentBean bean = null;
            for(String item :list){
                bean =new RecordContentBean();
                if(item.contains("W~")){
                    bean.setContent(item.replace("W~", ""));
                    bean.setType(0);
                }else if(item.contains("D~")){
                    bean.setContent(item.replace("D~", ""));
                    bean.setType(1);
                }else{
                    bean.setContent(item.replace("", ""));
                    bean.setType(0);
                }
                records.add(bean);
            }
            // Keeps an MD5 digest of the rows as loaded, taken from their JSON form.
            templateContent = HashUtils.md5(JSON.toJSONString(records));
            contentAdapter.notifyDataSetChanged();
        }
        // Non-edit types keep the whole text, markers included, in the plain edit box.
        if(StringUtils2.isNotEmpty(content) && !DicUtils.isEditRecordType(typeCode)){
            contentEdit.setText(tempInfo.getContent());
        }
        // The menu is rebuilt here so its items match the shown template's collection and audit
        // state.
        initPopupMenu();
     }

    /**
     * 初始化菜单
     */
    private void initPopupMenu() {
        List<MenuPopwindowBean> items=buildMenuItems();
        // Replaces any earlier menu, so the latest TempInfo decides its items.
        menuWindow = new MenuPopwindow(EditTemplateActivity.this, items); //初始化菜单
        menuWindow.setActionListener(this);                               //菜单动作监听
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Sets window alpha back to 1 when the menu closes, so the screen is fully opaque
                // again.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 获取模板信息
     */
    private void loadTemplate(String id){

        ResultHandler resultHandler = new ResultHandler(this) {
            @Override
            public void onHandleError(String message) {
                super.onHandleError(message);

            }
            @Override
            public void onHandle(ResultMap resultMap) {
                // Only status "0" is applied; on any other status the form stays empty and the
                // error path is left to the base handler.
                if(resultMap.getStatus().equals("0")){
                    mTempInfo =JSON.parseObject(resultMap.getData().getString("tempInfo"),TempInfo.class);
                    showTemplate(mTempInfo);
                }
            }
        };
       new BiluApiService(resultHandler,"读取模板").queryBlTempInfo(id);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        if(mbid!=null){
            loadTemplate(mbid); // 获取模板详情
        }
        // The import file is looked up by name in the external cache "download" folder; the read
        // runs in ImportFileTask.
        if(templateFileName!=null){
            fileImport=new File(getExternalCacheDir()+ File.separator+"download"+File.separator+templateFileName);
            importFile(fileImport);
        }else {
            mTempImport=null;
        }
    }

    /**
     * 设置监听
     */
    @Override
    public void setListener() {
        viewBack.setOnClickListener(this);
        moreIv.setOnClickListener(this);
        typeText.setOnClickListener(this);
        btnInsertDa.setOnClickListener(this);
        btnInsertWen.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onItemClick2(View v, View itemView, int position, int id) {
        RecordContentBean rd=null;
        switch (id){
            // 编辑问
            case R.id.layout_content_wen:
                // The row and its position go to the dialog in UPDATE mode; MessageEvent below
                // writes UPDATE results back at the bean's position.
                rd=contentAdapter.getItem(position);
                RecordContentDialog.newInstance(new RecordPersonBean(),rd, position, ActiveEnum.UPDATE.getValue())
                        .show(getSupportFragmentManager().beginTransaction(), "eidtDialog");
                break;
            // 编辑答
            case R.id.layout_content_da:
                RecordContentBean rd2=contentAdapter.getItem(position);
                RecordContentDialog.newInstance(new RecordPersonBean(),rd2, position,ActiveEnum.UPDATE.getValue())
                        .show(getSupportFragmentManager().beginTransaction(), "eidtDialog");
                break;
        }
    }

    /**
     * 长按事件
     */
    @Override
    public void onItemLongClick2(View v, View itemView, final int position, int id) {
        showCopyMenu(position);
    }

    private void showCopyMenu(final int position){
        //震动
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 100 ms as feedback for the long press before the copy sheet opens.
        vibrator.vibrate(100);

        // Kept in the field so onCopyMenuChoice can dismiss this sheet on cancel.
        actionSheet = new AlertView(null, null, "取消", new String[]{"复制该句"},
                null, ActivityStack.getTopActivity(), AlertView.Style.ActionSheet,
                new OnItemClickListener() {
                    public void onItemClick(Object o, int action) {
                        onCopyMenuChoice(o, action, position);
                    }
                });
        actionSheet.show();
    }


    public void onCopyMenuChoice(Object o, int action, int position){
        // Cancel only dismisses; index 0 is the single "复制该句" entry and copies that row's text.
        if(action== AlertView.CANCELPOSITION){
            actionSheet.dismissImmediately();
        }
        if(action==0){
            copyToClipboard(records.get(position).getContent());
        }

    }
    // 复制文本到剪贴板
   private void copyToClipboard(String content){
       ClipboardManager cmb = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
       // A plain-text clip with the label "clip_data"; it replaces the current primary clip.
       ClipData clip = ClipData.newPlainText("clip_data", content);
       cmb.setPrimaryClip(clip);
       ToastUtils.showLongToast("复制成功");
   }

    /**
     * 显示类型选择器
     */
    void  showTypePicker(){
        BllxPicker picker = new BllxPicker(EditTemplateActivity.this);
        picker.setBllxPickerCallBackListener(new BllxPicker.BllxPickerCallBackListener() {
            @Override
            public void bllxInfo(String codeId, String codeName) {
                // A new type drops any content already entered, because list rows and free text do
                // not carry over between the two modes.
                typeCode=codeId;
                typeText.setText(codeName);
                mTempInfo.setContent("");
                contentEdit.setText("");
                records.clear();
                contentAdapter.notifyDataSetChanged();   // 删除内容
                updateViewVisibility();

                // For an import the chosen code is split into the 6-character type id and, when
                // longer, the 4 characters after it, e.g. "ABCDEFGHIJ" gives "ABCDEF" and "GHIJ";
                // substring(0,6) needs a code of at least 6 characters.
                if(mTempImport!=null){
                    nameEdit.setText(mTempInfo.getName());
                    mTempImport.setTypeid(typeCode.substring(0,6));
                    mTempImport.setBldlx(typeCode.substring(0,6));
                    if(typeCode.length()>6) {
                        mTempImport.setXwdxBh(typeCode.substring(6, 10));
                    }else{
                        mTempImport.setXwdxBh("");
                    }
                    // records was cleared above, so the imported lines are parsed into a fresh
                    // list under the new type.
                    showTemplate(mTempImport);
                }
            }
        });
        picker.show();
    }

    /**
     * 更新显示
     */
    public void updateViewVisibility(){
        // Edit types use the row list plus the bottom insert bar; any other type uses the
        // scrollable text box and hides the bar.
        if(DicUtils.isEditRecordType(typeCode)){// 编写类型
            contentScroll.setVisibility(View.GONE);
            lvContent.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
            bottomLine2.setVisibility(View.VISIBLE);
            bottomll.setVisibility(View.VISIBLE);
        }else {// 导入类型
            contentScroll.setVisibility(View.VISIBLE);
            lvContent.setVisibility(View.GONE);
            bottomll.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
            bottomLine2.setVisibility(View.GONE);
        }
    }

    /**
     * 根据状态构建菜单
     */
    private List<MenuPopwindowBean> buildMenuItems(){

        // 菜单的图标+名称+事件
        String isCollection=mTempInfo.getIsCollection();
        // Decides only the label of the second item (collect or cancel collection); its action id
        // stays 2.
        boolean isCollected = isCollection != null && mTempInfo.getIsCollection().equals("1") ? true : false;//收藏状态
        int[] iconId = new int[]{R.mipmap.icon_save, R.mipmap.ic_favorite,R.mipmap.ic_share,R.mipmap.icon_delete};
        int[] textId = new int[]{R.string.pop_save, isCollected?R.string.pop_cancle_collection: R.string.pop_collection, R.string.pop_share, R.string.pop_delete};
        // Items start as save(1), collect(2), share(3), delete(4) at indexes 0 to 3; onAction
        // receives these ids.
        int[] actionId = new int[]{ 1, 2,3,4};

        List<MenuPopwindowBean> menuItems=new ArrayList<>();
        for(int i=0;i<4;i++){
            MenuPopwindowBean mpb=new MenuPopwindowBean();
            mpb.setIcon(iconId[i]); // 图标
            mpb.setText(textId[i]); // 文字
            mpb.setAction(actionId[i]); // 事件
            menuItems.add(mpb);
        }

        // 模板分类处理
        if(mTemplateCategrary==null) mTemplateCategrary="4";
        // Removals go from the higher index to the lower so earlier indexes stay valid. Categories
        // 1, 2, 3 and 5 keep save and collect. Category 4 keeps save, share and delete, or only
        // save and delete when the audit status is "2". Any other category keeps all four.
        switch (mTemplateCategrary){
            case "1":
            case "2":
            case "5":
            case "3": // 移除分享和删除
                menuItems.remove(3);
                menuItems.remove(2);
                break;
            case "4": // 审核状态为"2"时移除分享；移除收藏
                if(mTempInfo.getAuditStatus()!=null && "2".equals(mTempInfo.getAuditStatus()) ){
                    menuItems.remove(2);
                }
                menuItems.remove(1);
                break;
        }

        return menuItems;
    }

    /**
     * 保存模板
     */
    private void saveTemplate(final int action){

        // Both checks run before any request or loading dialog, so a missing name or type only
        // shows a toast.
        if(StringUtils2.isEmpty(nameEdit.getText().toString())){
            ToastUtils.showShortToast("模板名称为必填项，请补充");
            return;
        }
        if(StringUtils2.isEmpty(typeCode)){
            ToastUtils.showShortToast("模板类型为必填项，请补充");
            return;
        }

        final String mbmc = nameEdit.getText().toString();      // 模板名称
        final  String mblx = typeCode;                        // 模板类型

        mResultHandler=new ResultHandler(EditTemplateActivity.this) {
            @Override
            public void onHandleError(String message) {
                ToastUtils.showShortToast(message);
                LoadingUtils.getInstance().dismiss();
                super.onHandleError(message);
            }

            @Override
            public void onHandle(ResultMap resultMap) {
                if (resultMap.getStatus().equals("0")) {
                    // action is the menu id (1 save, 2 collect, 3 share); every status-"0" reply
                    // finishes the activity after its toast.
                    switch (action){
                        case 1:
                            LoadingUtils.getInstance().dismiss();
                            if(mTempImport!=null){
                                deleteTempFile();   // 保存成功后，删除导入的文件
                            }
                            ToastUtils.showShortToast("模板保存成功");
                            break;
                        case 2:
                            LoadingUtils.getInstance().dismiss();
                            // collectionStatus "0" means the request removed the collection, so
                            // the toast says "取消收藏成功"; otherwise it says "收藏成功".
                            ToastUtils.showShortToast("模板"+("0".equals(collectionStatus)?"取消":"")+"收藏成功");
                            break;
                        case 3:
                            LoadingUtils.getInstance().dismiss();
                            // Posts NotifyRankEvent("2") on the default EventBus after each
                            // successful share.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new NotifyRankEvent("2"));
                            if(needShenhe){
                                ToastUtils.showShortToast("模板已申请分享，平台将进行审核，请耐心等待");
                            }else{
                                ToastUtils.showShortToast("分享到单位成功，请在单位模板中查看！");
                            }
                            break;
                    }
                    finish();
                }else {
                    ToastUtils.showShortToast(resultMap.getMessage());
                    LoadingUtils.getInstance().dismiss();
                }
            }
        };
        // Edit types build their text from the rows in SaveTemplateTask; other types send the text
        // box content as is and show no loading dialog.
        if(DicUtils.isEditRecordType(typeCode)){
            new SaveTemplateTask().execute(new String[0]);
        }else{
            String content = contentEdit.getText().toString();
            // 保存模板
            new BiluApiService(mResultHandler).saveJpBlTemp(mbid, mbmc, mblx, content,shareStatus,sourceType,collectionStatus);
        }
    }

    /**
     * A new task is made for each save, so contentText starts empty every time and rows do not
     * pile up across saves.
     */
    private  class SaveTemplateTask extends AsyncTask {
        String contentText = "";

        @Override
        protected Object doInBackground(final Object[] params) {
            // The text is built into the contentText field and the returned value is null;
            // saveToServer reads the field, not its result argument.
            return buildContentText((String[]) params);
        }

        @Override
        protected void onPostExecute(final Object result) {
            saveToServer((String) result);
        }

        @Override
        protected void onPreExecute() {
            // Closes the menu that started this save; onAction is reached only from the menu, so
            // menuWindow is set by then.
            menuWindow.dismiss();
            if(menuAcion==1){
                LoadingUtils.getInstance().show("保存模板中...");
            }
            if(menuAcion==2){
                LoadingUtils.getInstance().show("取消收藏中...");
            }
            if(menuAcion==3){
                LoadingUtils.getInstance().show("收藏中...");
            }
            if(menuAcion==4){
                LoadingUtils.getInstance().show("分享模板中...");
            }
        }

        protected String buildContentText(final String... args) {
            // Rebuilds the marker format from the adapter rows: [("a", 0), ("b", 1)] becomes
            // "W~a\r\nD~b\r\n", with a trailing "\r\n" after each row.
            for (RecordContentBean record : contentAdapter.getItems()) {
                if (record.getType() == 0) {
                    contentText += ("W~" + record.getContent() + "\r\n");
                } else {
                    contentText += ("D~" + record.getContent() + "\r\n");
                }
            }
            return null;
        }

        protected void saveToServer(final String result) {
            final String mbmc = nameEdit.getText().toString(); // 模板名称
            final String mblx = typeCode;                           // 模板类型
            // 保存模板
            new BiluApiService(mResultHandler).saveJpBlTemp(mbid, mbmc, mblx, contentText,shareStatus,sourceType,collectionStatus);
        }
    }

    /**
     * 删除模板
     */
    private void deleteTemplate(String id){

        ResultHandler resultHandler = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap resultMap) {
                // The server message is shown and the screen finishes whatever the reply status
                // is.
                ToastUtils.showLongToast(resultMap.getMessage());
                finish();
            }
        };
       new BiluApiService(resultHandler).delTemplateById(id);
    }

    /**
     * 长按列表
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        //震动
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);

        OnItemClickListener onSheetItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int action) {
                // Sheet indexes follow the labels in order: 0 and 1 insert a question or answer at
                // position, 2 removes the row, 3 and 4 insert at position+1.
                if (action == AlertView.CANCELPOSITION) {
                    actionSheet.dismissImmediately();
                } else if (action == 0) {     // 前面插入问
                    RecordContentDialog.newInstance(new RecordPersonBean(), new RecordContentBean("", 0), position,
                            ActiveEnum.ADD.getValue()) .show(getSupportFragmentManager().beginTransaction(), "eidtDialog");
                } else if (action == 1) {    // 前面插入答
                    RecordContentDialog.newInstance(new RecordPersonBean(), new RecordContentBean("", 1), position,
                            ActiveEnum.ADD.getValue()) .show(getSupportFragmentManager().beginTransaction(), "eidtDialog");
                } else if (action == 2) {    // 删除自己
                    contentAdapter.removeItem(position);
                }else if(action==3){        // 后面插入问
                    RecordContentDialog.newInstance(new RecordPersonBean(), new RecordContentBean("", 0), position+1,
                            ActiveEnum.ADD.getValue()) .show(getSupportFragmentManager().beginTransaction(), "eidtDialog");
                }else if(action==4){        // 后面插入答
                    RecordContentDialog.newInstance(new RecordPersonBean(), new RecordContentBean("", 1), position+1,
                            ActiveEnum.ADD.getValue()) .show(getSupportFragmentManager().beginTransaction(), "eidtDialog");
                }
            }
        };

        actionSheet = new AlertView(null, null, "取消", new String[]{"前面插入问","前面插入答","删除该句","后面插入问","后面插入答"},
                null, ActivityStack.getTopActivity(), AlertView.Style.ActionSheet,
                onSheetItemClickListener);
        actionSheet.show();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:// 返回
                // An unsaved import asks before leaving; otherwise BACK_TEMPLETE_FINISH is posted
                // and the screen closes at once.
                if(mTempImport!=null){
                    confirmExit();
                }else{
                    EventBusUtils.post(new BaseEvent("", BaseJsonEvent.EventType.BACK_TEMPLETE_FINISH));
                    finish();
                }
                break;
            case R.id.tv_mblx:  // 笔录类型选择
                showTypePicker();
                break;
            case R.id.btn_insert_wen:   // 插入问
                // Inserting at getCount() puts the new row at the end of the list.
                RecordContentDialog.newInstance(new RecordPersonBean(),new RecordContentBean("", 0), contentAdapter.getCount(),
                        ActiveEnum.ADD.getValue()) .show(getSupportFragmentManager().beginTransaction(), "eidtDialog");
                break;
            case R.id.btn_insert_da: // 插入答
                RecordContentDialog.newInstance(new RecordPersonBean(),new RecordContentBean("", 1), contentAdapter.getCount(),
                        ActiveEnum.ADD.getValue()).show(getSupportFragmentManager().beginTransaction(), "eidtDialog");
                break;
			case R.id.btn_more:// 更多
                if( "4".equals(mTemplateCategrary) && mTempInfo.getShareStatus()!=null
                        && "1".equals(mTempInfo.getShareStatus())){
                    "2".equals(mTempInfo.getAuditStatus());
                }
                // The menu can still be missing here when an id was given but showTemplate has not
                // run yet, so it is built from the current TempInfo.
                if(menuWindow==null){
                    initPopupMenu();
                }
                menuWindow.showPopupWindow(findViewById(R.id.btn_more));
                break;
        }
    }

    /**
     * 菜单事件
     * @param action 事件ID
     */
    @Override
    public void onAction(int action) {

        switch (action) {
            case 1: // *保存
                menuAcion=1;
                // When the operate type is 5 and the category is not "4", mbid is blanked so the
                // request carries an empty id. mTemplateCategrary is not null here because
                // buildMenuItems already ran when the menu was built.
                if ((mOperateType == 5) && !mTemplateCategrary.equals("4")) {
                    mbid = "";
                }
                collectionStatus="";
                saveTemplate(action);
                break;
            case 2: // *收藏|取消收藏
                menuAcion=action;
                // A null or non-"1" collection flag counts as not collected (loading text 3), and
                // "1" as collected (loading text 2).
                if(mTempInfo.getIsCollection()==null){   //判断是否已收藏
                    menuAcion=3;
                }else if(mTempInfo.getIsCollection().equals("1")){
                    menuAcion=2;
                }else{
                    menuAcion=3;
                }
                shareStatus=mTempInfo.getShareStatus();
                sourceType=mTempInfo.getSourcetype();
                // Flips the flag: "1" becomes "0", and anything else, null included, becomes "1".
                collectionStatus="1".equals(mTempInfo.getIsCollection())?"0":"1";
                saveTemplate(action);
                break;
            case 3: // *分享
                // Category "5" ignores share; the menu for that category already drops it.
                if ("5".equals(mTemplateCategrary)) {
                    return; // 单位模板不可分享
                }
                menuAcion=4;
                AuthorizedUnitChecker.checkAuthorized(EditTemplateActivity.this, true, new AuthorizedUnitChecker.AuthCallback() {
                    @Override
                    public void onResult(boolean hasAuthorizedUnit) {
                        // With an authorized unit the user picks platform or unit sharing; without
                        // one it goes straight to the platform confirmation.
                        if (hasAuthorizedUnit) {
                            // 有授权单位，显示分享选择对话框
                            ShareChoiceDialog shareChoiceDialog = new ShareChoiceDialog(EditTemplateActivity.this);
                            shareChoiceDialog.setShareChoiceListener(new ShareChoiceDialog.ShareChoiceListener() {
                                @Override
                                public void onPtShare() {
                                    // 分享到平台
                                    needShenhe = true;
                                    shareChoiceDialog.dismiss();
                                    confirmSharePlatform(action);
                                }

                                @Override
                                public void onDwShare() {
                                    // 分享到单位
                                    needShenhe = false;
                                    confirmShareToUnit(action);
                                    shareChoiceDialog.dismiss();
                                }
                            });
                            shareChoiceDialog.show();
                        } else {
                            // 没有授权单位，直接分享到平台
                            confirmSharePlatform(action);
                        }
                    }

                    // On a failed check nothing is shown and no request is sent, though menuAcion
                    // stays 4.
                    @Override
                    public void onError(String message) {
                        // 查询出错时不处理
                    }
                });
                break;
            case 4: // *删除
                if ("5".equals(mTemplateCategrary)) {
                    return; // 单位模板不可删除
                }
                // With no id there is nothing stored to delete, so the screen just closes.
                if (StringUtils2.isEmpty(mbid)) {
                    finish();
                } else {
                    new AlertDialogFragment.Builder(ActivityStack.getTopActivity()).setTitle("提 示")
                            .setMessage("确认删除该模板？").setSureListener(new AlertDialogFragment.OnSureListener() {
                        @Override
                        public void onSure(AlertDialogFragment dialog) {
                            deleteTemplate(mbid);
                            dialog.dismiss();
                        }
                    }).setCancelListener(new AlertDialogFragment.OnCancelListener() {
                        @Override
                        public void onCancel(AlertDialogFragment dialog) {
                            dialog.dismiss();
                        }
                    }).setShowCancel(false).build().show(((FragmentActivity)ActivityStack.getTopActivity()).getSupportFragmentManager(), "dialog");

                }
                break;
        }
    }

    private void confirmShareToUnit(final int action){
        new AlertDialogFragment.Builder(ActivityStack.getTopActivity()).setTitle("提 示")
                .setMessage("模板分享后，单位所有人可以看到该模板，请确认分享").setSureListener(
                new AlertDialogFragment.OnSureListener() {
                    @Override
                    public void onSure(AlertDialogFragment dialog) {
                        // Share status "2" marks a unit share; the collection status is blanked
                        // and the source type is taken from the loaded template.
                        shareStatus="2";
                        collectionStatus="";
                        sourceType=mTempInfo.getSourcetype();
                        saveTemplate(action);
                        dialog.dismiss();
                    }
                }).setCancelListener(new AlertDialogFragment.OnCancelListener() {
            @Override
            public void onCancel(AlertDialogFragment dialog) {
                dialog.dismiss();
            }
        }).setShowCancel(false).build().show(((FragmentActivity)ActivityStack.getTopActivity()).getSupportFragmentManager(), "dialog");

    }

    private void confirmSharePlatform(final int action){
        new AlertDialogFragment.Builder(ActivityStack.getTopActivity()).setTitle("提 示")
                .setMessage("模板分享后，通过平台审核，您的模板可以被所有人使用，请确认分享").setSureListener(
                new AlertDialogFragment.OnSureListener() {
                    @Override
                    public void onSure(AlertDialogFragment dialog) {
                        // Share status "1" marks a platform share that is reviewed first, which is
                        // why onPtShare set needShenhe to true.
                        shareStatus="1";
                        collectionStatus="";
                        sourceType=mTempInfo.getSourcetype();
                        saveTemplate(action);
                        dialog.dismiss();
                    }
                }).setCancelListener(new AlertDialogFragment.OnCancelListener() {
            @Override
            public void onCancel(AlertDialogFragment dialog) {
                dialog.dismiss();
            }
        }).setShowCancel(false).build().show(((FragmentActivity)ActivityStack.getTopActivity()).getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onDestroy, so row results from the content
        // dialog arrive while the screen is alive.
        EventBusUtils.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        // Only ET_RECORD_NR events carry a row: ADD inserts it at its position and scrolls there,
        // and UPDATE replaces the row at that position.
        if(event.getEventType()==BaseJsonEvent.EventType.ET_RECORD_NR){
            RecordContentBean contentBean=event.getContentBean();
            if(ActiveEnum.ADD.getValue().equals(contentBean.getActive())){
                contentAdapter.addItem(contentBean, contentBean.getPosition());
                lvContent.setSelection(contentBean.getPosition());
            }else if(ActiveEnum.UPDATE.getValue().equals(contentBean.getActive())){
                contentAdapter.updateItem(contentBean.getPosition(), contentBean);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /** The content dialog asks for the microphone through this activity, so its answer goes on to the dialog. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tag matches the "eidtDialog" tag used by every content dialog shown here.
        Fragment editDialog = getSupportFragmentManager().findFragmentByTag("eidtDialog");
        if (editDialog != null) {
            editDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    AlertDialogFragment confirmDialog;

    private void  deleteTempFile() {
        // The path is the imported name plus ".txt", and that name had its extension stripped in
        // importFile, so this finds the file only when the import was a .txt file.
        File file=new File(getExternalCacheDir()+ File.separator+"download"+File.separator+mTempImport.getName()+".txt");
        if(file.exists() && file.isFile()){
            file.delete();
        }
    }

    public  Boolean  importFile( File file){
        // Cleared first because the background read appends each line to this field.
        this.importedContent="";
        this.importedName= MediaFileUtils.getFileNameWithoutExtension(file.getName());
        taskImportFile.execute(new File[]{file});
        return true;
    }

    public void createImportedInfo(){
        // With empty content, no new import info is made.
        if(StringUtils2.isNotEmpty(importedContent)){
            mTempImport=new TempInfo();
            mTempImport.setName(importedName);
            mTempImport.setContent(importedContent);
            mTempImport.setSourcetype("4");
            mTempImport.setIsCollection("0");
            mTempImport.setShareStatus("0");
            mTempImport.setSourcetype("3");
        }
    }

    // 导入任务
    private class ImportFileTask extends AsyncTask {
        @Override
        protected Object doInBackground(final Object[] params) {
            // Only the first file in params is read.
            return readFileLines((File [])params );
        }

        @Override
        protected void onPostExecute(final Object result) {
            onFileImported((String)result );
        }

        @Override
        protected void onProgressUpdate(final Object[] values ) {
        reportProgress((Integer []) values);
    }

        @Override
        protected void onPreExecute() {
            LoadingUtils.getInstance().show("模板导入中...");
        }

        protected String readFileLines(final File ... params){
            BufferedReader bufferedReader = null;
            InputStreamReader inputStreamReader = null;
            FileInputStream fileInputStream = null;
            try {
                // The file is decoded with the charset CharsetUtils reports for it.
                String charSet=CharsetUtils.getCharset(params[0].getPath());
                KLog.d(params[0].getPath()+" CharSet :"+charSet);
                fileInputStream = new FileInputStream(params[0]);
                inputStreamReader = new InputStreamReader(fileInputStream, charSet);
                bufferedReader = new BufferedReader(inputStreamReader);
                String lineValue = null;
                while ((lineValue = bufferedReader.readLine()) != null) {
                    // Blank lines are skipped and each kept line gets "\r\n", e.g. "W~a", "",
                    // "D~b" gives "W~a\r\nD~b\r\n".
                    if(StringUtils2.isNotEmpty(lineValue)) {
                        importedContent += lineValue + "\r\n";
                    }
                }
                inputStreamReader.close();
                bufferedReader.close();
                // Null signals success to onFileImported; a non-null string is the error message
                // it shows.
                return null;
            } catch(IOException ioException ){
                ioException.printStackTrace();
                return "模板导入失败";
            }catch (Exception ex){
                ex.printStackTrace();
                return "模板导入失败";
            } finally {
                // The finally block closes all three again; closing an already closed stream has
                // no effect, so this also covers the paths where the try block threw before
                // closing.
                closeQuietly(bufferedReader);
                closeQuietly(inputStreamReader);
                closeQuietly(fileInputStream);
            }
        }

        private void closeQuietly(java.io.Closeable closeable){
            if(closeable==null){
                return;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        protected void reportProgress(final Integer ... params){
        }

        protected void onFileImported(final String result){
            LoadingUtils.getInstance().dismiss();
            // A failed read only shows the message and stops, so no type picker opens.
            if(result!=null){
                ToastUtils.showShortToast(result);
                return;
            }
            createImportedInfo();
            nameEdit.setText(mTempImport.getName());
            ToastUtils.showShortToast("请先选择模板类型");
            // The picker callback fills in the imported template's type and parses its lines, so
            // the user must choose a type before the content is shown.
            showTypePicker();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back the super call is skipped, so only this branch decides between the confirmation
        // and finishing.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(mTempImport!=null){
                confirmExit();
            }else{
                EventBusUtils.post(new BaseEvent("", BaseJsonEvent.EventType.BACK_TEMPLETE_FINISH));
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void confirmExit() {
        // 提示是否需要放弃保存

        confirmDialog = new AlertDialogFragment.Builder(EditTemplateActivity.this)
                .setTitle("提 示")
                .setMessage("您的模板还未保存，确认退出吗？")
                .setSureListener(new AlertDialogFragment.OnSureListener() {
                    @Override
                    public void onSure(AlertDialogFragment dialog) {
                        // Leaving without saving deletes the imported file (see deleteTempFile)
                        // before the screen closes.
                        deleteTempFile();
                        finish();
                    }
                }).build();
        confirmDialog.show(getSupportFragmentManager(), "dialog");
    }
}
