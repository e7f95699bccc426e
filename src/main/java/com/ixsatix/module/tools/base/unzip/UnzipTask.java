/*
 * Extracts a zip archive with zip4j on the calling thread and reports through a ZipCallback whose
 * calls are posted to the main-thread handler. extract checks its inputs, opens the archive with
 * GBK entry names, prepares the destination and password, then extracts the entries one by one
 * after checking that each stays inside the destination. A failure ends the run with onError only:
 * code 1 for bad arguments or a missing source, code 2 for any ZipException. A successful run
 * delivers onStart, one onProgress per entry, then onFinish.
 */
package com.ixsatix.module.tools.base.unzip;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class UnzipTask extends ZipTask
{
    /**
     * Set at the start of each extract and read by every notify helper, so a second extract
     * running at the same time on this instance would redirect the first run's remaining events.
     */
    private ZipCallback callback;


    private void notifyStart()
    {
        if (callback != null)
        {
            handler.post(new Runnable()
                         {
                             @Override
                             public void run()
                             {
                                 callback.onStart();
                             }
                         }
            );
        }
    }


    private void notifyProgress(final int current, final int total)
    {
        if (callback != null)
        {
            this.handler.post(new Runnable()
                              {
                                  @Override
                                  public void run()
                                  {
                                      callback.onProgress(current, total);
                                  }
                              }
            );
        }
    }


    private void notifyError(final int code, final String message)
    {
        if (callback != null)
        {
            this.handler.post(new Runnable()
                              {
                                  @Override
                                  public void run()
                                  {
                                      callback.onError(code, message);
                                  }
                              }
            );
        }
    }


    private static boolean isInsideDir(File dir, String entryName) throws ZipException
    {
        try
        {
            // Canonical paths resolve '..' and symlinks, so an entry such as '../x' under
            // /data/out becomes /data/x and fails the check.
            String base = dir.getCanonicalPath();
            String target = new File(dir, entryName).getCanonicalPath();
            // Appending the separator stops a sibling such as /data/outside from passing as a
            // child of /data/out.
            return target.equals(base) || target.startsWith(base + File.separator);
        }
        catch (IOException e)
        {
            // Wrapped so that extract reports the failure as error code 2.
            throw new ZipException(e.getMessage());
        }
    }


    private void notifyFinish()
    {
        if (callback != null)
        {
            handler.post(new Runnable()
                         {
                             @Override
                             public void run()
                             {
                                 callback.onFinish();
                             }
                         }
            );
        }
    }


    @Override
    public void extract(String sourcePath, String destPath, String password, ZipCallback callback)
    {
        // When this runs on the main thread, the posted callbacks are delivered only after extract
        // returns.
        this.callback = callback;

        // Validate Parameters
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(destPath))
        {
            notifyError(1, "Invalid Parameter!");
            return;
        }

        // Validate Source File
        File source = new File(sourcePath);
        if (!source.exists())
        {
            notifyError(1, "Source File not exist!");
            return;
        }

        try
        {
            // 解压
            ZipFile zipFile = new ZipFile(sourcePath);
            zipFile.setFileNameCharset("GBK");
            if (!zipFile.isValidZipFile())
            {
                throw new ZipException("文件不合法!");
            }
            File destDir = new File(destPath);
            if (!destDir.exists())
            {
                // mkdir creates only the last directory, so the parent of destPath must already
                // exist.
                destDir.mkdir();
            }
            if (zipFile.isEncrypted())
            {
                // Only null is rejected; an empty string is passed on as the password.
                if (password == null)
                {
                    throw new ZipException("Password required!");
                }
                zipFile.setPassword(password.toCharArray());
            }

            notifyStart();

            // Example: an archive with three entries produces onProgress(1,3), (2,3) and (3,3).
            int total = zipFile.getFileHeaders().size();
            for (int i = 0; i < zipFile.getFileHeaders().size(); i++)
            {
                FileHeader header = (FileHeader) zipFile.getFileHeaders().get(i);
                if (!isInsideDir(destDir, header.getFileName()))
                {
                    throw new ZipException("文件不合法!");
                }
                // The loop stops at the first ZipException, and entries already extracted stay on
                // disk.
                zipFile.extractFile(header, destPath);

                notifyProgress(i + 1, total);
            }
        }
        catch (ZipException e)
        {
            notifyError(2, e.getMessage());
            return;
        }
        notifyFinish();
    }
}
