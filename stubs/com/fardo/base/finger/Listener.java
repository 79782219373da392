// Stand-in for the fardo fingerprint SDK's Listener: reader and capture events.
package com.fardo.base.finger;

import android.graphics.Bitmap;

public interface Listener {
    void backLatestImage(Bitmap bitmap);

    void getImageFail(String msg);

    void time(long l);

    void backLatestMessage(String message);

    void beforeGetImage();

    void needConnecteDevice();

    void connectDevice();

    void disConnect();

    void notRightDeviece(String msg);

    void openFingerSuccess();

    void connectRightDevice();
}
