/*
 * Retrofit interface that fetches weather for one fixed city key as JSON.
 */
package cn.elvatia.police.base;

import org.json.JSONObject;

import retrofit.http.GET;

public interface WeatherApi {

    String baseUrl = "http://wthrcdn.etouch.cn";

    @GET("/weather_mini?citykey=101210101")
    JSONObject get();

}
