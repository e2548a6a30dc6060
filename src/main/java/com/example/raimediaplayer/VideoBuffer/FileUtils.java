/*
 * Copies an input stream into a file under a base folder, reporting percent progress to delegate
 * and stopping when mClose is set. The constructor chooses the base folder. It creates bella under
 * the configured card path and keeps that path if the folder then exists; otherwise it uses the
 * external storage root. HttpDownloader owns one instance, sets delegate and mClose on it, and
 * calls write2SDFromInput once per download.
 */
package com.example.raimediaplayer.VideoBuffer;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public FileUtilsInterface delegate;
    /**
     * Polled once per chunk, before that chunk is written; once set, the copy ends with a null
     * result.
     */
    public boolean mClose =false;

    public FileUtils(){
        //如果有外部sd卡就存进去否則內部
        creatSDDir("bella");
        // SDPATH already holds its field initializer value before this body runs, so bella is
        // created under the configured card path.
        if (isFileExist("bella/")){
            Log.d("file", "外部sd卡");
        }else{
            SDPATH =  Environment.getExternalStorageDirectory() + "/";
        }
    }

    // A setting may point the external card elsewhere (e.g. a test folder); the default is the card.
    private  String SDPATH = System.getProperty("bella.external_sd", "/mnt/external_sd/");

    public String getSDPATH(){
        return SDPATH;
    }

    /**
     * 在SD卡上创建文件
     * @throws IOException
     */
    public File creatSDFile(String fileName) throws IOException {


        File file = new File(SDPATH + fileName);
        file.createNewFile();

        return file;
    }

    /**
     * 在SD卡上创建目录
     *
     * @param dirName
     */
    public File creatSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        dir.mkdirs();
        return dir;
    }

    /**
     * 判断SD卡上的文件夹是否存在
     *
     * @param fileName
     * @return
     */
    public boolean isFileExist(String fileName) {
        File file = new File(SDPATH + fileName);
        return file.exists();
    }

    /**
     * 将一个InputStream里面的数据写入到SD卡中
     */
    public File write2SDFromInput(String path, String fileName, InputStream input,int length) {
        long outputByte = 0;
        File file = null;
        OutputStream output = null;
        try {
            creatSDDir(path);
            file = creatSDFile(path + fileName);
            // createNewFile keeps an existing file and this stream appends, so HttpDownloader
            // deletes any old copy beforehand.
            output = new FileOutputStream(file,true);
            byte buffer[] = new byte[4 * 1024];
            int count;
            while ((count = input.read(buffer)) != -1) {

                //如果mClose為true就停止寫入並回傳null
                if (mClose){
                    Log.d("mediaclose", "FileUtils");

                    return null;

                }
                    outputByte +=count;
                    output.write(buffer, 0, count);
                if(length>0){
                    // The product is taken as a long so large files cannot overflow an int; e.g.
                    // 524288 bytes of 2097152 gives 52428800 / 2097152 = 25.
                    delegate.FileUtilsInterfaceIng((int)((outputByte*100)/length));
                    Log.d("%test", "write2SDFromInput: " + ((int) ((outputByte * 100) / length)));
                }
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A broken read or write is a failed download: no partial file is left to be taken
            // for a finished one.
            if (file != null)
                file.delete();
            return null;
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return file;
    }


}
