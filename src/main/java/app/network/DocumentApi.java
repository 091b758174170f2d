/*
 * Retrofit interface that uploads two multipart parts to the documents endpoint with
 * caller-supplied headers and returns the reply parsed as an AdResponse.
 */
package app.network;

import app.model.AdResponse;

import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import java.util.Map;

import okhttp3.MultipartBody;

public interface DocumentApi {

    @Multipart
    @POST("documents")
    Call<AdResponse> uploadDocuments(@HeaderMap Map<String, String> headers,
                                          @Part MultipartBody.Part firstPart, @Part MultipartBody.Part secondPart);
}
