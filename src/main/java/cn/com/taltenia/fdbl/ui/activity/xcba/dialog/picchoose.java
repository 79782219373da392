/*
 * A bottom sheet offering two ways to get images. The pz button opens CameraPicker.pickImages with
 * the remaining allowance. The sp button calls CameraPicker.takePhoto and keeps the returned path
 * for getPickedPath. The cancel button only dismisses. Both CameraPicker calls receive the owner
 * activity set in the constructor.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.dialog.BottomDialog;
import cn.com.taltenia.fdbl.utils.camera.CameraPicker;

public class picchoose extends BottomDialog {
    /**
     * Set only by takePhoto; it stays null until the sp button has been used.
     */
    String pickedPath;
    /**
     * Subtracted from CameraPicker.maxSelectable; for example, if the maximum were 9 and offset
     * were 3, up to 6 more images could be picked.
     */
    private int offset = 0;

    public picchoose(Context context) {
        super(context);
        // A context that is not an Activity leaves the owner unset, so getOwnerActivity returns
        // null in the click handlers.
        if(context instanceof Activity){
            setOwnerActivity((Activity) context);
        }
    }

    public void setOffset(int offset){
        this.offset = offset;
    }

    @Override
    protected void findViews() {
        TextView pz = (TextView) findViewById(R.id.tv_pz);
        TextView sp = (TextView) findViewById(R.id.tv_sp);
        TextView cancle = (TextView) findViewById(R.id.tv_cancle);
        pz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CameraPicker.pickImages(getOwnerActivity(),10,false,CameraPicker.maxSelectable - offset);
                dismiss();
            }
        });
        sp.setOnClickListener(v->takePhoto(v));
        cancle.setOnClickListener(v->onCancel(v));
    }

    private void takePhoto(View view){
        // The path is stored before dismiss, so a caller can still read getPickedPath after the
        // sheet closes.
        pickedPath = CameraPicker.takePhoto(getOwnerActivity(), 24);
        dismiss();
    }
    private void onCancel(View view){
        dismiss();
    }

    public String getPickedPath(){
        return pickedPath;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dl_pic_choose;
    }
}
