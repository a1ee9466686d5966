// Stand-in for the User Messaging Platform's internal consent form factory under the name y4.ConsentFormFactory.
package y4

import java.util.function.Supplier

class ConsentFormFactory(dependencies: FormDependencies, config: ConsentFormConfig) {
    val provider = Supplier { ConsentFormRequest() }
}
