package com.melmetor.elvatix.utils;

import com.melmetor.elvatix.bean.UToken;

import org.json.JSONException;
import org.json.JSONObject;

public class parseJson {
    /** Code of an auth answer that is not the JSON the merge server sends. */
    public static final int CODE_BAD_ANSWER = -102;

    /**
     * Reads the merge server's auth answer {"code", "msg", "data": {"userid", "uid", "username",
     * "token", "channelid"}}; a non-zero code carries only its message.
     */
    public static UToken parseAuthResult(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int code = json.getInt("code");
            String msg = json.optString("msg");
            if (code != 0) {
                return new UToken(code, msg);
            }
            JSONObject data = json.getJSONObject("data");
            return new UToken(code, msg, data.getString("userid"), data.optString("uid"),
                    data.optString("username"), data.getString("token"), data.optString("channelid"));
        } catch (JSONException e) {
            Logs.e("auth answer", response, e);
            return new UToken(CODE_BAD_ANSWER, "融合返回数据错误");
        }
    }
}
