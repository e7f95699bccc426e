/*
 * Loads bitmaps for a list of items in parallel and reports which loads succeeded and which did
 * not. Each item becomes an Observable that asks the editor config to load its path. These
 * observables are merged, subscribed on the IO scheduler and observed on the main thread.
 * Subclasses fix the item type and receive decoded bitmaps through DownloadItem.onBitmapDecoded.
 */
package com.ixsatix.painter.editor.util.downloader;

import android.graphics.Bitmap;

import com.ixsatix.painter.editor.EditorManager;
import com.ixsatix.painter.editor.cache.BitmapCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 批量加载位图，超时时间15秒
 */

public abstract class BatchDownloader<T extends DownloadItem> {

    private Observable<T> toObservable(final T item) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> emitter) {
                // On success, the bitmap is handed to the item before the item is emitted, so it
                // already holds its result when it reaches onNext.
                EditorManager.getInstance().getConfig().loadBitmap(item.getPath(), null, new BitmapCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        item.onBitmapDecoded(bitmap);
                        emitter.onNext(item);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure() {
                        // A failed load completes without emitting, so the item is later counted
                        // as an error instead of failing the whole merge.
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    private Observable<T>[] toObservables(List<T> items) {
        Observable<T>[] singleList = new Observable[items.size()];
        for (int i = 0; i < items.size(); i++) {
            singleList[i] = toObservable(items.get(i));
        }
        return singleList;
    }

    /**
     * The callback runs on the main thread, and a null callback discards the results. An empty
     * list merges no sources and completes at once with two empty lists.
     */
    public void downloadAll(final List<T> items, final BatchCallback<T> callback) {
        final List<T> success = new ArrayList<>();
        final List<T> error = new ArrayList<>();
        // The timeout counts 15 seconds from subscription to the first item and then between
        // items, not over the whole batch. Hitting it ends the stream through onError, so no
        // success/error split is delivered.
        Observable.mergeArray(toObservables(items)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).timeout(15L, TimeUnit.SECONDS).subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(T item) {
                success.add(item);
            }

            @Override
            public void onError(Throwable e) {
                if (null != callback) {
                    callback.onError(e);
                }
            }

            @Override
            public void onComplete() {
                if (null != callback) {
                    // Failures are found by difference: any item that was never emitted goes to
                    // error. Example: for items A, B and C where only B loads, success is [B] and
                    // error is [A, C].
                    for (T item : items) {
                        if (!success.contains(item)) {
                            error.add(item);
                        }
                    }
                    callback.onComplete(success, error);
                }
            }
        });
    }

    public interface BatchCallback<T extends DownloadItem> {
        void onComplete(List<T> success, List<T> error);

        void onError(Throwable e);
    }
}
