package dalvoto.videotomp3.ringtonemaker;

import ia.b_2;

import ka.f_2;
import ka.i_2;
import ka.s_2;
import ka.t_2;
import ka.w_2;
import ka.y_2;

import dalvoto.videotomp3.ringtonemaker.DataClass.GameApiDataModel;
import dalvoto.videotomp3.ringtonemaker.DataClass.RingToneResponse;
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataModel;

import t9.c0_2;

/**
 * Every method takes a token tied to the "Authorization" name. Braced placeholders must match the
 * names on their endpoint arguments, so renaming one side needs the other.
 */
public interface RequestInterface {
   @f_2
   @w_2
   b_2<c0_2> downloadFileWithDynamicUrlAsync(@y_2 String fileUrl, @i_2("Authorization") String token);

   @f_2("rt/rt-cat.json")
   b_2<CategoryApiDataModel> getAllCategories(@i_2("Authorization") String token);

   @f_2("{game_endpoint}")
   b_2<GameApiDataModel> getGameForCategory(@s_2("game_endpoint") String gameEndpoint, @i_2("Authorization") String token);

   @f_2("/rt/rt_master_data.json?")
   b_2<RingToneResponse> getRingtoneTheme(@i_2("Authorization") String token, @t_2("type") String type);

   @f_2("{ringtone_endpoint}")
   b_2<RingtoneApiDataModel> getRingtonesForCategory(@s_2("ringtone_endpoint") String ringtoneEndpoint, @i_2("Authorization") String token);
}
