/*
 * Runs one page of a sticker search as a background request and returns parsed sticker models. The
 * query is fixed at construction, and the page token comes through the base class into get. get
 * makes a GET request with the query and page, reads the JSON reply twice (once as a generic
 * response, then as a list of sticker models), and returns null on failure or cancellation.
 * execute stores the listener before starting the task on AsyncTask's shared thread pool.
 */
package com.ixvalor.rennetra.app.creator.stickerworld.search;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvalor.smartjson.OJsonMapper;
import com.ixvalor.rennetra.app.creator.helper.restful.AbsImageResourceApi;
import com.ixvalor.rennetra.app.creator.helper.restful.AbsRestfulApi;
import com.rennetra.support.webservice.GetParam;
import com.rennetra.support.webservice.NettyApiProvider;
import com.rennetra.support.webservice.RestResponse;

import java.net.HttpURLConnection;
import java.util.List;

public class SearchRestfulApi extends AbsRestfulApi<List<AbsImageResourceApi.ApiModel>> {

    /**
     * The provider is built once per instance, so each request object has its own client.
     */
    private NettyApiProvider apiProvider = new NettyApiProvider("http://stickers-api.example:8080/saapi");

    private static final String ENDPOINT = "/stickers/search_stickers";
    /**
     * Response cache size in bytes: 1 << 20 is 1,048,576, or 1 MiB.
     */
    private static final int REST_CACHE_SIZE = 1 << 20;

    private Context mContext;
    private String query;

    SearchRestfulApi(Context context, String query, String pageToken) {
        super(pageToken);
        this.query = query;
        mContext = context;
    }

    @Override
    @SuppressWarnings({"unchecked"})
    protected RestResponse<List<AbsImageResourceApi.ApiModel>> get(String pageToken) throws Exception {

        GetParam getParam = new GetParam();
        getParam.put("q", query).put("page", pageToken);

        // The cache is set on every call, before the request, so cached replies can serve repeated
        // pages.
        apiProvider.cache(mContext.getCacheDir(), REST_CACHE_SIZE);
        NettyApiProvider.Result result = apiProvider.get(ENDPOINT, getParam);

        // A null result or any status other than 200 gives null instead of throwing.
        if (result == null || result.responseCode != HttpURLConnection.HTTP_OK) {
            return null;
        }
        // general model
        RestResponse<List<AbsImageResourceApi.ApiModel>> restResponse =
                (RestResponse) OJsonMapper.mapOne(RestResponse.class, result.response);
        // domain model
        if (restResponse != null) {
            // The same reply body is mapped again, now as a list of sticker models, and replaces
            // the generic result.
            restResponse.result = OJsonMapper.mapList(AbsImageResourceApi.ApiModel.class, result.response);
        }

        // If the task was cancelled while the request ran, the parsed reply is thrown away.
        return isCancelled() ? null : restResponse;
    }

    @Override
    public void execute(Listener<List<AbsImageResourceApi.ApiModel>> listener) {
        // The listener is stored before the task starts so that callbacks from the running task
        // can reach it.
        mListener = listener;
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
