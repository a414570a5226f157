/*
 * Fetches, as raw JSON, the QR code for the given uuid.
 */
package api;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface CardService {
    @GET("qr-code/{uuid}")
    Call<JsonElement> getQrCode(@Path("uuid") String uuid);
}
