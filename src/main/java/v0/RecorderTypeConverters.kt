/*
 * An empty class that declares no converters or other members.
 */
package v0

class RecorderTypeConverters
