// Stand-in for the User Messaging Platform's internal form dependencies under the name y4.FormDependencies.
package y4

class FormDependencies
