/*
 * Callbacks a player view reports to its host: RaiExoPlayerView sends VideoStart, VideoEnd and
 * VideodownloadFail through MedPlayerMode, and the duration in milliseconds through
 * MedPlayerTotaltime.
 */
package com.example.raimediaplayer.ControlView;

public interface RaiMedPlayerInterface {

    int Videodownload =1; // 下載影片
    int Videodownloadfinish=0; //下載完成
    int Videodownloadcalcel=-2; //下載取消

    int VideodownloadFail=-1; //下載失敗
     int Videodownloading =2; // 下載影片
    int VideoStart=3; //影片開始播放
    int VideoEnd=4; //影片總播放結束
    int VideoAllEnd=5; //影片總播放結束

    void  MedPlayerMode(int mode);
    void  MedPlayerTotaltime(int totaltime);


}
