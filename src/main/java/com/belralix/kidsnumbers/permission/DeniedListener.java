/*
 * Callback that receives the permission name when the request is refused.
 */
package com.belralix.kidsnumbers.permission;

public interface DeniedListener {
    void onDeniedListener(String nameDenied);
}
