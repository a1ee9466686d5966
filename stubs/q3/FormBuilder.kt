// Stand-in for the User Messaging Platform's internal consent form builder under the name q3.FormBuilder.
package q3

import y4.ConsentFormConfig
import y4.FormDependencies

class FormBuilder {
    var config: ConsentFormConfig? = null
    val dependencies = FormDependencies()
}
