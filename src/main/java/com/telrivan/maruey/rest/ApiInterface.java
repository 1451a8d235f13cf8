/*
 * Declares the server's endpoints for Retrofit. Each is a form-encoded POST whose fields go in the
 * request body, and each returns an RxJava Observable of the raw Response with an untyped body.
 * The caller therefore checks the HTTP status and the reply's status field, and maps result onto a
 * typed class itself.
 */
package com.telrivan.maruey.rest;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The API server's calls. Each reply is {"status": ..., "msg": ..., "result": ...}.
 */
public interface ApiInterface {
    /**
     * The only call without a platform field; it sends a language and a help key.
     */
    @FormUrlEncoded
    @POST("api/help")
    Observable<Response<Object>> getHelp(@Field("lang") String lang, @Field("help") String help);

    /**
     * Email and password go as plain form fields alongside the platform.
     */
    @FormUrlEncoded
    @POST("api/login")
    Observable<Response<Object>> getLogin(@Field("platform") String platform, @Field("user_email") String user_email,
                                          @Field("user_password") String user_password);

    /**
     * The app's settings: root_url and the force-update keys.
     */
    @FormUrlEncoded
    @POST("api/settings")
    Observable<Response<Object>> getSettings(@Field("platform") String platform);

    @FormUrlEncoded
    @POST("api/register")
    Observable<Response<Object>> getRegister(@Field("platform") String platform, @Field("user_email") String user_email,
                                             @Field("user_password") String user_password, @Field("user_name") String user_name,
                                             @Field("user_lats") String user_lats, @Field("gender") String gender,
                                             @Field("address") String address, @Field("phone") String phone,
                                             @Field("company_name") String company_name, @Field("position") String position);

    /**
     * keyword: words split at commas; limit_start: the page, from 1, of no_record items.
     */
    @FormUrlEncoded
    @POST("api/search_news")
    Observable<Response<Object>> getSearchNewsList(@Field("platform") String platform, @Field("token") String token,
                                                   @Field("keyword") String keyword, @Field("limit_start") String limit_start,
                                                   @Field("no_record") String no_record);

    /**
     * Fetches one article by the aid that a news-search result supplies.
     */
    @FormUrlEncoded
    @POST("api/news_detail")
    Observable<Response<Object>> getNewsDetail(@Field("platform") String platform, @Field("token") String token,
                                               @Field("aid") String aid);

    /**
     * type: "station" or "episode".
     */
    @FormUrlEncoded
    @POST("api/search_podcast")
    Observable<Response<Object>> getSearchPodcast(@Field("platform") String platform, @Field("token") String token,
                                                  @Field("keyword") String keyword, @Field("type") String type);
}
