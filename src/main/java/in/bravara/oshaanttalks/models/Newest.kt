/*
 * Pairs a title with an Int image value as a plain value type.
 */
package `in`.bravara.oshaanttalks.models

data class Newest(val title: String, val image: Int)
