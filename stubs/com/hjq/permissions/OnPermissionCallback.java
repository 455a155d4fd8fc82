// Stand-in for XXPermissions (com.hjq.permissions), which no registry here serves: the answer to a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** With the permissions held now; {@code all} when that is every requested one. */
    void onGranted(List<String> permissions, boolean all);

    /** With the refused permissions; {@code never} when the system will no longer ask for one of them. */
    void onDenied(List<String> permissions, boolean never);
}
