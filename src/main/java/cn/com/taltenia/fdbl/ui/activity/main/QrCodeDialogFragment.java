/*
 * Shows a QR code in a dialog. newInstance stores the content string in the arguments, and
 * onCreateView inflates the layout, binds its two views, renders the code into a bitmap and wires
 * the close button. The dialog cannot be dismissed by back or an outside touch, so the close
 * button is the only way out.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.uuzuche.lib_zxing.activity.CodeUtils;

import cn.com.taltenia.fdbl.R;

public class QrCodeDialogFragment extends DialogFragment {
    private View rootView;
    private ImageView qrImageView;
    private ImageView closeButton;

    /**
     * The string is stored under "url" in the arguments, where showQrCode reads it back; arguments
     * survive fragment re-creation, unlike constructor fields.
     */
    public static QrCodeDialogFragment newInstance(String qrCodeUrl) {
        QrCodeDialogFragment fragment = new QrCodeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", qrCodeUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // STYLE_NO_TITLE removes the dialog title bar, and theme 0 keeps the default theme for
        // that style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_register_qrcode, container, false);
        // bindViews must run first, because showQrCode and setCloseListener dereference the fields
        // it sets.
        bindViews();
        showQrCode();
        setCloseListener();
        return rootView;
    }

    private void bindViews() {
        qrImageView = rootView.findViewById(R.id.image_qrcode);
        closeButton = rootView.findViewById(R.id.btn_close);
    }

    private void showQrCode() {
        if (getArguments() != null) {
            String qrCodeUrl = getArguments().getString("url");
            // Encodes the string into a 500 × 500 pixel bitmap with no extra bitmap argument; with
            // no arguments at all, the image view keeps whatever the layout defines.
            Bitmap bitmap = CodeUtils.createImage(qrCodeUrl, 500, 500, null);
            qrImageView.setImageBitmap(bitmap);
        }
    }

    private void setCloseListener() {
        closeButton.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only btn_close is handled; its case has no break, but it is the last case.
            switch (v.getId()) {
                case R.id.btn_close:
                    dismiss();
            }
        }
    };
}
