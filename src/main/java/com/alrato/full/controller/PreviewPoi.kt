/*
 * A suspend extension on MapController whose body is empty.
 */
package com.alrato.full.controller

suspend fun MapController.previewPoiContent(){

}
