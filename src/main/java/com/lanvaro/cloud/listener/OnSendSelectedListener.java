package com.lanvaro.cloud.listener;

//发送选中之后的回调
public interface OnSendSelectedListener {

    /**
     * Called once a send choice is made.
     */
    void onSendSelected(int view);
}
