/*
 * Turns a raw server reply into a BaseResponse. parse buffers the stream into a string, hands it
 * to parser, and reports status 5004 instead of throwing. parser takes one of several routes: a
 * fake body when fakeTest is set or the reply equals preLocal, the whole string to parseBody when
 * a subclass enables isGetAllJson, or else the status/msg/data envelope read by
 * parserInternalResponse. Subclasses supply parseBody and parseFakeBody to turn the data text into
 * their own objects.
 */
package com.baidu.robot.framework.network.http.parser;

import android.text.TextUtils;

import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.NewAbstractRequester;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseParser extends AbstractParser {
    @Override
    protected abstract AbstractParser createParser();

    // 将InputStream转换成String
    @Override
    public BaseResponse parse(InputStream in) {
        BaseResponse response = null;
        String err = "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();// 存放结果流
        int c;
        byte[] data = null;
        try {
            try {
                // Copies one byte at a time into memory, then decodes with the platform default
                // charset; only this buffer is closed below, and the input stream is left to the
                // caller.
                while ((c = in.read()) != -1) {
                    out.write(c);
                }
                data = out.toByteArray();
                String str = new String(data);
                try {
                    response = parser(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A parser exception or a null result becomes status 5004 with an empty message,
                // the same as a read failure.
                if (response == null) {
                    response = new BaseResponse();
                    response.setStatus(5004);
                    response.setMsg(err);
                }
            } catch (IOException e) {
                e.printStackTrace();
                response = new BaseResponse();
                response.setStatus(5004);
                response.setMsg(err);
            } catch (Exception e) {
                e.printStackTrace();
                response = new BaseResponse();
                response.setStatus(5004);
                response.setMsg(err);
            }
        } finally {
            try {
                if ((out != null)) {
                    out.close();
                    out = null;
                }
            } catch (IOException e) {
            }
        }
        return response;
    }

    // 将String转换成json
    @Override
    public BaseResponse parser(String jsonStr) {
        // When fakeTest is set, the input is ignored and parseFakeBody(null) supplies the data
        // under status 200.
        if (NewAbstractRequester.fakeTest) {
            BaseResponse fakeRes = new BaseResponse();
            fakeRes.setStatus(200);
            fakeRes.setData(parseFakeBody(null));
            return fakeRes;
        } else {
            if (NewAbstractRequester.preLocal.equals(jsonStr)) {
                BaseResponse res = new BaseResponse();
                res.setStatus(200);
                res.setData(parseFakeBody(jsonStr));
                return res;
            }
            if (isGetAllJson()) {
                BaseResponse res = parserResponse(jsonStr);
                res.setData(parseBody(jsonStr));
                return res;
            } else {
                return parserInternalResponse(jsonStr);
            }
        }

    }

    /**
     * Subclasses return true to skip the envelope and pass the whole reply to parseBody, with the
     * status taken from parserResponse, which defaults to 200.
     */
    protected boolean isGetAllJson() {
        return false;
    }

    protected abstract Object parseBody(String bodyStr);

    protected abstract Object parseFakeBody(String fake);

    protected BaseResponse parserResponse(String jsonStr) {
        BaseResponse returnValue = new BaseResponse();
        returnValue.setStatus(200);
        return returnValue;
    }

    /**
     * 解析 status、msg 和 data；解析失败时返回 5004
     */
    private final BaseResponse parserInternalResponse(String json) {
        // Starts at 5004, so a string that is not a JSON object returns that status with no data.
        BaseResponse returnValue = new BaseResponse();
        returnValue.setStatus(5004);
        JSONObject result = null;
        try {
            result = new JSONObject(json);
            if (result != null) {
                // Each step can throw, and whatever status was set before the throw is kept.
                // Because 0 is mapped to 200 only after msg is read, a reply without msg keeps its
                // raw status. Example: status 0 gives 200, and status 2 gives 5005.
                returnValue.setStatus(result.getInt("status"));
                returnValue.setMsg(result.getString("msg"));

                if (returnValue.getStatus() == 2) {
                    returnValue.setStatus(5005);
                }

                // 服务器返回 0 表示成功，统一为 200
                if (returnValue.getStatus() == 0)
                    returnValue.setStatus(200);
                JSONObject jData = result.getJSONObject("data");

                if (jData != null && !TextUtils.isEmpty(jData.toString())) {
                    returnValue.setData(parseBody(jData.toString()));
                }

            }
        } catch (JSONException e) {
            // Reached when data is an array or a field is missing. Example:
            // {"status":0,"msg":"ok","data":[1]} ends with status 200 and parseBody("[1]"). If
            // data is neither an object nor an array, 5004 is set unless isNoLogin() holds.
            if (result != null) {
                JSONArray jData;
                try {
                    // data 可能是数组
                    jData = result.getJSONArray("data");

                    if (jData != null && !TextUtils.isEmpty(jData.toString())) {
                        returnValue.setData(parseBody(jData.toString()));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (!returnValue.isNoLogin())
                        returnValue.setStatus(5004);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

}
