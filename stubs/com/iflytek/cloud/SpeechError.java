package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's error (the cloud service can't be had). The stand-in
 * synthesizer finishes without errors, so onCompleted gets null.
 */
public class SpeechError extends Exception {
}
