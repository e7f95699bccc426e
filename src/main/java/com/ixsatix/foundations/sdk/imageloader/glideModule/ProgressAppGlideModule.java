/*
 * Configures Glide once for the whole app. Network loads for GlideUrl go through an OkHttp-based
 * loader built on NetworkCacheManager's client, and SVG data is decoded from InputStream to SVG
 * and then transcoded to PictureDrawable. applyOptions places a 100 MiB disk cache in an external
 * files folder and, on devices with less than 3 GiB of memory, shrinks the memory cache and both
 * pools. Manifest modules are not read.
 */
package com.ixsatix.foundations.sdk.imageloader.glideModule;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.caverock.androidsvg.SVG;
import com.ixsatix.foundations.sdk.core.StoragePaths;
import com.ixsatix.foundations.sdk.imageloader.svg.SvgDecoder;
import com.ixsatix.foundations.sdk.imageloader.svg.SvgDrawableTranscoder;

import java.io.InputStream;

@GlideModule(glideName = "GlideApp")
public class ProgressAppGlideModule extends AppGlideModule {
    private final int diskCacheSize; // 最多可以缓存多少字节的数据

    public ProgressAppGlideModule() {
        // 104857600 bytes is 100 × 1024 × 1024, or 100 MiB.
        diskCacheSize = 104857600;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace drops Glide's default GlideUrl-to-InputStream loaders, so network fetches use
        // this client. append puts SvgDecoder after the InputStream decoders that are already
        // registered.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpModelLoader.Factory(NetworkCacheManager.getClient()))
                .register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
                .append(InputStream.class, SVG.class, new SvgDecoder());
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {//缓存模式选择
        builder.setDiskCache(new DiskLruCacheFactory(StoragePaths.getExternalFilePath(context, "hlg_download/imageCache/"),
                diskCacheSize)); // 定义缓存大小和缓存的具体位置
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            // The L suffix makes the product a long. 3 × 1024³ is 3221225472, which is past
            // Integer.MAX_VALUE, so int arithmetic would overflow.
            if (memoryInfo.totalMem < 3 * 1024 * 1024 * 1024L) {// 总内存低于3G时，降低glide的缓存设置
                MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
                int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
                int defaultArrayPoolSize = calculator.getArrayPoolSizeInBytes();
                int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
                // Each size is Glide's own computed default cut to a third by integer division;
                // for example, 30000000 bytes becomes 10000000.
                builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize / 3));  // 更改最多缓存的字节数
                builder.setArrayPool(new LruArrayPool(defaultArrayPoolSize / 3));
                builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize / 3));
            }
        } catch (Exception e) {
            // On any failure here the stack trace is only printed. The disk cache set above stays,
            // and Glide keeps its default memory sizes.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
