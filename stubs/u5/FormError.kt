// Stand-in for the User Messaging Platform's FormError under the name u5.FormError.
package u5

class FormError(val errorCode: Int, val message: String)
