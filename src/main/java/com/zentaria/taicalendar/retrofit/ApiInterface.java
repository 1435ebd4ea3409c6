/*
 * Declares three GET endpoints as Retrofit calls resolved against ApiClient's base URL; ApiTasks
 * builds an implementation and enqueues each call.
 */
package com.zentaria.taicalendar.retrofit;

import com.zentaria.taicalendar.model.AnnoucementResponse;
import com.zentaria.taicalendar.model.IDResponse;
import com.zentaria.taicalendar.model.MmDaysResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {
    @GET("swell_id.php")
    Call<IDResponse> getIds();

    @GET("GetRecentAnnouncement.php")
    Call<AnnoucementResponse> getAnnoucements();

    /**
     * The version is sent as a query parameter, for example swell_updateDate.php?mmdays_ver=3.
     */
    @GET("swell_updateDate.php")
    Call<MmDaysResponse> getMmDays(@Query("mmdays_ver") int mmdaysVer);
}
