/*
 * Lists the direct entries of one directory and splits them into directories and everything else,
 * returning both as arrays inside a FileList. getFileList creates two empty lists, has searchDir
 * fill them, then copies each list into an array. Subdirectories are recorded but not entered.
 */
package org.quanenor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * ファイルユーティリティクラス
 */
class FileUtil {
    /**
     * ファイルリスト取得
     * @param pathName パス名
     * @return ファイルリスト
     * @throws java.io.FileNotFoundException
     * @throws java.io.IOException
     */
    public static FileList getFileList(String pathName)
            throws FileNotFoundException , IOException{
        ArrayList <File> files = new ArrayList <File> ();
        ArrayList <File> directorys = new ArrayList <File> ();
        // searchDir goes one level deep only, so a file inside a subdirectory never shows up in
        // either array.
        searchDir(new File(pathName), files, directorys);
        
        FileList fileList = new FileList();
        File[] fileArray = new File[files.size()];
        // The array is sized to the list, so toArray fills and returns that same array instead of
        // allocating another.
        fileArray = files.toArray(fileArray);
        fileList.setFiles(fileArray);
        File[] directoryArray = new File[directorys.size()];
        directoryArray = directorys.toArray(directoryArray);
        fileList.setDirectorys(directoryArray);
        return fileList;
    }
    
    /**
     * ディレクトリ探索
     * @param file 対象ファイル
     * @param files ファイルリスト
     * @param directorys ディレクトリリスト
     * @throws java.io.FileNotFoundException
     * @throws java.io.IOException
     */
    private static void searchDir(
            File file,
            ArrayList <File> files,
            ArrayList <File> directorys)
    throws FileNotFoundException , IOException{
        File currentFiles[] = file.listFiles();
        // listFiles gives null when the path is not a readable directory, and the caller then gets
        // two empty arrays.
        if (currentFiles == null) {
            return;
        }
        for (int i = 0; i < currentFiles.length; i++) {
            // Anything that is not a directory, plain files included, lands in the file list.
            if (currentFiles[i].isDirectory()) {
                directorys.add(currentFiles[i]);
            } else {
                files.add(currentFiles[i]);
            }
        }
    }
}
