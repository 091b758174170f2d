/*
 * Wraps the document, credit, language and update endpoints. Each call builds an authorized
 * request and returns a fresh LiveData that receives the parsed result later from the network
 * callback. Failures become sentinel values rather than exceptions: null for objects and lists,
 * FALSE for flags and -1 for the credit balance. Uploads differ: they go through Retrofit, take
 * the caller's LiveData holding the item being processed, and overwrite that same item with the
 * server's response. Search runs on the base class's shared GET executor.
 */
package app.remote;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.error.ANError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.common.ui.MediaUtils;
import app.common.ui.ValidationUtils;
import network.api.ApiClient;
import app.model.AdItem;
import app.model.AdResponse;
import app.model.LanguageItem;
import app.model.LanguageListResponse;
import app.model.SuccessResponse;
import app.model.UpdateInfo;
import app.model.UpdateResponse;
import app.network.DocumentApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentRepository extends BaseRepository {
    public static DocumentRepository instance;

    public static DocumentRepository getInstance() {
        if (instance == null) {
            instance = new DocumentRepository();
        }
        return instance;
    }

    /**
     * Posts a fixed versionCode and yields the update info only when the server marks the reply
     * successful; errors and unsuccessful replies post null.
     */
    public LiveData<UpdateInfo> getUpdateInfo() {
        MutableLiveData<UpdateInfo> result = new MutableLiveData<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("versionCode", 18);
            ANRequest.PostRequestBuilder builder = AndroidNetworking.post("https://api.scanapp.example/api/v1/configs/checkUpdate");
            builder.addHeaders(MediaUtils.getAuthHeaders());
            builder.addJSONObjectBody(jsonObject);

            builder.build().getAsObject(UpdateResponse.class, new ParsedRequestListener<UpdateResponse>() {
                @Override
                public void onError(ANError anError) {
                    result.postValue(null);
                }

                @Override
                public void onResponse(UpdateResponse response) {
                    if (response.isSuccess())
                        result.postValue(response.getData());
                    else
                        result.postValue(null);
                }
            });

        } catch (JSONException e) {
            // Only building the body can throw here; then no request is sent and the returned
            // LiveData stays without a value.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends a request to the document path for contentId and posts the server's success flag, or
     * FALSE when the request fails.
     */
    public MutableLiveData<Boolean> checkDocumentOwned(String contentId) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        ANRequest.PostRequestBuilder builder = AndroidNetworking.delete("https://api.scanapp.example/api/v1/documents/" + contentId);
        builder.addHeaders(MediaUtils.getAuthHeaders());
        builder.build().getAsObject(SuccessResponse.class, new ParsedRequestListener<SuccessResponse>() {
            @Override
            public void onError(ANError anError) {
                result.postValue(Boolean.FALSE);
            }

            @Override
            public void onResponse(SuccessResponse response) {
                result.postValue(response.isSuccess());
            }
        });
        return result;
    }

    /**
     * A balance of -1 marks any failure: network error, success false, or a missing or non-integer
     * data field. A real balance is the integer in data, so {"success":true,"data":12} posts 12.
     */
    public MutableLiveData<Integer> getCreditBalance() {
        MutableLiveData<Integer> result = new MutableLiveData<>();
        ANRequest.GetRequestBuilder builder = AndroidNetworking.get("https://api.scanapp.example/api/v1/credits/getBalance");
        builder.addHeaders(MediaUtils.getAuthHeaders());

        builder.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                result.postValue(-1);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("success"))
                        result.postValue(response.getInt("data"));
                    else
                        result.postValue(-1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.postValue(-1);
                }
            }
        });

        return result;
    }

    /**
     * Runs the Retrofit call and merges a successful reply into the item already held by itemData,
     * then re-posts that same object so observers keep one instance. Every other outcome posts
     * null.
     */
    private void handleUpload(Call<AdResponse> call, MutableLiveData<AdItem> itemData) {
        call.enqueue(new Callback<AdResponse>() {
            @Override
            public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().isSuccess()) {
                        try {
                            // A NullPointerException while reading or copying the item is caught
                            // below and posts null instead of escaping the callback.
                            AdItem adItem = itemData.getValue();
                            adItem.copyFrom(response.body().getData());
                            itemData.postValue(adItem);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            itemData.postValue(null);
                        }
                    } else {
                        itemData.postValue(null);
                    }
                } else {
                    // A non-2xx reply posts null first, then forwards the server's error body text
                    // to reportError.
                    itemData.postValue(null);
                    try {
                        reportError(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AdResponse> call, Throwable t) {
                itemData.postValue(null);
                try {
                    // The cause may be null; the resulting NullPointerException falls back to
                    // reporting only the message.
                    reportError(t.getMessage() + "\n"
                            + t.getLocalizedMessage() + "\n"
                            + t.getCause().getMessage());
                } catch (NullPointerException e) {
                    reportError(t.getMessage());
                }
            }
        });
    }

    /**
     * Does nothing unless both the file and the current item exist, since the item supplies the
     * locale and later receives the server's data.
     */
    public void uploadFile(File file, final MutableLiveData<AdItem> itemData) throws UnsupportedEncodingException {
        if (file == null || itemData.getValue() == null) {
            return;
        }

        DocumentApi api = ApiClient.getRetrofit().create(DocumentApi.class);

        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        // The file name is URL-encoded as UTF-8 in the form part; this call is where the declared
        // UnsupportedEncodingException comes from.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file",
                URLEncoder.encode(file.getName(), "utf-8"), requestFile);

        // The locale sent with the upload is taken from the item's subtitle.
        String locale = itemData.getValue().getSubtitle();
        MultipartBody.Part localePart = MultipartBody.Part.createFormData("locale", locale);
        Call<AdResponse> call = api.uploadDocuments(MediaUtils.getAuthHeaders(), body, localePart);
        // A new single-thread executor only hands the call to Retrofit. shutdown still lets that
        // queued task run, then lets the thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> handleUpload(call, itemData));
        executor.shutdown();
    }

    public MutableLiveData<List<AdItem>> searchDocuments(String search) {
        final MutableLiveData<List<AdItem>> result = new MutableLiveData<>();
        // Built through newGetRequest, so searches share the base class's single thread and run
        // one at a time. Without a search term, the request goes out with no query parameter.
        ANRequest.GetRequestBuilder builder = newGetRequest("https://api.scanapp.example/api/v1/documents/");
        if (!ValidationUtils.isEmptyString(search))
            builder.addQueryParameter("search", search);

        builder.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                // Errors both post null and send the error detail and body to reportError.
                result.postValue(null);
                reportError(anError.getErrorDetail() + "\n" + anError.getErrorBody());
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("success")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        // The TypeToken keeps the List<AdItem> element type that Gson needs. The
                        // array is re-serialized to a string so Gson can parse it.
                        Type type = new TypeToken<List<AdItem>>() {
                        }.getType();
                        List<AdItem> items = new Gson().fromJson(jsonArray.toString(), type);
                        result.postValue(items);
                    } else {
                        result.postValue(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.postValue(null);
                }
            }
        });

        return result;
    }

    /**
     * Posts the data list when success is true; an unsuccessful reply or a network error gives
     * null.
     */
    public MutableLiveData<List<LanguageItem>> getLanguages() {
        final MutableLiveData<List<LanguageItem>> result = new MutableLiveData<>();
        ANRequest.GetRequestBuilder builder = AndroidNetworking.get("https://api.scanapp.example/api/v1/languages");
        builder.addHeaders(MediaUtils.getAuthHeaders());
        builder.build().getAsObject(LanguageListResponse.class, new ParsedRequestListener<LanguageListResponse>() {
            @Override
            public void onError(ANError anError) {
                result.setValue(null);
            }

            @Override
            public void onResponse(LanguageListResponse response) {
                if (response.isSuccess())
                    result.postValue(response.getData());
                else
                    result.setValue(null);
            }
        });

        return result;
    }
}
