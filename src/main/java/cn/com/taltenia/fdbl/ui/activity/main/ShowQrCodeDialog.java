/*
 * Shows a URL as a QR code in a title-less dialog that only its close button dismisses.
 * newInstance stores the URL in the arguments; onCreateView finds the views, draws the code and
 * then binds the close listener, in that order.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.taltenia.fdbl.R;

import com.uuzuche.lib_zxing.activity.CodeUtils;

public class ShowQrCodeDialog extends DialogFragment {

    private View rootView;
    private ImageView qrImage;
    private ImageView closeButton;

    /**
     * The URL goes into the arguments Bundle, which the fragment framework keeps across
     * recreation; showQrCode reads it back under "url".
     */
    public static ShowQrCodeDialog newInstance(String url) {
        ShowQrCodeDialog fragment = new ShowQrCodeDialog();

        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and taps outside the dialog do not close it.
        setCancelable(false);
        this.setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_register_qrcode, container, false);

        findViews();
        showQrCode();
        bindListeners();

        return rootView;
    }

    private void findViews() {

        qrImage = rootView.findViewById(R.id.image_qrcode);
        closeButton = rootView.findViewById(R.id.btn_close);
    }

    private void showQrCode() {

        // Without arguments nothing is drawn, and the image view keeps its layout content.
        if (getArguments() != null) {

            //显示二维码
            Bitmap bitmap = CodeUtils.createImage(getArguments().getString("url"), 500, 500, null);
            // The code is generated at 500 by 500 pixels, with null passed for the logo bitmap.
            qrImage.setImageBitmap(bitmap);
        }
    }

    private void bindListeners() {

        closeButton.setOnClickListener(closeListener);
    }

    /**
     * Only btn_close uses this listener; any other view id would fall through the switch and be
     * ignored.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.btn_close:
                    dismiss();
                    break;
            }
        }
    };
}
