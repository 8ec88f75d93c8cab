/*
 * Offers a lambda-based DSL over both builders: appConfig runs its block on a fresh
 * AppConfig.Builder and then builds it, and apiInfo builds a nested ApiInfo the same way. Each
 * value helper evaluates its block once, immediately, and forwards the result to the matching
 * setter, so the last call for a field wins.
 */
package com.alrato.full.config

fun appConfig(block: AppConfig.Builder.() -> Unit) =
    AppConfig.Builder().also(block).build()

@Suppress("unused")
fun AppConfig.Builder.appVersion(block: () -> String) = setAppVersion(block())

/**
 * A second apiInfo block replaces the first ApiInfo entirely; values from the two blocks are not
 * merged.
 */
fun AppConfig.Builder.apiInfo(block: ApiInfo.Builder.() -> Unit) =
    setInfo(
        ApiInfo.Builder().also(block).build()
    )

@Suppress("unused")
fun ApiInfo.Builder.devUrl(block: () -> String) = setApiDevUrl(block())

@Suppress("unused")
fun ApiInfo.Builder.prodUrl(block: () -> String) = setApiProdUrl(block())

fun ApiInfo.Builder.apiVersion(block: () -> String) = setApiVersion(block())

@Suppress("unused")
fun ApiInfo.Builder.devSecret(block: () -> String) = setAppDevSecret(block())

@Suppress("unused")
fun ApiInfo.Builder.prodSecret(block: () -> String) = setAppProdSecret(block())

@Suppress("unused")
fun ApiInfo.Builder.apiSecretKey(block: () -> String) = setApiSecretKey(block())

@Suppress("unused")
fun ApiInfo.Builder.appVersion(block: () -> String) = setAppVersion(block())

@Suppress("unused")
fun ApiInfo.Builder.isProd(block: () -> Boolean) = setIsProdBuild(block())
