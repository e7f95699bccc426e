/*
 * A placeholder extractor that ignores the paths and password; if given a callback, it posts only
 * onStart to the main-thread handler, and no progress, error or finish call follows.
 */
package com.ixsatix.module.tools.base.unzip;

public class StubZipTask extends ZipTask
{
    @Override
    public void extract(final String sourcePath, final String destPath, final String password, ZipCallback callback)
    {
        if (callback != null)
        {
            this.handler.post(new Runnable()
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
}
