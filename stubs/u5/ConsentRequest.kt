// Stand-in for the User Messaging Platform's ConsentRequestParameters under the name u5.ConsentRequest.
package u5

class ConsentRequest(builder: Builder) {
    val underAgeOfConsent = builder.underAgeOfConsent

    class Builder {
        var underAgeOfConsent = false
    }
}
