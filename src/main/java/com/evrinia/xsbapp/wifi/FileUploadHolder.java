/*
 * Writes one incoming file at a time into a save directory and keeps a running byte count.
 * setFileName must be called first: it picks a name that does not clash with existing files,
 * resets the count and opens the output stream. After that, write appends chunks, and reset closes
 * the stream.
 */
package com.evrinia.xsbapp.wifi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class FileUploadHolder implements Serializable {
    private int mIndex = 1;
    private String mFileName;
    private long mTotalSize;
    private BufferedOutputStream mBufferedOutputStream;
    private File mSaveDir;
    private File mRecievedFile;


    public FileUploadHolder(File saveDir) {
        mSaveDir = saveDir;
    }

    public BufferedOutputStream getBufferedOutputStream() {
        return mBufferedOutputStream;
    }

    public String getFileName() {
        return mFileName;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    /**
     * Closing also flushes the buffered bytes, so call this after the last write or the end of the
     * file may stay in the buffer.
     */
    public void reset() {
        if (mBufferedOutputStream != null) {
            try {
                mBufferedOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mBufferedOutputStream = null;
    }

    public void setFileName(String fileName) {
        // Only the last path component is kept, so "a/b/song.mp3" becomes "song.mp3" and is saved
        // directly in mSaveDir.
        if (fileName != null) {
            fileName = new File(fileName).getName();
        }
        mFileName = fileName;
        if (mSaveDir != null && mSaveDir.isDirectory()) {
            String[] strings = mSaveDir.list();
            List<String> list = Arrays.asList(strings);
            if (list.contains(fileName)) {
                // Pick the first free numbered name, e.g. song1.mp3, song2.mp3, ...
                String baseName = fileName;
                String extension = "";
                int dot = fileName.lastIndexOf('.');
                // Using dot > 0 keeps a leading-dot name such as ".cfg" whole, which gives
                // ".cfg1".
                if (dot > 0) {
                    baseName = fileName.substring(0, dot);
                    extension = fileName.substring(dot);
                }
                int index = 1;
                // The listing holds the taken name plus at most size-1 numbered names, so one of
                // the candidates 1..size is always free. For example, with song.mp3 and song1.mp3
                // present, size is 2 and song2.mp3 is chosen.
                while (index <= list.size()) {
                    String str = baseName + index + extension;
                    if (!list.contains(str)) {
                        fileName = str;
                        mFileName = fileName;
                        break;
                    }
                    index ++;
                }
            }
        }

        mTotalSize = 0;
        mRecievedFile = new File(mSaveDir, mFileName);
        try {
            // A FileOutputStream opened this way truncates any existing file of the chosen name.
            mBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(mRecievedFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void write(byte[] bytes) {
        if (mBufferedOutputStream != null) {
            try {
                mBufferedOutputStream.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The count grows even when no stream is open or the write throws, so getTotalSize reports
        // the bytes passed in rather than the bytes stored.
        mTotalSize += bytes.length;
    }
}
