package api;

import android.os.Handler;
import android.os.Looper;

import app.helpers.AppState;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * A Retrofit for baseUrl (ending in '/') that reads and writes JSON with AppState's Gson and
     * delivers its callbacks on the main thread.
     */
    public static Retrofit getClient(String baseUrl) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(AppState.gsonBuilder.create()))
                .callbackExecutor(mainThread::post)
                .build();
    }
}
