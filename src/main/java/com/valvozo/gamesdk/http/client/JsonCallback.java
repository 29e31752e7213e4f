/*
 * Signs outgoing parameters and turns the server's JSON envelope into an HttpResult for
 * subclasses. onStart adds the common parameters and a signature to the map before it is sent.
 * onSuccess reads the error, msg and data fields, routes a nonzero error or any parsing problem to
 * onError, and calls onResult only for error 0. The data class comes from the subclass's type
 * argument.
 */
package com.valvozo.gamesdk.http.client;

import android.text.TextUtils;

import com.valvozo.gamesdk.exception.SdkException;
import com.valvozo.gamesdk.http.HttpResult;
import com.valvozo.gamesdk.tools.GameSignUtils;
import com.valvozo.gamesdk.tools.JsonUtils;
import com.valvozo.gamesdk.tools.SdkLogger;

import java.lang.reflect.ParameterizedType;
import java.util.Map;

import org.json.JSONObject;

public abstract class JsonCallback<T> implements RequestCallback {
    public abstract void onResult(HttpResult<T> result);

    @Override
    public void onStart(String url, Map<String, String> params) {
        // params must be mutable. The signature is computed over the joined parameters and added
        // afterwards, so it is not part of what it signs.
        GameSignUtils.addCommonParams(params);
        String str = GameSignUtils.sortAndJoin(params);

        params.put("signature",GameSignUtils.getSignString(str));
    }

    @Override
    public void onError(Exception e) {
        SdkLogger.error(e.getLocalizedMessage());
    }

    @Override
    public void onSuccess(String json) {
        int errno = 0;
        String msg = null;
        T obj = null;
        HttpResult<T> result = new HttpResult<>();
        try {
            JSONObject jsonObject = JsonUtils.parseJsonObject(json);
            if(jsonObject == null){
                onError(new SdkException(1002,"数据解析错误,请稍候重试"));
                return;
            }
            // getInt and getString throw when a field is missing, and the catch below passes that
            // exception to onError. For {"error":5,"msg":"x"}, onError gets SdkException(5, "x")
            // and onResult is not called.
            errno = jsonObject.getInt("error");
            msg = jsonObject.getString("msg");
            result.setErrno(errno);
            result.setMsg(msg);
            if(errno != 0){
                onError(new SdkException(errno,msg));
                return;
            }
            // The data type is taken from the subclass's type argument
            Class<?> clazz = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            // The concrete class must directly extend a type whose first argument is a plain
            // class, such as an anonymous subclass of DialogCallback<SomeType>; otherwise the cast
            // throws and the catch reports it.
            if (clazz == null) {
                onError(new SdkException(1001,"获取数据类型为空"));
                return;
            }
            String content = jsonObject.getString("data");
            // Empty or JSON null data still reaches onResult, with null data. For String the raw
            // text is passed through unparsed.
            if(!TextUtils.isEmpty(content) && !jsonObject.isNull("data")){
                if (clazz == String.class){
                    obj = (T) content;
                }
                else {
                    obj = (T) JsonUtils.fromJson(content, clazz);
                    if(obj == null){
                        onError(new SdkException(1000,"数据解析为空"));
                        return;
                    }
                }
            }
            result.setData(obj);
            onResult(result);
        }
        catch (Exception e){
            // This also catches exceptions thrown inside onResult, so a subclass failure there
            // reaches onError.
            onError(e);
        }
    }
}
