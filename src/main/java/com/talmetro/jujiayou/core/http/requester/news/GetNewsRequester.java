/*
 * Asks the server function getNews for one page of news for a city and parses the reply into a
 * ListData of NewsInfo items with a total count. Set page and city before the request is built,
 * because onPutParams reads them at that point; the parsed result goes to the listener passed to
 * the constructor.
 */
package com.talmetro.jujiayou.core.http.requester.news;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.modol.NewsInfo;
import com.normetec.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNewsRequester extends AutoSignRequesterEx<ListData<NewsInfo>> {
	public int page;
	public int city;
	public GetNewsRequester(OnResultListener<ListData<NewsInfo>> onResultListener) {
		super(onResultListener);
	}

	@Override
	protected ListData<NewsInfo> onDumpData(JSONObject data) throws JSONException {
		ListData<NewsInfo> result = new ListData<>();
		List<NewsInfo> newsInfos = JsonHelper.toList(data.getJSONArray("data"),NewsInfo.class);
		result.data = newsInfos;
		// optInt yields 0 when count is absent or not numeric, so such a reply still parses. A
		// missing data array instead throws JSONException.
		result.count = data.optInt("count");
		return result;
	}

	@NonNull
	@Override
	protected String onGetFunction() {
		return "getNews";
	}

	@Override
	protected void onPutParams(Map<String, Object> params) {
		params.put("page",page);
		params.put("city",city);
	}
}
