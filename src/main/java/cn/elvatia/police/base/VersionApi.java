/*
 * Retrofit interface that fetches the version document from baseUrl as JSON.
 */
package cn.elvatia.police.base;

import org.json.JSONObject;

import retrofit.http.GET;

public interface VersionApi {

    String baseUrl = "http://traffic-portal.example:9002/app/android";

    @GET("/version.json")
    JSONObject checkUpdate();

}
