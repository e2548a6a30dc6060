package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's init callback (the cloud service can't be had): told the
 * result code of creating a recognizer or synthesizer, 0 for success.
 */
public interface InitListener {
    void onInit(int code);
}
