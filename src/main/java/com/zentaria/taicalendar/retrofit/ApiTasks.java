/*
 * Runs three network syncs that return nothing: each builds a Retrofit service from ApiClient and
 * enqueues one call, so its results arrive later in callbacks. The ID sync copies
 * source/identifier pairs into shared preferences. The announcement sync opens AnnounceActivity
 * with the entries whose ids exceed the stored displayedId. The day sync sends the stored
 * mmdays_ver, upserts the returned days into MyDatabase and raises that version. Failures are only
 * recorded as Crashlytics strings keyed by method name, so callers cannot tell whether a sync
 * finished.
 */
package com.zentaria.taicalendar.retrofit;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.activity.AnnounceActivity;
import com.zentaria.taicalendar.helper.SharedPreferenceHelper;
import com.zentaria.taicalendar.model.AnnoucementResponse;
import com.zentaria.taicalendar.model.IDResponse;
import com.zentaria.taicalendar.model.MmDaysResponse;
import com.zentaria.taicalendar.model.Struct_Announcement;
import com.zentaria.taicalendar.model.Struct_DayDetails;
import com.zentaria.taicalendar.model.Struct_ID;
import com.zentaria.taicalendar.persistence.MyDatabase;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiTasks {
    public static void callNetworkGetId(final Context context) {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<IDResponse> restCall = apiService.getIds();

        restCall.enqueue(new Callback<IDResponse>() {
            @Override
            public void onResponse(Call<IDResponse> call, Response<IDResponse> response) {
                // A null body, as Retrofit gives for a non-2xx reply, skips the update. Unlike the
                // other two syncs, the success flag is not checked here.
                if(null != response.body()){
                    List<Struct_ID> ids = response.body().getStructIDList();
                    // Each pair is written under its source name, so a later pair with the same
                    // source overwrites an earlier one.
                    for (Struct_ID sid : ids) {
                        String sid_source = sid.getSource();
                        String sid_identifier = sid.getSource_identifier();
                        SharedPreferenceHelper.setSharedStringPref(context, sid_source, sid_identifier);
                    }
                }
            }

            @Override
            public void onFailure(Call<IDResponse> call, Throwable t) {
                // Only the error message is recorded; nothing is retried and the preferences stay
                // as they were.
                Crashlytics.setString("callNetworkGetId", t.getMessage());
            }
        });
    }

    /**
     * Shows only announcements the user has not seen, judged by comparing each id with the stored
     * displayedId.
     */
    public static void callNetworkAnnoucement(final Context context) {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<AnnoucementResponse> restCall = apiService.getAnnoucements();

        restCall.enqueue(new Callback<AnnoucementResponse>() {
            @Override
            public void onResponse(Call<AnnoucementResponse> call, Response<AnnoucementResponse> response) {
                if(null != response.body()){
                    int success = response.body().getSuccess();
                    ArrayList<Struct_Announcement> announcements = response.body().getAnnouncementArrayList();

                    // Both success == 1 and a non-empty list are required; any other reply shows
                    // nothing.
                    if(1 == success && announcements.size()>0){
                        ArrayList<Integer> ids = new ArrayList<>();
                        ArrayList<String> msgs = new ArrayList<>();
                        ArrayList<String> urls = new ArrayList<>();

                        // This defaults to 0 when no id has been stored, so every positive
                        // announcement id then counts as new.
                        int displayedId = SharedPreferenceHelper.getSharedIntPref(context, "displayedId", 0);

                        // only announcements newer than the last one shown
                        for (int i = 0; i < announcements.size(); i++) {
                            // For example, with displayedId 5 and ids 4, 6 and 7, only 6 and 7 are
                            // kept.
                            if(announcements.get(i).get_id() > displayedId){
                                // The three lists stay index-aligned, so position i of ids, msgs
                                // and urls all describe the same announcement.
                                ids.add(announcements.get(i).get_id());
                                msgs.add(announcements.get(i).getMsg());
                                urls.add(announcements.get(i).getUrl());
                            }
                        }

                        // The activity opens only when at least one newer entry remains after
                        // filtering.
                        if(ids.size()>0){
                            Intent intent = new Intent(context, AnnounceActivity.class);
                            intent.putIntegerArrayListExtra("ids", ids);
                            intent.putStringArrayListExtra("msgs", msgs);
                            intent.putStringArrayListExtra("urls", urls);
                            context.startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AnnoucementResponse> call, Throwable t) {
                // On failure no activity is started, and displayedId is not touched.
                Crashlytics.setString("callNetworkAnnoucement", t.getMessage());
            }
        });
    }

    /**
     * Fetches day records for the locally stored data version, writes them to the database, and
     * raises the stored version when the reply carries a higher one.
     */
    public static void callNetworkUpdateMmDays(final Context context) {
        // This defaults to 1 when the preference was never set. It is final so the callback
        // compares against the exact value that was sent.
        final int mmdays_ver = SharedPreferenceHelper.getSharedIntPref(context,"mmdays_ver", 1);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<MmDaysResponse> restCall = apiService.getMmDays(mmdays_ver);

        restCall.enqueue(new Callback<MmDaysResponse>() {
            @Override
            public void onResponse(Call<MmDaysResponse> call, Response<MmDaysResponse> response) {
                if(null != response.body()){
                    int success = response.body().getSuccess();
                    ArrayList<Struct_DayDetails> mmdays = response.body().getMmdays();

                    if(1 == success && mmdays.size()>0){ //if true then update to database
                            // maxVersion starts at 1, so replies whose versions are all 1 or lower
                            // yield 1. For example, stored 3 and reply versions 3, 5 and 4 give
                            // maxVersion 5.
                            int maxVersion = 1;
                            for(Struct_DayDetails aDay : mmdays) {
                                if(maxVersion < aDay.getVersion()){
                                    maxVersion = aDay.getVersion();
                                }
                            }

                            // The stored version is only ever raised: with stored 3 and a reply
                            // maximum of 2, the preference stays 3 even though the days are still
                            // upserted.
                            if(maxVersion > mmdays_ver){
                                SharedPreferenceHelper.setSharedIntPref(context, "mmdays_ver", maxVersion);
                            }

                            MyDatabase myDatabase = new MyDatabase(context);
                            // Every returned day is passed, not only those whose version exceeds
                            // the old stored value.
                            myDatabase.upsertDayDetails(mmdays);
                            Toast.makeText(context, "myanmar date updated!", Toast.LENGTH_SHORT).show();
                            GlobVar.setToDefault(context);
                        }
                    }

            }

            @Override
            public void onFailure(Call<MmDaysResponse> call, Throwable t) {
                // A failed request leaves mmdays_ver unchanged, so the next call sends the same
                // version again.
                Crashlytics.setString("callNetworkUpdateMmDays", t.getMessage());
            }
        });
    }
}
