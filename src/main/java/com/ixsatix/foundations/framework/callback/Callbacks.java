package com.ixsatix.foundations.framework.callback;

import com.ixsatix.foundations.framework.repository.BaseRepository;

/**
 * Ready-made repository callbacks.
 */
public class Callbacks {

    /**
     * A repository callback that names its error handler onFailure.
     */
    public abstract static class DataCallback<T> implements BaseRepository.Callback<T> {

        public abstract void onFailure(Throwable error, String msg, int code);

        @Override
        public void onError(Throwable error, String msg, int code) {
            onFailure(error, msg, code);
        }
    }
}
