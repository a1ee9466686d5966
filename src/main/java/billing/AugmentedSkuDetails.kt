/*
 * Declares an empty class with no members or behavior.
 */
package billing

class AugmentedSkuDetails
