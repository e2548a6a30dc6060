/*
 * Downloads a URL into a file through one FileUtils instance. close and isClose share that
 * instance's mClose flag, so a close call during the copy stops it between chunks and downFile
 * reports -2. Progress goes from FileUtils straight to this class's delegate, which is copied
 * there on each download.
 */
package com.example.raimediaplayer.VideoBuffer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader implements FileUtilsInterface {
    public FileUtilsInterface delegate;

    FileUtils mFileUtils = new FileUtils();
    public void close(){
        if (mFileUtils != null){
            mFileUtils.mClose = true;

        }

    }
    public boolean isClose(){
        if (mFileUtils != null){
            return mFileUtils.mClose;
        }else{
            return  true;
        }
    }
    /**
     * 根据URL下载文件并写入SD卡
     * 返回值 0：代表下载文件成功 -1：代表下载文件出错 -2：代表下载已被关闭
     * @param urlStr
     * @return
     */
    public int downFile(String urlStr, String path, String fileName){
        InputStream input = null;
        File file = null;
        try {

            // Cleared first so that a close from an earlier download does not cancel this one.
            mFileUtils.mClose= false;
            mFileUtils.delegate = delegate;
            // Removing an old copy matters because FileUtils appends to an existing file.
            if (mFileUtils.isFileExist(path + fileName)){
                String target = mFileUtils.getSDPATH()+path + fileName;
                File f = new File(target);
                f.delete();
            }
            HttpURLConnection urlConn = (HttpURLConnection) new URL(urlStr)
                    .openConnection();
            input = urlConn.getInputStream();
            // This is -1 when the server sends no length, and FileUtils then skips progress
            // reports.
            int length = urlConn.getContentLength();
            file = mFileUtils.write2SDFromInput(path, fileName, input,length);
            // Tested before the null check because a closed copy also yields null, which would
            // otherwise read as -1.
            if (mFileUtils.mClose){
                return -2;
            }
            if (file == null) return -1;
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }finally {
            try {
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }

        }
    }

    /**
     * 根据URL取得InputStream
     *
     * @param urlStr
     * @return
     */
    private InputStream getInputStreamFromUrl(String urlStr)
            throws IOException {
        InputStream input = null;
        HttpURLConnection urlConn = (HttpURLConnection) new URL(urlStr)
                .openConnection();
        input = urlConn.getInputStream();
        urlConn.getContentLength();
        return input;
    }

    @Override
    public void FileUtilsInterfaceIng(int progress) {
        delegate.FileUtilsInterfaceIng(progress);
    }
}
