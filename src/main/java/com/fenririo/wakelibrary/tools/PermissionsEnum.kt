/*
 * Permission kinds that PermissionsUntil reads from its start intent.
 */
package com.fenririo.wakelibrary.tools

enum class PermissionsEnum {
    INTERNET,
    Camera
}
