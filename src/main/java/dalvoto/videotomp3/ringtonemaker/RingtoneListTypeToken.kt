/*
 * Keeps List<RingtoneApiDataClass> as a full generic type for Gson parsing.
 */
package dalvoto.videotomp3.ringtonemaker

import com.google.gson.reflect.TypeToken
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass

class RingtoneListTypeToken : TypeToken<List<RingtoneApiDataClass>>()
