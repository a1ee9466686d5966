// Stand-in for the User Messaging Platform's ConsentInformation under the name u5.ConsentInformation.
package u5

interface ConsentInformation {
    fun canRequestAds(): Boolean
}
