// Stand-in for Google Mobile Ads' AdRequest under the name ads.AdRequest: a j3.f_2 built from its own builder.
package ads

import j3.f_2

class AdRequest(builder: AdRequestBuilder) : f_2(f_2.a_2()) {
    class AdRequestBuilder
}
