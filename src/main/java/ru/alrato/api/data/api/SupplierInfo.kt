/*
 * Pairs supplier and partner details; DEFAULT fills both with empty-string partners.
 */
package ru.alrato.api.data.api

data class SupplierInfo(
    val supplier: SupplierPartner,
    val partner: SupplierPartner,
) {
    companion object {
        val DEFAULT = SupplierInfo(SupplierPartner.DEFAULT, SupplierPartner.DEFAULT)
    }
}
