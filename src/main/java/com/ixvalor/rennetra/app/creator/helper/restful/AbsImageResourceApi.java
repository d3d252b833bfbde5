/*
 * Requests one page of an image category over HTTP and maps the JSON reply to ApiModel items. get
 * sends the category and page token as query parameters to getUrl(), with responses cached in the
 * app cache directory. It returns null for a missing or non-200 response, or once the call is
 * cancelled.
 */
package com.ixvalor.rennetra.app.creator.helper.restful;

import android.content.Context;

import com.ixvalor.smartjson.OJsonMapper;
import com.rennetra.support.webservice.GetParam;
import com.rennetra.support.webservice.NettyApiProvider;
import com.rennetra.support.webservice.RestResponse;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * Fetches one page of the image list of a category from the endpoint getUrl() names.
 */
public abstract class AbsImageResourceApi extends AbsRestfulApi<List<AbsImageResourceApi.ApiModel>> {

    /**
     * 1 << 20 = 1,048,576, the size passed for the response cache.
     */
    private static final int REST_CACHE_SIZE = 1 << 20;

    private NettyApiProvider apiProvider = new NettyApiProvider("http://stickers-api.example:8080/saapi");
    private Context mContext;
    private String mCategory;

    public AbsImageResourceApi(Context context, String category, String pageToken) {
        super(pageToken);
        mContext = context;
        mCategory = category;
    }

    protected abstract String getUrl();

    @Override
    @SuppressWarnings({"unchecked"})
    protected RestResponse<List<ApiModel>> get(String pageToken) throws Exception {
        GetParam getParam = new GetParam();
        getParam.put("category", mCategory).put("page", pageToken);

        apiProvider.cache(mContext.getCacheDir(), REST_CACHE_SIZE);
        NettyApiProvider.Result result = apiProvider.get(getUrl(), getParam);
        if (result == null || result.responseCode != HttpURLConnection.HTTP_OK) {
            return null;
        }
        // The same body is mapped twice: first as the RestResponse envelope, then as the list of
        // ApiModel that fills its result.
        RestResponse<List<ApiModel>> restResponse = (RestResponse) OJsonMapper.mapOne(RestResponse.class, result.response);
        if (restResponse != null) {
            restResponse.result = OJsonMapper.mapList(ApiModel.class, result.response);
        }
        // A cancelled call drops a page that was already fetched.
        return isCancelled() ? null : restResponse;
    }

    public static class ApiModel {
        public String title;
        public String placeholderUrl;
        public String resourceUrl;
    }
}
