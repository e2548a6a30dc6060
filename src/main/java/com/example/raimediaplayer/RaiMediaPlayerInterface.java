package com.example.raimediaplayer;

public interface RaiMediaPlayerInterface {
    /**
     * Same codes as RaiMedPlayerInterface in ControlView; keep both tables in step.
     */
    int Videodownload =1; // 下載影片
    int Videodownloadfinish=0; //下載完成
    int VideodownloadFail=-1; //下載失敗
    int Videodownloading =2; // 下載影片
    int VideoStart=3; //影片開始播放
    int VideoEnd=4; //影片總播放結束
    int VedioAllEnd=5; //影片全部播放結束 播放Q&A


    void  RaiMedPlayerMode(int mode, String QAString);
    void  RaiQAbtnListener(int btnnum);
}
