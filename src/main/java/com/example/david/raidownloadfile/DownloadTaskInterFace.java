/*
 * Callbacks a download reports to: done, file already present, error text, progress percentage and
 * an end signal.
 */
package com.example.david.raidownloadfile;

public interface DownloadTaskInterFace {
    public void DownLoadDone(String filePath,String url,Object tag);
    public void DownLoadHaveFile(String filePath,String url,Object tag);
    public void DownLoadError(String Msg);
    public void DownLoadIng(String filePath,int DownLoadPer);
    public void DownLoadEnd();
}
