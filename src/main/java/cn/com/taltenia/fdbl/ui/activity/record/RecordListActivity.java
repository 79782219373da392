/*
 * Shows locally stored records as a paged list and lets the user pick some of them to delete,
 * export, print or send to a server. initData counts the rows, reads the first page, turns rows
 * into list items through buildItems, and wires up the adapter and the load-more listener.
 * onResume clears the lists and runs initData again whenever records were already loaded.
 * toggleSelectMode switches selection mode, every bottom-bar action reads selectedItems, and
 * export, print and both uploads read the four fields that loadRecord fills.
 */
package cn.com.taltenia.fdbl.ui.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.bean.RecordItemBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UploadFujianBean;
import cn.com.taltenia.fdbl.db.table.DBFuJianDB;
import cn.com.taltenia.fdbl.db.table.TBlBlDB;
import cn.com.taltenia.fdbl.db.table.TBlRyDB;
import cn.com.taltenia.fdbl.db.table.TUploadLogDB;
import cn.com.taltenia.fdbl.db.tableutil.FujianUtil;
import cn.com.taltenia.fdbl.db.tableutil.TBlDBUtils;
import cn.com.taltenia.fdbl.db.tableutil.TUploadLogDBUtils;
import cn.com.taltenia.fdbl.enums.BllxTypeEnum;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.ui.activity.unitauth.AuthorizedUnitChecker;
import cn.com.taltenia.fdbl.ui.adapter.RecordItemAdapter;
import cn.com.taltenia.fdbl.ui.dl.SsUploadDialog;
import cn.com.taltenia.fdbl.ui.fragment.dialogs.SearchRecordDialog;
import cn.com.taltenia.fdbl.ui.sensitive.RecordDataMapper;
import cn.com.taltenia.fdbl.utils.BitmapUtils2;
import cn.com.taltenia.fdbl.utils.DatesUtil;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lidroid.xutils.exception.DbException;
import com.socks.library.KLog;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordListActivity extends BaseActivity {

	private ImageView backButton;
	private ImageView searchButton;
	private ImageView editButton;
	private TextView deleteButton;
	private TextView exportButton;
	private TextView uploadButton;
	private TextView printButton;
	private TextView ssUploadButton;
	private TextView emptyView;
	private LinearLayout bottomLayout;

	private RecyclerView recordRecycler;
	private XRefreshView refreshView;
	private RecordItemAdapter adapter;

	/**
	 * records backs the adapter, and selectedItems holds references to entries of records, so
	 * remove and removeAll match the same objects.
	 */
	private List<RecordItemBean> records = new ArrayList<>();
	private List<RecordItemBean> selectedItems = new ArrayList<>();

	/**
	 * Set from the database count and lowered by deletions; load-more stops once records.size()
	 * equals it.
	 */
	private int totalCount = 0;
	private int pageIndex = 0;
	/**
	 * pageIndex is recomputed before each load-more as records.size() / pageSize, so 30 shown
	 * items give page 2 with the size of 15.
	 */
	private int pageSize = 15;
	/**
	 * The starting value goes to the adapter constructor, and later values are copied into
	 * adapter.showSelect.
	 */
	private boolean selectMode = false;

	private AlertView alertView;
	private UploadProgressDialog progressDialog;
	private SsUploadDialog ssUploadDialog;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_list);
		super.init();
	}

	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.btn_back);
		searchButton = (ImageView) findViewById(R.id.btn_search);
		editButton = (ImageView) findViewById(R.id.btn_edit);
		deleteButton = (TextView) findViewById(R.id.btn_delete);
		exportButton = (TextView) findViewById(R.id.btn_export);
		uploadButton = (TextView) findViewById(R.id.btn_upload);
		ssUploadButton = (TextView) findViewById(R.id.btn_ss_upload);
		printButton = (TextView) findViewById(R.id.btn_print);
		emptyView = (TextView) findViewById(R.id.tv_none_data);
		bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
		refreshView = (XRefreshView) findViewById(R.id.xrefreshview);
		recordRecycler = (RecyclerView) findViewById(R.id.recyclerView);
	}

	@Override
	public void initData() {
		// 根据检查结果决定是否显示实时上传按钮
		AuthorizedUnitChecker.checkAuthorized(this, true,
				new AuthorizedUnitChecker.AuthCallback() {
					@Override
					public void onResult(boolean isAuthorized) {
						ssUploadButton.setVisibility(isAuthorized ? View.VISIBLE : View.GONE);
					}

					@Override
					public void onError(String message) {
						ToastUtils.showShortToast(message);
						ssUploadButton.setVisibility(View.GONE);
					}
				});
		// A DbException here leaves records empty and the empty view untouched, but the list and
		// listeners below are still set up.
		try {
			totalCount = TBlDBUtils.countAll();
			List<TBlBlDB> firstPage = TBlDBUtils.queryByPage(pageIndex, pageSize);
			records.addAll(buildItems(firstPage));
			updateEmptyView();
		} catch (DbException e) {
			e.printStackTrace();
		}

		recordRecycler.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recordRecycler.setLayoutManager(layoutManager);

		// Only load-more is enabled; fresh data comes from onResume calling initData, not from
		// pull-to-refresh.
		refreshView.setPullRefreshEnable(false);
		refreshView.setPinnedTime(1000);
		refreshView.setPreLoadCount(10);
		refreshView.setSilenceLoadMore();

		adapter = new RecordItemAdapter(this, records, selectMode);
		adapter.setListener(new RecordItemAdapter.OnRecordItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// In selection mode a tap changes the item's select flag and its membership in
				// selectedItems together, so the two stay in step; notifyDataSetChanged then
				// redraws every row.
				if (selectMode) {
					RecordItemBean item = records.get(position);
					if (item.getSelect()) {
						selectedItems.remove(item);
						item.setSelect(false);
					} else {
						selectedItems.add(item);
						item.setSelect(true);
					}
					adapter.notifyDataSetChanged();
				} else {
					try {
						// Outside selection mode the record is opened with the dictionary key
						// built from the record's bllx followed by its person row's rylx, the same
						// string buildItems stores as bllxAll.
						TBlRyDB ryDb = TBlDBUtils.findRyByBlId(records.get(position).getId());
						String codeType = "bllx_update";
						String bllx = records.get(position).getBllx() + ryDb.getRylx();
						String blId = records.get(position).getId();
						DicUtils.startRecordActivity(RecordListActivity.this, codeType, bllx, blId);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public boolean onItemLongClick(View view, int position) {
				return false;
			}
		});
		recordRecycler.setAdapter(adapter);

		refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onLoadMore(boolean isSilence) {
				// The page is read after a 1000 ms delay through a Handler on the current thread's
				// looper.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// When every counted row is already shown, setLoadComplete(true) ends
						// paging and stopLoadMore is not called in this branch.
						if (records.size() == totalCount) {
							refreshView.setLoadComplete(true);
						} else {
							pageIndex = records.size() / pageSize;
							try {
								List<TBlBlDB> nextPage = TBlDBUtils.queryByPage(pageIndex, pageSize);
								List<TBlBlDB> newRows = new ArrayList<>();
								for (TBlBlDB row : nextPage) {
									// Rows whose id is already in records are skipped, so a page
									// that overlaps loaded items adds nothing twice.
									if (!isLoaded(row.getId())) {
										newRows.add(row);
									}
								}
								List<RecordItemBean> nextItems = buildItems(newRows);
								for (RecordItemBean item : nextItems) {
									// Each new item is appended at the adapter's current end.
									adapter.addItem(item, adapter.getAdapterItemCount());
								}
							} catch (DbException e) {
								e.printStackTrace();
							}
							refreshView.stopLoadMore();
						}
					}
				}, 1000);
			}
		});
	}

	/**
	 * Linear scan over records by id, run once for each row of a loaded page.
	 */
	private boolean isLoaded(String id) {
		for (RecordItemBean item : records) {
			if (TextUtils.equals(id, item.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Based on totalCount rather than records.size(); INVISIBLE keeps the view's layout space.
	 */
	private void updateEmptyView() {
		if (totalCount <= 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Each row's person row is looked up by record id, and the first four characters of bllx pick
	 * the category: XZ, XS and JTSG are matched in that order and anything else becomes HG. A bllx
	 * must therefore have at least four characters. The built list is whatever
	 * DicUtils.clearDuplicateMonthTimes returns for these items.
	 */
	private List<RecordItemBean> buildItems(List<TBlBlDB> blRecords) throws DbException {
		List<RecordItemBean> items = new ArrayList<>();
		for (TBlBlDB record : blRecords) {
			TBlRyDB personRecord = TBlDBUtils.findRyByBlId(record.getId());
			RecordItemBean item = new RecordItemBean();
			item.setId(record.getId());
			if (BllxTypeEnum.XZ.getValue().equals(record.getBllx().substring(0, 4))) {
				item.setType(BllxTypeEnum.XZ.getName());
			} else if (BllxTypeEnum.XS.getValue().equals(record.getBllx().substring(0, 4))) {
				item.setType(BllxTypeEnum.XS.getName());
			} else if (BllxTypeEnum.JTSG.getValue().equals(record.getBllx().substring(0, 4))) {
				item.setType(BllxTypeEnum.JTSG.getName());
			} else {
				item.setType(BllxTypeEnum.HG.getName());
			}
			item.setBllx(record.getBllx());
			item.setBllxAll(record.getBllx() + personRecord.getRylx());
			item.setBllxAllName(DicUtils.getBllxTypeName(record.getBllx() + personRecord.getRylx()));
			item.setName(personRecord.getXm());
			// A bllx containing "010603" takes its date from klsj and every other type from kssj.
			// Either value, a twelve-digit yyyyMMddHHmm string, becomes yyyy-MM-dd.
			if (record.getBllx().contains("010603")) {
				item.setTime(DatesUtil.convertDateFormat("yyyyMMddHHmm", "yyyy-MM-dd", record.getKlsj()));
			} else {
				item.setTime(DatesUtil.convertDateFormat("yyyyMMddHHmm", "yyyy-MM-dd", record.getKssj()));
			}
			// The first seven characters of the yyyy-MM-dd time are the yyyy-MM month that
			// clearDuplicateMonthTimes receives.
			item.setDealtTime(item.getTime().substring(0, 7));
			item.setSelect(false);
			items.add(item);
		}
		return DicUtils.clearDuplicateMonthTimes(items);
	}

	@Override
	public void setListener() {
		backButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		editButton.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		exportButton.setOnClickListener(clickListener);
		uploadButton.setOnClickListener(clickListener);
		printButton.setOnClickListener(clickListener);
		ssUploadButton.setOnClickListener(clickListener);
	}

	/**
	 * One listener serves every button and dispatches on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_back:
					finish();
					break;
				case R.id.btn_search:
					SearchRecordDialog searchDialog = new SearchRecordDialog();
					searchDialog.show(getSupportFragmentManager().beginTransaction(), "searchDialog");
					break;
				case R.id.btn_edit:
					toggleSelectMode();
					break;
				case R.id.btn_delete:
					if (selectedItems.size() > 0) {
						deleteRecords();
					} else {
						ToastUtils.showShortToast("至少选择一项");
					}
					break;
				case R.id.btn_export:
					// Export and print take exactly one selected item; after the action
					// toggleSelectMode leaves selection mode and clears the selection.
					if (selectedItems.size() == 0) {
						ToastUtils.showShortToast("至少选择一项");
					} else if (selectedItems.size() > 1) {
						ToastUtils.showShortToast("暂时只能支持单项导出");
					} else {
						exportRecord();
						toggleSelectMode();
					}
					break;
				case R.id.btn_print:
					if (selectedItems.size() == 0) {
						ToastUtils.showShortToast("至少选择一项");
					} else if (selectedItems.size() > 1) {
						ToastUtils.showShortToast("暂时只能支持单项打印");
					} else {
						printRecord();
						toggleSelectMode();
					}
					break;
				case R.id.btn_upload:
					if (selectedItems.size() == 0) {
						ToastUtils.showShortToast("至少选择一项");
					} else {
						// Both upload paths check the combined attachment size before anything is
						// sent.
						if (checkUploadSize(selectedItems)) {
							uploadRecords();
						} else {
							ToastUtils.showShortToast("最大只能上传100M!");
						}
					}
					break;
				case R.id.btn_ss_upload:
					if (selectedItems.size() == 0) {
						ToastUtils.showShortToast("请至少选择一条需要传输的笔录！");
					} else {
						// 检查上传总大小
						if (checkUploadSize(selectedItems)) {
							showSsUploadDialog(selectedItems.size());
						} else {
							ToastUtils.showShortToast("最大只能上传100M!");
						}
					}
					break;
			}
		}
	};

	/**
	 * 检查上传总大小
	 */
	private boolean checkUploadSize(List<RecordItemBean> selectedItems) {
		// Sums the attachment sizes of the selected records, each asked of getSizeInUnit with unit
		// 3. Items without an attachment row add nothing, and a DbException only skips that item.
		// A total of 100 or more fails, matching the 100M limit in the messages.
		double totalUpSize = 0;
		for (RecordItemBean item : selectedItems) {
			try {
				DBFuJianDB fujianDb = FujianUtil.findById(item.getId());
				if (fujianDb != null) {
					String filePath = fujianDb.getPath();
					totalUpSize += MediaFileUtils.getSizeInUnit(filePath, 3);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		if (totalUpSize >= 100) {
			return false;
		}
		return true;
	}

	/**
	 * 显示实时上传对话框
	 */
	private void showSsUploadDialog(int selectCount) {
		// A new dialog is built on each call, and its confirm button starts checkLoginAndUpload.
		ssUploadDialog = new SsUploadDialog(this);
		ssUploadDialog.setSelectedCount(selectCount);
		ssUploadDialog.setCanceledOnTouchOutside(false);
		ssUploadDialog.setUploadListener(new SsUploadDialog.SsUploadConfirmListener() {
			@Override
			public void onConfirm() {
				checkLoginAndUpload(ssUploadDialog);
			}
		});
		ssUploadDialog.show();
	}

	/**
	 * 检查PC端登录情况
	 */
	private void checkLoginAndUpload(SsUploadDialog ssUploadDialog) {
		// Only status "0" is acted on. A true loginStatus builds the lists and uploads, a false
		// one returns the dialog to its initial state, and any other status changes nothing here.
		ResultHandler callback = new ResultHandler(this) {
			@Override
			public void onHandle(ResultMap resultMap) {
				if ("0".equals(resultMap.getStatus())) {
					if (resultMap.getData().getBoolean("loginStatus")) {
						if (ssUploadDialog != null) {
							ssUploadDialog.showLoginState();
						}
						List<RecordPersonBean> r008List = new ArrayList<>();
						List<RecordPersonBean> r009List = new ArrayList<>();
						List<List<RecordContentBean>> r010Lists = new ArrayList<>();
						infoBeans = new ArrayList<>();
						// loadRecord replaces the shared fields, so each is added right away.
						// attachFile must follow loadRecord for the same id because the file name
						// uses personBean. Index i of every list belongs to the i-th selected
						// item.
						for (RecordItemBean item : selectedItems) {
							loadRecord(item.getId());
							infoBeans.add(infoBean);
							attachFile(infoBean);
							r008List.add(personBean);
							r009List.add(eyewitnessBean);
							r010Lists.add(contentList);
						}
						// uploadRealTime reads the infoBeans field set just above instead of
						// taking it as a parameter.
						uploadRealTime(ssUploadDialog, r008List, r009List, r010Lists);
					} else {
						if (ssUploadDialog != null) {
							ssUploadDialog.showInitialState();
						}
					}
				}
			}
		};
		BiluApiService service = new BiluApiService(callback, "请稍等…", false);
		service.checkPCLogin();
	}

	/**
	 * 执行实时上传
	 */
	private void uploadRealTime(SsUploadDialog ssUploadDialog,
			List<RecordPersonBean> personList,
			List<RecordPersonBean> eyewitnessList,
			List<List<RecordContentBean>> contentLists) {
		// The dialog is dismissed on an error, a success or a failure status, but only success
		// leaves selection mode.
		ResultHandler callback = new ResultHandler(this) {
			@Override
			public void onHandleError(String message) {
				super.onHandleError(message);
				if (ssUploadDialog != null) {
					ssUploadDialog.dismiss();
				}
			}

			@Override
			public void onHandle(ResultMap resultMap) {
				if (resultMap.getStatus().equals("0")) {
					ToastUtils.showShortToast("上传成功！");
					if (ssUploadDialog != null) {
						ssUploadDialog.dismiss();
					}
					toggleSelectMode();
				} else {
					if (ssUploadDialog != null) {
						ssUploadDialog.dismiss();
					}
					ToastUtils.showError(resultMap.getStatus() + resultMap.getMessage());
				}
			}
		};
		BiluApiService service = new BiluApiService(callback, false);
		try {
			service.realTimeTransportUploadFile(infoBeans, personList, eyewitnessList, contentLists);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// ======== 上传相关 ========
	TUploadLogDB uploadLog = new TUploadLogDB();
	private List<RecordInfoBean> infoBeans;

	private void uploadRecords() {
		// The lists are built as in checkLoginAndUpload, index-aligned with selectedItems and
		// filled right after each loadRecord.
		List<RecordPersonBean> r008List = new ArrayList<>();
		List<RecordPersonBean> r009List = new ArrayList<>();
		List<List<RecordContentBean>> r010Lists = new ArrayList<>();
		infoBeans = new ArrayList<>();
		for (RecordItemBean item : selectedItems) {
			loadRecord(item.getId());
			infoBeans.add(infoBean);
			attachFile(infoBean);
			r008List.add(personBean);
			r009List.add(eyewitnessBean);
			r010Lists.add(contentList);
		}

		progressDialog = new UploadProgressDialog();
		progressDialog.setCount(selectedItems.size());
		progressDialog.show(getSupportFragmentManager().beginTransaction(), "uploadDialog");
		// The listener is attached after show, and nothing is sent until the user presses upload
		// in the dialog.
		progressDialog.setUploadListener(new UploadProgressDialog.UploadActionListener() {
			@Override
			public void onUploadClick() {
				// AMOUNT holds the record count followed by 条. The log ID is the number of stored
				// logs plus one, so four saved logs give ID 5; if the query fails the ID and user
				// keep their earlier values.
				uploadLog.setAMOUNT(infoBeans.size() + "条");
				progressDialog.showUploading();
				try {
					List<TUploadLogDB> allLogs = TUploadLogDBUtils.queryAll();
					uploadLog.setID(allLogs.size() + 1);
					uploadLog.setUSER_ID(SupervisionPrefs.getUserInfo().getUserId());
				} catch (DbException e) {
					e.printStackTrace();
				}
				BiluApiService service = new BiluApiService(uploadCallback, "上传中…", false);
				try {
					service.uploadRecordList(infoBeans, r008List, r009List, r010Lists);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fills uploadLog with the time, selectedItems as JSON, the returned downCode or null, and the
	 * status, then saves it. The onHandleError path only dismisses the dialog and saves no log.
	 */
	ResultHandler uploadCallback = new ResultHandler(this) {
		@Override
		public void onHandleError(String message) {
			super.onHandleError(message);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onHandle(ResultMap resultMap) {
			String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			uploadLog.setUPLOAD_TIME(timeStr);
			uploadLog.setDETAIL(JSON.toJSONString(selectedItems));
			if (resultMap.getStatus().equals("0")) {
				uploadLog.setCHANGE_CODE(resultMap.getData().getString("downCode"));
				if (progressDialog != null) {
					progressDialog.showUploaded(resultMap.getData().getString("downCode"));
				}
				// A successful upload is also written to the operation log with the record count
				// and the same timestamp.
				OperationLogger.logOperation(
						LogModuleEnum.MyBilu.getValue(),
						LogOpertionEnum.UPLOAD_INNER_NET.getValue(),
						infoBeans.size() + "条", timeStr, "", "", "");
			} else {
				uploadLog.setCHANGE_CODE(null);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				ToastUtils.showError(resultMap.getStatus() + resultMap.getMessage());
			}
			uploadLog.setSTATE(resultMap.getStatus());
			try {
				TUploadLogDBUtils.saveOrUpdate(uploadLog);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	};

	// ======== 附件处理 ========
	private void attachFile(RecordInfoBean bean) {
		// Each early return leaves the bean without docAttachments. That happens when the id is
		// empty, when no attachment row exists, when the file is missing, or when the parent
		// directories cannot be created.
		if (bean == null || TextUtils.isEmpty(bean.getId())) {
			KLog.e("附件不存在");
			return;
		}
		try {
			DBFuJianDB fuJianDB = FujianUtil.findById(bean.getId());
			if (fuJianDB == null) {
				KLog.e("附件不存在");
				return;
			}
			String path = fuJianDB.getPath();
			// The attachment file must exist and createParentDirs must return true before it is
			// attached.
			if (!new File(path).exists() || !MediaFileUtils.createParentDirs(new File(path))) {
				KLog.e("附件不存在");
				return;
			}
			List<UploadFujianBean> docAttachments = new ArrayList<>();
			UploadFujianBean docAttachment = new UploadFujianBean();
			// The name is built from the person's name, the record title for bllx and the xwcs
			// count, joined by "+" and ending in 次.pdf. It relies on personBean from the latest
			// loadRecord, which callers run for the same id first.
			docAttachment.name = personBean.getXm() + "+" + DicUtils.getRecordTitle(bean.getBllx()) + "+第" + bean.getXwcs() + "次.pdf";
			docAttachment.time = DatesUtil.formatNow("yyyy-MM-dd HH:mm");
			docAttachment.path = path;
			docAttachment.type = "PDF";
			docAttachments.add(docAttachment);
			bean.setDocAttachments(docAttachments);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// ======== 打印 ========
	private void printRecord() {
		List<String> idList = new ArrayList<>();
		for (RecordItemBean item : selectedItems) {
			idList.add(item.getId());
		}
		// Only the first selected item is used; the click handler lets this run with exactly one
		// selected.
		RecordItemBean singleRecordItemBean = selectedItems.get(0);
		loadRecord(singleRecordItemBean.getId());
		Bundle bundle = new Bundle();
		// Print sends the bean with docAttachments cleared, while export sends it as loadRecord
		// left it.
		infoBean.setDocAttachments(null);
		bundle.putSerializable("infoBean", infoBean);
		bundle.putSerializable("personBean", personBean);
		bundle.putSerializable("eyewitness", eyewitnessBean);
		bundle.putSerializable("contentList", (Serializable) contentList);
		gotoActivity(PrintWritActivity.class, bundle, false);
	}

	// ======== 导出 ========
	private void exportRecord() {
		List<String> idList = new ArrayList<>();
		for (RecordItemBean item : selectedItems) {
			idList.add(item.getId());
		}
		RecordItemBean singleRecordItemBean = selectedItems.get(0);
		loadRecord(singleRecordItemBean.getId());
		Bundle bundle = new Bundle();
		bundle.putSerializable("infoBean", infoBean);
		bundle.putSerializable("personBean", personBean);
		bundle.putSerializable("eyewitness", eyewitnessBean);
		bundle.putSerializable("contentList", (Serializable) contentList);
		// The four loaded objects go to OutputRecordActivity as Serializable extras under the same
		// keys print uses.
		Intent intent = new Intent(RecordListActivity.this, OutputRecordActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// ======== 删除 ========
	private void deleteRecords() {
		OnItemClickListener itemListener = new OnItemClickListener() {
			@Override
			public void onItemClick(Object o, int position) {
				// Position -1 is the cancel button and 0 the single confirm entry, so only
				// confirming deletes.
				if (position == -1) {
					alertView.dismissImmediately();
				} else if (position == 0) {
					// The count and the in-memory list are updated first, then rows are deleted
					// one by one; a DbException ends the loop at that item.
					totalCount = totalCount - selectedItems.size();
					records.removeAll(selectedItems);
					try {
						for (RecordItemBean item : selectedItems) {
							TBlDBUtils.deleteById(item.getId());
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					// Month and type names are rebuilt for the remaining items, and records then
					// points at the list that clearDuplicateMonthTimes returns.
					if (records.size() > 0) {
						for (RecordItemBean item : records) {
							item.setDealtTime(item.getTime().substring(0, 7));
							item.setBllxAllName(DicUtils.getBllxTypeName(item.getBllxAll()));
						}
					}
					records = DicUtils.clearDuplicateMonthTimes(records);
					// Leaves selection mode, which clears selectedItems and refreshes the adapter
					// and empty view.
					toggleSelectMode();
				}
			}
		};
		alertView = new AlertView("提示", "删除数据将无法找回", "取消", new String[]{"确定"},
				null, this, AlertView.Style.Alert, itemListener);
		alertView.show();
	}

	// ======== 选择模式切换 ========
	private void toggleSelectMode() {
		// Leaving selection mode clears both selectedItems and every item's flag so they match;
		// entering it only shows the bottom bar.
		if (selectMode) {
			selectMode = false;
			selectedItems.clear();
			for (RecordItemBean item : records) {
				item.setSelect(false);
			}
			bottomLayout.setVisibility(View.GONE);
		} else {
			selectMode = true;
			bottomLayout.setVisibility(View.VISIBLE);
		}
		adapter.showSelect = selectMode;
		adapter.notifyDataSetChanged();
		// Called here because deletions change totalCount before this method runs.
		updateEmptyView();
	}

	// ======== 记录加载 ========
	private RecordInfoBean infoBean;
	private RecordPersonBean personBean;
	private RecordPersonBean eyewitnessBean;
	private List<RecordContentBean> contentList;

	/**
	 * Each call replaces infoBean, personBean, eyewitnessBean and contentList with new objects.
	 * Callers must copy or use them before the next call.
	 */
	private void loadRecord(String id) {
		infoBean = new RecordInfoBean();
		personBean = new RecordPersonBean();
		eyewitnessBean = new RecordPersonBean();
		contentList = new ArrayList<>();
		RecordDataMapper.fromDbRecord(id, infoBean, personBean, eyewitnessBean, contentList);
		RecordDataMapper.fillDefaults(infoBean);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// With the fields null, later dialog work in the activity's upload paths that checks them
		// is skipped.
		progressDialog = null;
		ssUploadDialog = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The reload only runs when items were already loaded, so an empty list is not re-read
		// here. It resets paging and both lists, then initData rebuilds the adapter and listeners
		// and repeats the authorization check.
		if (records.size() > 0) {
			refreshView.setLoadComplete(false);
			pageIndex = 0;
			records.clear();
			selectedItems.clear();
			initData();
		}
	}
}
