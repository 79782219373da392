/*
 * Compares a person's photo with the portrait on their ID card. ID data comes either from an
 * IdBeanProvider set before the view is bound or from an ID-card scan started with request code 11
 * after a membership check. A scan's portrait is cached as a string in LruCacheHelper under the ID
 * number, and showIdInfo fills the text fields and reads that image back. The photo is picked
 * through PhotoAlbumDialog and decoded into headBitmap in onActivityResult. matchFace needs both,
 * sends the two images through checkPhotoAndIdimg and shows the returned matchScore as a
 * percentage.
 */
package cn.com.taltenia.fdbl.ui.activity.wanted;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.IDBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.ui.activity.vip.MembershipChecker;
import cn.com.taltenia.fdbl.utils.BitmapUtils2;
import cn.com.taltenia.fdbl.utils.BitmapUtils;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.LruCacheHelper;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.chooseimg.PhotoAlbumDialog;
import cn.com.taltenia.fdbl.widget.chooseimg.UpdownHeadImgCallBack;
import cn.com.taltenia.fdbl.widget.widgetreuse.ScanCertificateNum;

import com.idcard.CardInfo;
import com.idcard.TFieldID;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

public class PhotoCheckFragment extends Fragment implements View.OnClickListener {

	private ImageButton idCardButton; // 导入证件
	private ImageButton takePhotoButton; // 拍照上传
	private TextView nameView, idNumView, birthView, sexView, ageView, nationView, addressView, resultView;
	private TextView resultHint;
	/**
	 * Public because the host activity both sets it and reads it back when it finishes;
	 * handleScanResult replaces it after each good scan.
	 */
	public CardInfo cardInfo;
	/**
	 * Null until a picked file decodes; matchFace refuses to run while it is null.
	 */
	private Bitmap headBitmap;
	private PhotoAlbumDialog mPhotoAlbumDialog;
	/**
	 * MIME type BitmapFactory reported for the picked file, sent along with the photo.
	 */
	private String mimeType;
	/**
	 * Set by the provider or by the last scan; matchFace requires it, and its ID number is the
	 * cache key for the card portrait.
	 */
	private IDBean idBean;
	/**
	 * Read only in bindViews, so it has to be set before onCreateView runs.
	 */
	private IdBeanProvider idBeanProvider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo_check, container, false);
		bindViews(view);
		return view;

	}

	private void bindViews(View view) {

		idCardButton = (ImageButton) view.findViewById(R.id.img_id_card);
		takePhotoButton = (ImageButton) view.findViewById(R.id.img_take_photo);

		nameView = (TextView) view.findViewById(R.id.tv_name_value);
		idNumView = (TextView) view.findViewById(R.id.tv_idcard_value);
		birthView = (TextView) view.findViewById(R.id.tv_birth_value);
		sexView = (TextView) view.findViewById(R.id.tv_sex_value);
		ageView = (TextView) view.findViewById(R.id.tv_age_value);
		nationView = (TextView) view.findViewById(R.id.tv_nation_value);
		addressView = (TextView) view.findViewById(R.id.tv_address_value);

		resultView = (TextView) view.findViewById(R.id.tv_check_result);
		resultHint = (TextView) view.findViewById(R.id.tv_check);

		idCardButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
		view.findViewById(R.id.btn_check).setOnClickListener(this);

		// id信息也可由外部提供
		if(null != idBeanProvider){
			// A null result from the provider is only logged and leaves idBean unchanged.
			IDBean bean = idBeanProvider.getIdBean();
			if(null != bean){
				idBean = bean;
				showIdInfo();
			} else {
				Log.e("PhotoCheckFragment", "idBean is null");
			}
			Log.e("PhotoCheckFragment", null == idBean ? "mIdBean is null" : idBean.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_id_card:
			StatisticsUploader.saveStatistics(DataStatisticsEnum.RZHY.getName(), DataStatisticsEnum.OCR_SCAN.getName(),
					DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
			MembershipChecker membershipChecker = new MembershipChecker();
			// The scan starts only from the membership callback's onSuccess; code 11 is what
			// onActivityResult sends to handleScanResult.
			membershipChecker.showMembershipDialog(getContext(), "vip_model_ocr", new MembershipChecker.Callback() {
				@Override
				public void onSuccess() {
					// 调用开启扫描身份证的拍照功能
					ScanCertificateNum.startScan(PhotoCheckFragment.this.getActivity(), 11);
				}
			});
			break;
		case R.id.img_take_photo: // 头像导入
			openAlbum();
			break;
		case R.id.btn_check: //  人证合一比对
			StatisticsUploader.saveStatistics(DataStatisticsEnum.RYHC.getName(), DataStatisticsEnum.SURE.getName(),
					DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
			matchFace();
			break;
		default:
			break;
		}
	}

	/**
	 * 人证合一比对
	 */
	private void matchFace() {
		// Each missing input shows a prompt and stops before any request is made.
		if(null == headBitmap){
			ToastUtils.showInfo("请上传头像");
			return;
		}
		if(null == idBean){
			ToastUtils.showInfo("请上传身份证");
			return;
		}
		ResultHandler resultHandler = new ResultHandler(getActivity()){
			@Override
			public void onHandle(ResultMap result) {
				ToastUtils.showInfo(result.getMessage());
				// The server message is shown whatever the status; on "0" the score is formatted
				// with two decimals, e.g. 87.456 becomes "87.46%" and 5.1 becomes "5.10%".
				if(result.getStatus().equals("0")) {
					resultView.setVisibility(View.VISIBLE);
					resultHint.setVisibility(View.VISIBLE);
					Float score = result.getData().getFloat("matchScore");
					DecimalFormat format = new DecimalFormat("##0.00");
					String scoreStr = format.format(score);
					resultView.setText(scoreStr + "%");
				}
			}
		};
		// Reads the portrait stored by handleScanResult under the same ID number, decodes it and
		// turns it back into a string for upload; the card image type is always sent as "jpg", the
		// photo's as reported by BitmapFactory.
		String idcardImg = LruCacheHelper.getInstance().get(idBean.getIdNum());
		Bitmap idCardBitmap = BitmapUtils.decodeBitmap(idcardImg);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		idCardBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		BiluApiService service = new BiluApiService(resultHandler, "比对中，请稍等…");
		String idCardFaceImg = BitmapUtils2.bitmapToString(idCardBitmap);
		String faceImg = BitmapUtils2.bitmapToString(headBitmap);
		String faceImgType = "jpg";
		service.checkPhotoAndIdimg(faceImg, mimeType, idCardFaceImg, faceImgType );
	}

	/**
	 *	选择文件
	 */
	private void openAlbum() {
		mPhotoAlbumDialog = new PhotoAlbumDialog(getActivity());
		mPhotoAlbumDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 11 is the ID scan; every other code is treated as a photo pick and resolved by
		// UpdownHeadImgCallBack into a file path.
		if(requestCode == 11){
			handleScanResult(requestCode, resultCode, data);
		} else {
			String photoPath = UpdownHeadImgCallBack. choosePhotoCheckCallBack(getActivity(), mPhotoAlbumDialog, requestCode, resultCode, data);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Options picks up outMimeType while decoding; headBitmap is overwritten even when the
			// decode yields null.
			headBitmap = BitmapFactory.decodeFile(photoPath, options);
			if (null != headBitmap) {
				mimeType = options.outMimeType;
				takePhotoButton.setImageBitmap(headBitmap);
			}
			if (mPhotoAlbumDialog != null) {
				mPhotoAlbumDialog.dismiss();
			}
		}
	}

	/**
	 * 扫描身份证扫描后处理
	 * @param requestCode 请求编号
	 * @param resultCode 返回编号
	 * @param data 返回数据
	 */
	private void handleScanResult(int requestCode, int resultCode, Intent data) {
		// The portrait is cached under the TFieldID.NUM field, which showIdInfo and matchFace
		// later look up through idBean.getIdNum().
		CardInfo cardInfo = ScanCertificateNum.onActivityResult(requestCode, resultCode, data);
		if(null != cardInfo){
			this.cardInfo = cardInfo;
			idBean = ScanCertificateNum.readIdCardInfo(cardInfo);
			if(null != idBean) {
				String idcardImg = BitmapUtils2.bitmapToString(idBean.getHeadImg());
				// 缓存身份证图片，人证合一时与上传头像进行比对
				LruCacheHelper.getInstance().put(cardInfo.getFieldString(TFieldID.NUM), idcardImg);
			}
		}
		// If this scan returned no card, any earlier idBean is shown again.
		if(null != idBean) showIdInfo();
	}

	/**
	 * 展示身份证信息
	 */
	public void showIdInfo(){
		// Needs bound views and a non-null idBean; both callers in this class check idBean first.
		nameView.setText(idBean.getName());
		addressView.setText(idBean.getAddress());
		ageView.setText(""+idBean.getAge());
		birthView.setText(idBean.getBirthday());
		sexView.setText(DicUtils.getGenderName(idBean.getSex()));
		idNumView.setText(idBean.getIdNum());
		nationView.setText(DicUtils.getMzNameById(idBean.getNation()));
		String idcardImg = LruCacheHelper.getInstance().get(idBean.getIdNum());
		idCardButton.setImageBitmap(BitmapUtils.decodeBitmap(idcardImg));
	}




	@Override
	public void onDestroy() {
		super.onDestroy();
		ScanCertificateNum.onDestroy(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 自定义提供 idBean的接口，以同时提供扫描身份证方式访问与传入 IdBean方式访问
	 */
	public interface IdBeanProvider{
		IDBean getIdBean();
	}

	/**
	 * Has to be called before the view is created, since bindViews is its only reader.
	 */
	public void setIdBeanProvider(IdBeanProvider idBeanProvider) {
		this.idBeanProvider = idBeanProvider;
	}
}
