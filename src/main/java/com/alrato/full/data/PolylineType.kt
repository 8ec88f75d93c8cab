/*
 * Lists three polyline kinds, each with its own integer uid.
 */
package com.alrato.full.data

enum class PolylineType(val uid: Int)
{
    Free(10),
    Hard(20),
    VeryHard(30)
}
