/*
 * Displays a QR code in a dialog fragment that has a close button. newInstance stores the code URL
 * in the fragment's arguments under "url". onCreateView inflates the layout, finds the views,
 * renders the image from that argument and then attaches the close listener, in that order.
 */
package cn.com.taltenia.fdbl.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.taltenia.fdbl.R;

/**
 * 显示一个带二维码的Dialog
 */

public class ShowQrCodeDialog extends DialogFragment {

    private View rootView;
    private ImageView qrCodeImage, closeButton;

    public static ShowQrCodeDialog newInstance(String codeUrl) {

        ShowQrCodeDialog dialog = new ShowQrCodeDialog();
        Bundle option = new Bundle();
        // The URL is kept in the arguments bundle rather than in a field, so it is available again
        // if the fragment is recreated.
        option.putString("url", codeUrl);
        dialog.setArguments(option);

        return dialog;
    }

    private void bindViews() {
        qrCodeImage = (ImageView) rootView.findViewById(R.id.image_qrcode);
        closeButton = (ImageView) rootView.findViewById(R.id.btn_close);
    }

    private void showQrCode() {
        // Without arguments the image view is left empty.
        if (getArguments() != null) {
            Bitmap qr = com.uuzuche.lib_zxing.activity.a.a(getArguments().getString("url"), 500, 500, null);
            qrCodeImage.setImageBitmap(qr);
        }
    }

    private void bindListeners() {
        closeButton.setOnClickListener(closeClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b(false);
        a(1, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_register_qrcode, container, false);
        // bindViews must run before showQrCode and bindListeners, because both of them use the
        // views it finds.
        bindViews();
        showQrCode();
        bindListeners();

        return rootView;
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close:
                    a();
                    break;
            }
        }
    };


}
