package app.remote;

import androidx.lifecycle.LiveData;

import b.p.l;

import c.c.c.a_2;
import c.c.f.g_2;
import c.c.f.n;

import com.androidnetworking.error.ANError;
import com.google.gson.Gson;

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

import j.b_2;
import j.d_2;
import j.q;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;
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

    public LiveData<UpdateInfo> getUpdateInfo() {
        l<UpdateInfo> result = new l<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("versionCode", 18);
            a_2.l builder = c.c.a_2.d("http://api.scanapp.example/api/v1/configs/checkUpdate");
            builder.t(MediaUtils.getAuthHeaders());
            builder.u(jsonObject);

            builder.w().q(UpdateResponse.class, new n<UpdateResponse>() {
                @Override
                public void a(ANError anError) {
                    result.j(null);
                }

                @Override
                public void b(UpdateResponse response) {
                    if (response.isSuccess())
                        result.j(response.getData());
                    else
                        result.j(null);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public l<Boolean> checkDocumentOwned(String contentId) {
        l<Boolean> result = new l<>();
        a_2.l builder = c.c.a_2.a("http://api.scanapp.example/api/v1/documents/" + contentId);
        builder.t(MediaUtils.getAuthHeaders());
        builder.w().q(SuccessResponse.class, new n<SuccessResponse>() {
            @Override
            public void a(ANError anError) {
                result.j(Boolean.FALSE);
            }

            @Override
            public void b(SuccessResponse response) {
                result.j(response.isSuccess());
            }
        });
        return result;
    }

    public l<Integer> getCreditBalance() {
        l<Integer> result = new l<>();
        a_2.k builder = c.c.a_2.b("http://api.scanapp.example/api/v1/credits/getBalance");
        builder.q(MediaUtils.getAuthHeaders());

        builder.s().p(new g_2() {
            @Override
            public void a(ANError anError) {
                result.j(-1);
            }

            @Override
            public void b(JSONObject response) {
                try {
                    if (response.getBoolean("success"))
                        result.j(response.getInt("data"));
                    else
                        result.j(-1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.j(-1);
                }
            }
        });

        return result;
    }

    private void handleUpload(b_2<AdResponse> call, l<AdItem> itemData) {
        call.S(new d_2<AdResponse>() {
            @Override
            public void a(b_2<AdResponse> call, q<AdResponse> response) {
                if (response.e()) {
                    if (response.a() != null && response.a().isSuccess()) {
                        try {
                            AdItem adItem = itemData.e();
                            adItem.copyFrom(response.a().getData());
                            itemData.j(adItem);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            itemData.j(null);
                        }
                    } else {
                        itemData.j(null);
                    }
                } else {
                    itemData.j(null);
                    try {
                        reportError(response.d().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void b(b_2<AdResponse> call, Throwable t) {
                itemData.j(null);
                try {
                    reportError(t.getMessage() + "\n"
                            + t.getLocalizedMessage() + "\n"
                            + t.getCause().getMessage());
                } catch (NullPointerException e) {
                    reportError(e.getMessage());
                }
            }
        });
    }

    public void uploadFile(File file, final l<AdItem> itemData) throws UnsupportedEncodingException {
        if (file == null || itemData.e() == null) {
            return;
        }

        DocumentApi api = ApiClient.getRetrofit().b(DocumentApi.class);

        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file",
                URLEncoder.encode(file.getName(), "utf-8"), requestFile);

        String locale = itemData.e().getSubtitle();
        MultipartBody.Part localePart = MultipartBody.Part.createFormData("locale", locale);
        b_2<AdResponse> call = api.uploadDocuments(MediaUtils.getAuthHeaders(), body, localePart);
        Executors.newSingleThreadExecutor().execute(() -> handleUpload(call, itemData));
    }

    public l<List<AdItem>> searchDocuments(String search) {
        final l<List<AdItem>> result = new l<>();
        a_2.k builder = newGetRequest("http://api.scanapp.example/api/v1/documents/");
        if (!ValidationUtils.isEmptyString(search))
            builder.r("search", search);

        builder.s().p(new g_2() {
            @Override
            public void a(ANError anError) {
                result.j(null);
                reportError(anError.b() + "\n" + anError.a());
            }

            @Override
            public void b(JSONObject response) {
                try {
                    if (response.getBoolean("success")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        Type type = new c.e.c.s.a_2<List<AdItem>>() {
                        }.e();
                        List<AdItem> items = new Gson().fromJson(jsonArray.toString(), type);
                        result.j(items);
                    } else {
                        result.j(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.j(null);
                }
            }
        });

        return result;
    }

    public l<List<LanguageItem>> getLanguages() {
        final l<List<LanguageItem>> result = new l<>();
        a_2.k builder = c.c.a_2.b("http://api.scanapp.example/api/v1/languages");
        builder.q(MediaUtils.getAuthHeaders());
        builder.s().q(LanguageListResponse.class, new n<LanguageListResponse>() {
            @Override
            public void a(ANError anError) {
                result.l(null);
            }

            @Override
            public void b(LanguageListResponse response) {
                if (response.isSuccess())
                    result.j(response.getData());
                else
                    result.l(null);
            }
        });

        return result;
    }
}
