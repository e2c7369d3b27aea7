// Stand-in for Acp's com.mylhyl.acp.AcpListener (not served here): the answer to a permission request.
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
