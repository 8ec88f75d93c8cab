/*
 * Declares two login screen states, with EnterPhone first.
 */
package com.alrato.full.enums

enum class LoginScreenState {
  EnterPhone, EnterSms
}
