package com.ixvalor.rennetra.app.creator.helper.restful;

import android.os.AsyncTask;

import com.rennetra.support.webservice.RestResponse;
import com.rennetra.support.widget.Logger;

/**
 * Fetches one page in the background and reports to its Listener on the main thread. A null
 * response or an exception is reported as a failure.
 */
public abstract class AbsRestfulApi<T> extends AsyncTask<Void, Void, RestResponse<T>> {

    private static final Logger logger = Logger.getInstance("AbsRestfulApi");

    protected Listener<T> mListener;
    private String mPageToken;
    private String mNextPageToken;
    private String mError;

    public AbsRestfulApi(String pageToken) {
        mPageToken = pageToken;
    }

    protected abstract RestResponse<T> get(String pageToken) throws Exception;

    public void execute(Listener<T> listener) {
        mListener = listener;
        execute();
    }

    /**
     * The server's token for the page after this one; null until it answered, and null when there
     * is no next page.
     */
    public String getNextPageToken() {
        return mNextPageToken;
    }

    @Override
    protected void onPreExecute() {
        mListener.onStickerFetchStarted();
    }

    @Override
    protected RestResponse<T> doInBackground(Void... params) {
        try {
            return get(mPageToken);
        } catch (Exception e) {
            logger.e("get " + mPageToken, e);
            mError = e.toString();
            return null;
        }
    }

    @Override
    protected void onPostExecute(RestResponse<T> response) {
        if (response == null) {
            mListener.onDataFetchFailed(mError != null ? mError : "No response");
            return;
        }
        mNextPageToken = response.nextPageToken;
        mListener.onDataFetchedSuccess(response.result, mNextPageToken);
    }

    public interface Listener<T> {
        void onStickerFetchStarted();

        void onDataFetchedSuccess(T result, String nextPageToken);

        void onDataFetchFailed(String reason);
    }
}
