package com.quavarex.mobilefootballmanager.remote;

import com.quavarex.mobilefootballmanager.dao.mPlayer;
import com.quavarex.mobilefootballmanager.dao.mPlayerList;
import com.quavarex.mobilefootballmanager.dao.mRanking;
import com.quavarex.mobilefootballmanager.util.Constants;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Declares the game server's REST endpoints for Retrofit, each path relative to the base URL
 * chosen in APIUtils and each taking the session token as a query parameter. Every method returns
 * an unexecuted Call, which ServerRequest enqueues. Reads use GET; sendSquad and sendTeamPlayers
 * PUT an mPlayerList body and return a raw ResponseBody.
 */
public interface APIService {

    /**
     * Sends the username as a query parameter and no body, even though it is a PUT.
     */
    @PUT("Rest/validateUserName")
    Call<mRanking> validateUserName(@Query("token") String token, @Query("username") String username);

    @GET("Rest/getParam")
    Call<List<mRanking>> getParam(@Query("token") String token, @Query("param") String param );

    /**
     * Filter parameter names come from Constants.FILTR_*; Retrofit leaves out a query parameter
     * whose value is null, so passing null drops that filter from the URL.
     */
    @GET("Rest/getAllPlayers")
    Call<List<mPlayer>> getAllPlayers(@Query("token") String token,
                                      @Query(Constants.FILTR_POZYCJA) String f_pos,
                                      @Query(Constants.FILTR_CENA_MIN) String f_price_min,
                                      @Query(Constants.FILTR_CENA_MAX) String f_price_max,
                                      @Query(Constants.FILTR_PKT_MIN) String f_points_min,
                                      @Query(Constants.FILTR_PKT_MAX) String f_points_max );

    @GET("Rest/getSquad")
    Call<List<mPlayer>> getSquad(@Query("token") String token );

    @PUT("Rest/sendSquad")
    Call<ResponseBody> sendSquad(@Query("token") String token, @Body mPlayerList squad);

    /**
     * tryb selects the data set, for example Constants.TRYB_PLAYERS_BUY ("B") or TRYB_PLAYERS_SELL
     * ("S").
     */
    @GET("Rest/getTeamPlayers")               //moje ranking+lista zawodnikow z pkt lub do kupienia/sprzedania
    Call<List<mPlayer>> getTeamPlayers(@Query("token") String token,
                                       @Query("tryb") String tryb ); //patrz Constants.TRYB...

    @PUT("Rest/sendTeamPlayers")
    Call<ResponseBody> sendTeamPlayers(@Query("token") String token,
                                       @Query("tryb") String tryb, //patrz Constants.TRYB...
                                       @Body mPlayerList players);

    @GET("Rest/getDetails")
    Call<List<mRanking>> getDetails(@Query("token") String token,
                                    @Query("tryb") String tryb, //patrz Constants.TRYB...
                                    @Query("player") String player); // pobieranie konkretnych getterów dla gracza czy ranking gracza czy lista graczy z rankingu

}
