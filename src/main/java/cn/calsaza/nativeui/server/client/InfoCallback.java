package cn.calsaza.nativeui.server.client;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页各模块共用的回调：读取 {"state":100,"info":...} 信封，把 info 转成调用方要的数据。
 * A non-2xx HTTP response fails with the HTTP code and message, a missing body with -1, a state
 * other than 100 with that state and the "info" text, a transport error with the Throwable. A
 * parser that gives null fails with -1 "info is empty".
 */
class InfoCallback<T> implements Callback<JsonObject> {

    /**
     * 把 info 转成回调数据
     */
    interface Parser<T> {
        T parse(JsonElement info);
    }

    private final HNCallback<T, HNError> mCallback;
    private final Parser<T> mParser;

    InfoCallback(HNCallback<T, HNError> callback, Parser<T> parser) {
        mCallback = callback;
        mParser = parser;
    }

    /**
     * Checks run in a fixed order: HTTP status, then body, then state, then the parser. Each
     * failing check reports once and returns, so onSuccess never follows an onFail.
     */
    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // Runs before any body access, because a non-2xx response has no parsed body to read.
        if (!response.isSuccessful()) {
            mCallback.onFail(new NoThrowError(response.code(), response.message()));
            return;
        }

        JsonObject body = response.body();
        if (body == null) {
            mCallback.onFail(new NoThrowError(-1, "body is null"));
            return;
        }

        // On success "info" holds data; on any other state it holds the error text. So state must
        // be checked before info is parsed.
        int state = body.get("state").getAsInt();
        if (state != 100) {
            mCallback.onFail(new NoThrowError(state, body.get("info").getAsString()));
            return;
        }

        // The parser signals "nothing usable" by returning null. That is mapped to a -1 failure,
        // so onSuccess never receives null.
        T data = mParser.parse(body.get("info"));
        if (data == null) {
            mCallback.onFail(new NoThrowError(-1, "info is empty"));
            return;
        }
        mCallback.onSuccess(data);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // Reached only when no HTTP response arrived. The Throwable is kept instead of a numeric
        // code.
        mCallback.onFail(new NoThrowError(t));
    }

    /**
     * 列表：info 本身是数组，或是带 list 数组的对象（分页接口还带 pageInfo）。
     * A missing list gives null; an empty one gives an empty list, kept in server order.
     */
    static <E> List<E> list(JsonElement info, Class<E> cls) {
        if (info == null || info.isJsonNull()) {
            return null;
        }
        // If info is an object without a "list" key, or "list" is not an array, the result is
        // null. The caller then fails with "info is empty".
        JsonElement listData = info.isJsonArray() ? info : info.getAsJsonObject().get("list");
        if (listData == null || !listData.isJsonArray()) {
            return null;
        }
        // Elements are converted one at a time, so server order is kept. A JSON null element
        // becomes a null entry in the list.
        Gson gson = new Gson();
        List<E> result = new ArrayList<>();
        for (JsonElement element : (JsonArray) listData) {
            result.add(gson.fromJson(element, cls));
        }
        return result;
    }

    /**
     * 单张广告等：列表的第一项，列表为空时为 null
     */
    static <E> E first(JsonElement info, Class<E> cls) {
        List<E> items = list(info, cls);
        // Example: [a, b] gives a. [] gives null, which InfoCallback turns into an "info is empty"
        // failure.
        return items == null || items.isEmpty() ? null : items.get(0);
    }

    /**
     * 整个 info 对象（如分页数据 pageInfo + list）
     */
    static <E> E object(JsonElement info, Class<E> cls) {
        // A JSON null info gives null here and so fails as "info is empty". A JSON object is bound
        // field by field.
        return new Gson().fromJson(info, cls);
    }
}
