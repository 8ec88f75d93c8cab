/*
 * A NormalExpression subtype, so any handler that ignores those also ignores this.
 */
package ru.evsania.quality_module.exception

class NotModifiedException : NormalExpression()
