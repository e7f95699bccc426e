/*
 * Checks that an AlbumFile made by createMediaResource survives being written to a Parcel and read
 * back. The object that comes back must be an AlbumFile again, with the same media path, the image
 * resource type and the same dateModified value.
 */
package com.evrinia.component.album.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An album file passed through a Parcel (intent extra or bundle) comes back as an album file with
 * its path, type and modification date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumFileTest {

    @Test
    public void parcelRoundTripKeepsAlbumFile() {
        AlbumFile file = AlbumFile.createMediaResource("/sdcard/DCIM/photo.jpg", 1700000000000L);

        Parcel parcel = Parcel.obtain();
        try {
            // writeParcelable stores the class before the fields, so readParcelable can rebuild
            // the same type with the given class loader.
            parcel.writeParcelable(file, 0);
            // The read must start from the beginning of the parcel; read from the write position,
            // it would find nothing.
            parcel.setDataPosition(0);
            Object read = parcel.readParcelable(AlbumFile.class.getClassLoader());

            // The message names the class that came back, so a wrong type shows what was read
            // instead.
            assertTrue("read back as " + read.getClass().getSimpleName(), read instanceof AlbumFile);
            AlbumFile copy = (AlbumFile) read;
            assertEquals("/sdcard/DCIM/photo.jpg", copy.getMediaPath());
            assertEquals(MediaData.TYPE_IMAGE, copy.getResourceType());
            assertEquals(1700000000000L, copy.dateModified);
        } finally {
            parcel.recycle();
        }
    }
}
