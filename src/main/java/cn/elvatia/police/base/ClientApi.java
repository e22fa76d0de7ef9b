/*
 * Declares the traffic service's HTTP endpoints as a Retrofit interface; MyApplication.initial
 * turns it into a live client with RestBuilder against baseUrl. Each method returns its parsed
 * response directly instead of taking a callback, so a call blocks until the server answers and
 * belongs on a background thread, as initial does. Form posts send their @Field names or, for bind
 * and modify, every entry of the caller's map as a form field.
 */
package cn.elvatia.police.base;

import java.util.Map;

import org.json.JSONObject;

import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 接口
 */
public interface ClientApi {

    /**
     * Every endpoint path below is appended to this root, so /t/login is requested under it.
     */
    String baseUrl = "http://traffic.example:9002/TP/traffic";

    /**
     * 用户登录
     */
    @FormUrlEncoded
    @POST("/t/login")
    LoginResp login(@Field("idCard") String idCard, @Field("password") String password);

    /**
     * 绑定
     */
    @FormUrlEncoded
    @POST("/t/binding")
    JSONObject bind(@FieldMap Map<String, String> data);

    /**
     * 用户注册
     */
    @FormUrlEncoded
    @POST("/t/register")
    JSONObject reg(@Field("name") String name, @Field("idCard") String idCard, @Field("mobile") String mobile);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("/t/changePassword")
    JSONObject modify(@FieldMap Map<String, String> data);

    /**
     * 找回密码
     */
    @FormUrlEncoded
    @POST("/t/forgetPassword")
    JSONObject forget(@Field("name") String name, @Field("idCard") String idCard, @Field("mobile") String mobile);

    /**
     * 违法记录数
     */
    @GET("/t/illegalCount")
    JSONObject illegalCount(@Query("idCard") String idCard);

    /**
     * 应用访问统计
     */
    @GET("/t/access?os=android")
    JSONObject tj();

    /**
     * Holds the login reply; only getters exist, so its fields are filled from the response body
     * by the converter, matched on field name.
     */
    public static class LoginResp {
        String statusCode;
        String statusMsg;
        User user;

        public String getStatusCode() {
            return statusCode;
        }

        public String getStatusMsg() {
            return statusMsg;
        }

        public User getUser() {
            return user;
        }

    }

    /**
     * Profile carried inside LoginResp, read-only in the same way.
     */
    public static class User {
        String idCard;
        String name;
        String carNo;
        String carType;
        String vin;
        String mobile;

        public String getIdCard() {
            return idCard;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getCarNo() {
            return carNo;
        }

        public String getCarType() {
            return carType;
        }

        public String getVin() {
            return vin;
        }
    }

}
