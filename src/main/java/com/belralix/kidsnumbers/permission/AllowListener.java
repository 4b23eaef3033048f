/*
 * Callback that receives the permission name once it is granted.
 */
package com.belralix.kidsnumbers.permission;

public interface AllowListener {
    void onAllowListener(String nameAllow);
}
