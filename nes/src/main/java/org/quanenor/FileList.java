package org.quanenor;

import java.io.File;

/**
 * ファイルリストクラス
 */
class FileList {
    /**
     * ファイルリスト
     */
    private File[] files = null;
    /**
     * ディレクトリリスト
     */
    private File[] directorys = null;
    
    /**
     * ファイルリスト
     * @return ファイルリスト
     */
    public File[] getFiles() {
        // Holds null until setFiles is called; FileUtil.getFileList always sets a non-null array,
        // which may be empty.
        return files;
    }
    
    /**
     * ディレクトリリスト
     * @return ディレクトリリスト
     */
    public File[] getDirectorys() {
        // Holds null until setDirectorys is called. Entries are listed in the order listFiles
        // returned them.
        return directorys;
    }
    
    /**
     * ファイルリスト
     * @param files ファイルリスト
     */
    public void setFiles(File[] files) {
        this.files = files;
    }
    
    /**
     * ディレクトリリスト
     * @param directorys ディレクトリリスト
     */
    public void setDirectorys(File[] directorys) {
        this.directorys = directorys;
    }
}
