/*
 * Shares a database file by asking the model to start sharing it, which yields a Bitmap sized to
 * the view's image width; the bitmap or the failure message goes to the view.
 */
package cn.com.taltenia.fdbl.mvp.presenter;

import android.graphics.Bitmap;

import cn.com.taltenia.fdbl.bean.CodeDbBean;
import cn.com.taltenia.fdbl.mvp.model.FaceShareModel;
import cn.com.taltenia.fdbl.mvp.sources.PresenterSources;
import cn.com.taltenia.fdbl.mvp.sources.TaskCallBack;
import cn.com.taltenia.fdbl.mvp.sources.ViewSources;

public class FaceSharePresenter implements PresenterSources.FaceShareSource {

   ViewSources.ShareFaceDbSources mView;
   /**
    * Set once sharing is requested and never cleared, so stopShare stops the model only after
    * getFileCode has run at least once.
    */
   boolean shareStarted ;
   FaceShareModel mModel;
    public FaceSharePresenter(ViewSources.ShareFaceDbSources view) {
        mView=view;
        mModel =new FaceShareModel();
    }

    @Override
    public void getFileCode(CodeDbBean bean) {
        shareStarted=true;
        mModel.startShareDb(bean.getFile(), mView.getActivity(), mView.getImageWidth(),
                new TaskCallBack<Bitmap>(mView){

                    @Override
                    public void onTaskFail(String str) {
                        mView.toastFailed(str);
                    }

                    @Override
                    public void onTaskSuccess(Bitmap result) {
                        mView.onTaskSuccess(result);
                    }
                });
    }

    @Override
    public void stopShare() {
        // Does nothing if sharing was never started.
        if(shareStarted){
            mModel.stopShareDb();
        }
    }
}
