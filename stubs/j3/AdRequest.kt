// Stand-in for Google Mobile Ads' AdRequest under the name j3.AdRequest: a j3.f_2 built from its own Builder.
package j3

class AdRequest(builder: Builder) : f_2(f_2.a_2()) {
    class Builder
}
