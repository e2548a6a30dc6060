/*
 * Callback that receives the write progress percentage from FileUtils.write2SDFromInput.
 */
package com.example.david.raidownloadfile;

public interface FileUtilsInterface {
    public void FileUtilsInterfaceIng(int DownLoadPer);
}
