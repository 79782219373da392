// Stand-in for the Aliyun player SDK's IPlayer: the player's listener interfaces.
package com.aliyun.player;

public interface IPlayer {

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        void onError(String message);
    }
}
