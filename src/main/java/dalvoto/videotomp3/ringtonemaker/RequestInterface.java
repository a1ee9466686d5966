/*
 * Retrofit declarations for a JSON API: categories, per-category games and ringtones by endpoint
 * path, a typed ringtone master list, and file downloads. Each call sends the given token as its
 * Authorization header.
 */
package dalvoto.videotomp3.ringtonemaker;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import dalvoto.videotomp3.ringtonemaker.DataClass.GameApiDataModel;
import dalvoto.videotomp3.ringtonemaker.DataClass.RingToneResponse;
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataModel;

import okhttp3.ResponseBody;

public interface RequestInterface {
   @GET
   @Streaming
   Call<ResponseBody> downloadFileWithDynamicUrlAsync(@Url String fileUrl, @Header("Authorization") String token);

   @GET("rt/rt-cat.json")
   Call<CategoryApiDataModel> getAllCategories(@Header("Authorization") String token);

   @GET("{game_endpoint}")
   Call<GameApiDataModel> getGameForCategory(@Path("game_endpoint") String gameEndpoint, @Header("Authorization") String token);

   /**
    * The leading slash resolves this path from the host root rather than from the base URL's path.
    */
   @GET("/rt/rt_master_data.json?")
   Call<RingToneResponse> getRingtoneTheme(@Header("Authorization") String token, @Query("type") String type);

   @GET("{ringtone_endpoint}")
   Call<RingtoneApiDataModel> getRingtonesForCategory(@Path("ringtone_endpoint") String ringtoneEndpoint, @Header("Authorization") String token);
}
