/*
 * Declares the Retrofit call that fetches service-booking events for one outlet between a start
 * and an end interval, returning them as EventInfo.
 */
package eu.talrivo.mobo.api;

import eu.talrivo.mobo.model.EventInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface EventApi {

    /**
     * Passed as the token query parameter of each request.
     */
    public static final String TOKEN = "YOUR_EVENT_API_TOKEN";

    @GET("/api/servicebooking/getevents")
    Call<EventInfo> eventsForOutlet(@Query("startInterval") String startInterval,
                                    @Query("endInterval") String endInterval,
                                    @Query("outletId") int outletId,
                                    @Query("token") String token,
                                    @Query("languageCode") String locale);
}
