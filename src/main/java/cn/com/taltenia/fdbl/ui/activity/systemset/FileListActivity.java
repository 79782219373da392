/*
 * Lets the user browse external storage and pick a path, which is handed back in the file_path
 * result extra. scanDirectory lists a folder and, as a side effect, makes it currentPath, so
 * currentPath follows the folder the adapter shows. Tapping an item descends into folders, the up
 * control climbs back until rootPath, and the confirm button returns the path shown in resultText.
 */
package cn.com.taltenia.fdbl.ui.activity.systemset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.FileInfoBean;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.adapter.FileListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 *	文件列表界面，可以通过点击选择想要打开的文件
 *
 */

public class FileListActivity extends BaseActivity implements View.OnClickListener {

	private String rootPath;
	private String currentPath;
	private FileListAdapter fileAdapter;
	private TextView resultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_list);
		super.init();
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

	}

	/**
	 * 初始化View
	 */
	@Override
	public void initView() {
		initFileList();
		resultText = (TextView) findViewById(R.id.tv_result);

		findViewById(R.id.btn_sure).setOnClickListener(this);
		findViewById(R.id.tv_pre).setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);

	}

	/**
	 * 初始化文件条目
	 */
	private void initFileList() {
		// The scan runs before the mount check and already sets currentPath. When storage is not
		// mounted, the toast is shown and no adapter is attached.
		ArrayList<FileInfoBean> files = scanDirectory(Environment.getExternalStorageDirectory().getPath());
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "SD卡不存在,无法导入数据", Toast.LENGTH_LONG).show();
			return;
		}
		ListView lv = (ListView) findViewById(R.id.lv_file);
		fileAdapter = new FileListAdapter(FileListActivity.this, files);
		lv.setAdapter(fileAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 如果点击的是文件夹，进入这个文件夹；并显示所点击条目的路径
				ArrayList<FileInfoBean> fileList = scanDirectory(currentPath);
				if (fileList.get(position).isDirectory) {
					fileAdapter.setFiles(scanDirectory(fileList.get(position).abosolutePath));
				}
				resultText.setText(fileList.get(position).abosolutePath);
			}
		});
	}

	/**
	 * 进入上一级目录
	 */
	private void goToParent() {
		if (!currentPath.equals(rootPath)) {
			File file = new File(currentPath);
			String parentPath = file.getParent();
			fileAdapter.setFiles(scanDirectory(parentPath));
			// scanDirectory has already replaced currentPath with the parent, so this shows the
			// parent path rather than the folder just left.
			resultText.setText(currentPath);
		} else {
			// At rootPath the up control ends the screen with RESULT_CANCELED and an empty
			// file_path.
			Intent intent = new Intent();
			intent.putExtra("file_path", "");
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}

	/**
	 * 扫描目录下的文件，并记录为当前目录
	 */
	private ArrayList<FileInfoBean> scanDirectory(String absolutePath) {
		currentPath = absolutePath;
		File file = new File(absolutePath);
		File[] fileList = file.listFiles();
		ArrayList<FileInfoBean> fileInfoBeans = new ArrayList<FileInfoBean>();
		// listFiles returns null for a path that is not a readable directory, which gives an empty
		// list here.
		if (fileList == null)
			return fileInfoBeans;
		for (int i = 0; i < fileList.length; i++) {
			if (!fileList[i].isHidden()) {
				String abosolutePath = fileList[i].getAbsolutePath();
				String fileName = fileList[i].getName();
				boolean isDirectory = fileList[i].isDirectory();
				FileInfoBean fileInfoBean = new FileInfoBean(abosolutePath, fileName, isDirectory);
				fileInfoBeans.add(fileInfoBean);
			}
		}
		// A FileInfoBean instance serves as the Comparator, so the bean class decides the display
		// order.
		Collections.sort(fileInfoBeans, new FileInfoBean());
		return fileInfoBeans;
	}

	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			Intent intent = new Intent();
			intent.putExtra("file_path", resultText.getText().toString().trim());
			// Returns the shown path with RESULT_CANCELED, the same code used when leaving from
			// the root; the two exits differ only in the file_path extra.
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.tv_pre:
			goToParent();
			break;
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}

	}
}
