/*
 * Order states, each carrying two integer codes; only DriverSearch and Completed have different
 * values for the two.
 */
package ru.alrato.api.data.enums

enum class OrderStatus(val code: Int,
                       val anotherCode: Int
) {

    None(0,     0),
    NullError(-1,-1),
    DriverSearch(1,       31),
    WaitingDriver(3,     3),
    WaitingClient(4,      4),
    ClientInCar(5,        5),
    Completed(6,          7),
    Canceled(8,           8),
    WaitingRate(30,       30)

}
