/*
 * File helpers built around a base directory, SDPATH, chosen when the object is constructed. The
 * constructor uses a system-property path, which defaults to an external card path, if a "bella"
 * folder exists there after trying to create it; otherwise it uses the device's external storage.
 * creatSDFile, creatSDDir and isFileExist append their names to SDPATH, while mkdir, listf,
 * CopyFile, delFile and RenameFile take full paths. write2SDFromInput streams an input to a file,
 * reports percentages to delegate, and stops early when mClose is set.
 */
package com.example.david.raidownloadfile;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FileUtils {
    /**
     * Names are appended to this path directly, with no separator added between them.
     */
    private String SDPATH;
    public FileUtilsInterface delegate;
    public boolean mClose = false;

    public String getSDPATH(){
        return SDPATH;
    }
    public FileUtils() {
        // A setting may point the external card elsewhere (e.g. a test folder); the default is the card.
        SDPATH = System.getProperty("bella.external_sd", "/mnt/external_sd/");
        // Creating the folder and then testing for it decides the base: if mkdirs cannot make it
        // there, the check fails and the external storage path is used instead.
        creatSDDir("bella");

        if (isFileExist("bella/"))
        {
            Log.d("file","外部sd卡");
        }
        else
        {
            SDPATH = Environment.getExternalStorageDirectory()+"/";
            creatSDDir("bella");
        }



    }
    public File creatSDFile(String fileName) throws IOException {
        File file = new File(SDPATH + fileName);
        // createNewFile returns false without error when the file already exists, so its existing
        // content is kept.
        file.createNewFile();
        return file;
    }

    public File creatSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        dir.mkdirs();
        return dir;
    }

    public void mkdir(String dirName){
        File dir = new File(dirName);
        dir.mkdirs();
    }

    public boolean isFileExist(String fileName){
        File file = new File(SDPATH + fileName);

        return file.exists();
    }

    /**
     * Recurses into subdirectories and collects only regular files into the given list. A path
     * that is not a readable directory yields null from listFiles and adds nothing.
     */
    public void listf(String directoryName, ArrayList<File> files) {
        File directory = new File(directoryName);

        // get all the files from a directory
        File[] fList = directory.listFiles();
        if (fList != null)
            for (File file : fList) {
                if (file.isFile()) {
                    files.add(file);
                } else if (file.isDirectory()) {
                    listf(file.getAbsolutePath(), files);
                }
            }
    }

    /**
     * Opens in append mode on a file that is not truncated, so writing the same name again
     * appends. Returns null once mClose is seen, and after any exception, as the write is then
     * incomplete.
     */
    public File write2SDFromInput(String path,String fileName,InputStream input,int length){
        File file  = null;
        OutputStream output = null;

        try{
            creatSDDir(path);
            file = creatSDFile(path+fileName);
            output = new FileOutputStream(file,true);

            byte buffer[] = new byte[4096];
            int count;
            long total = 0;
            while ((count = input.read(buffer)) != -1) {
                // stop when closing was requested
                if(mClose){
                    Log.d("mediaclose","FileUtils");
                    // The partly written file stays on disk, and the finally block still closes
                    // the stream.
                    return null;
                }

                total += count;
                output.write(buffer,0,count);

                // The delegate is called only when the length is known, so it must be set in that
                // case, e.g. 1000 of 4000 bytes gives 25.
                if(length>0){
                    delegate.FileUtilsInterfaceIng((int) (total*100/length));
                    Log.d("%test", "write2SDFromInput: " + (int) (total*100/length));
                }
            }
            output.flush();
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
        finally{
            try{
                output.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return file;
    }

    public boolean CopyFile(String soucePath,String destPath) throws IOException {
        try {
            File sourceFile = new File(soucePath);
            File destFile = new File(destPath);
            InputStream input = new FileInputStream(sourceFile);
            OutputStream output = new FileOutputStream(destFile);
            byte[] buf = new byte[1024];
            int bytesRead;
            // Copying stops when read returns 0 or -1; the destination is created or truncated
            // first.
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
            input.close();
            output.close();
            return true;
        }catch (Exception e){
            return false;
        }
    }

    public boolean delFile(String sourcePath){
        File sourceFile = new File(sourcePath);
        // Returns true whenever the file existed, whether or not delete succeeded.
        if(sourceFile.exists()) {
            sourceFile.delete();
            return true;
        }
        return false;
    }

    public boolean RenameFile(String oldName,String newName) throws IOException {

        File initialFile = new File(oldName);
        File targetFile = new File(newName);
        // When the target already exists, neither file is touched and false is returned; the
        // exception is only printed.
        if(!targetFile.exists()) {

            if(!initialFile.renameTo(targetFile)) {
                System.out.println("Couldn't rename file!");
                return false;
            } else {
                System.out.println("File renamed successfully!");
            }
            return true;
        } else {

            try {
                throw new IOException("File already exists!");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }
}
