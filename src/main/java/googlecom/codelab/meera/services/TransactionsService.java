package googlecom.codelab.meera.services;

import com.google.gson.JsonElement;

import googlecom.codelab.meera.model.DateCriteria;
import googlecom.codelab.meera.model.User;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface TransactionsService {

    @POST("request/earned-transactions")
    @Multipart
    Call<JsonElement> getEarnedTransactions(@Part("userInfo") User user, @Part("dateCriteria") DateCriteria criteria);

    @POST("request/redeemed-transactions")
    @Multipart
    Call<JsonElement> getRedeemedTransactions(@Part("userInfo") User user, @Part("dateCriteria") DateCriteria criteria);
}
