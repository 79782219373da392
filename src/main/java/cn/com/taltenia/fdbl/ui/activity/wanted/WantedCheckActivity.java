/*
 * Hosts two tabs in fl_check, a WantedCheckFragment for manual checks and a PhotoCheckFragment for
 * photo-to-ID comparison, and switches by hiding one and showing the other. The "tjhc" intent
 * extra picks the mode: when it is true, both tab buttons show and the manual tab opens; otherwise
 * only the photo tab opens, fed the incoming "idcard_info" card through an IdBeanProvider.
 * Activity results are sent to one fragment by request code. Leaving by the back button or the
 * back key returns the photo fragment's current card with result code 111.
 */
package cn.com.taltenia.fdbl.ui.activity.wanted;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.IDBean;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.activity.vip.MembershipChecker;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.widget.widgetreuse.ScanCertificateNum;

import com.idcard.CardInfo;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * 人员核查
 */
public class WantedCheckActivity extends BaseActivity implements View.OnClickListener,CancelAdapt {
	
	private TextView resultText;
	private PhotoCheckFragment photoCheckFragment;
	private WantedCheckFragment manualCheckFragment; 
	private Button wantedCheckButton ,photoCheckButton;
	private FragmentTransaction fragmentTransaction;
	FragmentManager fragmentManager = getSupportFragmentManager();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wanted_check);
		initView();
	}

	@Override
	public void initView() {
		findViewById(R.id.img_back).setOnClickListener(this);
		wantedCheckButton = (Button) findViewById(R.id.btn_wanted_check);
		photoCheckButton = (Button)findViewById(R.id.btn_photo_check);
		wantedCheckButton.setOnClickListener(this);
		photoCheckButton.setOnClickListener(this);
		resultText = (TextView)findViewById(R.id.ryhc);
		initFromIntent();
	}

	private void initFromIntent() {
		// getBooleanExtra defaults to false, so a missing extra selects the photo-only mode.
		if (null != getIntent() && getIntent().getBooleanExtra("tjhc", false)) {
			wantedCheckButton.setVisibility(View.VISIBLE);
			photoCheckButton.setVisibility(View.VISIBLE);
			showWantedTab();
		} else if (null != getIntent()) {
			resultText.setText("人证合一");
			final CardInfo cardInfo = (CardInfo) getIntent().getSerializableExtra("idcard_info");
			// showPhotoTab creates photoCheckFragment, so the card and provider can only be set
			// after it; the provider is read later, when the fragment binds its views.
			showPhotoTab();
			photoCheckFragment.cardInfo = cardInfo;
			photoCheckFragment.setIdBeanProvider(new PhotoCheckFragment.IdBeanProvider() {
				@Override
				public IDBean getIdBean() {
					// Parses the card again on each call; a missing card yields null, which the
					// fragment only logs.
					if(null == cardInfo) return null;
					return ScanCertificateNum.readIdCardInfo(cardInfo);
				}
			});
			wantedCheckButton.setVisibility(View.GONE);
			photoCheckButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		switch (v.getId()) {
		case R.id.btn_wanted_check:
			showWantedTab();
			break;
		case R.id.btn_photo_check:
			StatisticsUploader.saveStatistics(DataStatisticsEnum.RZHY.getName(), DataStatisticsEnum.ENTRIES_CLICKS.getName(),
					DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
			BaseActivity activity = this;
			MembershipChecker membershipChecker = new MembershipChecker();
			// The photo tab opens only after the vip_model_rzhy membership check succeeds; the
			// statistics call above records the click in either case.
			membershipChecker.showMembershipDialog(activity, "vip_model_rzhy", new MembershipChecker.Callback() {
				@Override
				public void onSuccess() {
					showPhotoTab();
				}
			});
			break;
		case R.id.img_back:
			finishWithResult();
			break;
		default:
			break;
		}
	}

	/**
	 * 返回扫描身份证对象
	 */
	private void finishWithResult() {
		// Reuses the launching intent as result data, carrying whatever card the photo fragment
		// holds, which may be null.
		Intent data = getIntent();
		data.putExtra("idcard_info", photoCheckFragment.cardInfo);
		this.setResult(111, data);
		this.finish();
	}

	/**
	 * 人证合一
	 */
	private void showPhotoTab(){
		// Both fragments are added to fl_check once; later switches only hide and show that
		// pair.
		FragmentTransaction fTransaction = fragmentManager.beginTransaction();
		// manualCheckFragment being null stands for neither fragment existing, because both are
		// created and added together.
		if (null == manualCheckFragment) {
			manualCheckFragment = new WantedCheckFragment();
			photoCheckFragment = new PhotoCheckFragment();
			fTransaction.add(R.id.fl_check, manualCheckFragment);
			fTransaction.add(R.id.fl_check, photoCheckFragment);
		}
		fTransaction.hide(manualCheckFragment);
		fTransaction.show(photoCheckFragment);
		fTransaction.commit();
		// Highlights the chosen tab; a background of 0 clears the other button.
		photoCheckButton.setBackgroundResource(R.mipmap.tab_tjhc_bg);
		wantedCheckButton.setBackgroundResource(0);
	}

	/**
	 *人员排查
	 */
	private void showWantedTab(){
		FragmentTransaction fTransaction = fragmentManager.beginTransaction();
		if (null == manualCheckFragment) {
			manualCheckFragment = new WantedCheckFragment();
			photoCheckFragment = new PhotoCheckFragment();
			fTransaction.add(R.id.fl_check, manualCheckFragment);
			fTransaction.add(R.id.fl_check, photoCheckFragment);
		}
		fTransaction.hide(photoCheckFragment);
		fTransaction.show(manualCheckFragment);
		fTransaction.commit();
		photoCheckButton.setBackgroundResource(0);
		wantedCheckButton.setBackgroundResource(R.mipmap.tab_tjhc_bg);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests started by a fragment itself carry upper bits and were delivered by super.
		if ((requestCode & 0xffff0000) != 0) {
			return;
		}
		// Codes 11, 1, 2 and 3 go to the photo fragment, which treats 11 as its ID scan and the
		// rest as photo picks; any other code goes to the manual fragment.
		if(requestCode == 11
				|| requestCode == 1
				|| requestCode == 2
				|| requestCode == 3){
			photoCheckFragment.onActivityResult(requestCode, resultCode, data);
		} else {
			manualCheckFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes the back key through finishWithResult so the card is returned; false leaves the
		// event unconsumed.
		if(keyCode ==  KeyEvent.KEYCODE_BACK){
			finishWithResult();
			return false;
		}
		return super.onKeyDown(keyCode,event);
	}

}
