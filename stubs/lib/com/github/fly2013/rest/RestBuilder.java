// Stand-in for com.github.fly2013's RestBuilder (not served here): a Retrofit 1.9 RestAdapter on the endpoint,
// whose converter gives org.json.JSONObject for JSONObject and Gson for other types.
package com.github.fly2013.rest;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;

public final class RestBuilder {

    public static <T> T create(Class<T> type, String endpoint) {
        return new RestAdapter.Builder().setEndpoint(endpoint).setConverter(new GsonConverter(new Gson()) {
            @Override
            public Object fromBody(TypedInput body, Type type) throws ConversionException {
                if (type != JSONObject.class) {
                    return super.fromBody(body, type);
                }
                try (InputStream in = body.in()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    return new JSONObject(out.toString("UTF-8"));
                } catch (IOException | JSONException e) {
                    throw new ConversionException(e);
                }
            }
        }).build().create(type);
    }
}
