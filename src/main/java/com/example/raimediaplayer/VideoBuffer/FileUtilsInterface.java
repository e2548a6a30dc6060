/*
 * Receives download progress from FileUtils as a whole percent.
 */
package com.example.raimediaplayer.VideoBuffer;

public interface FileUtilsInterface {
    void FileUtilsInterfaceIng(int progress);
}
