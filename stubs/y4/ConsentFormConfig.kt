// Stand-in for the User Messaging Platform's internal form configuration under the name y4.ConsentFormConfig.
package y4

class ConsentFormConfig
