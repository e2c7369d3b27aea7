// Stand-in for Acp's com.mylhyl.acp.AcpOptions (not served here): the permissions one request asks for.
package com.mylhyl.acp;

/**
 * Holds the Builder's permission array; build throws IllegalArgumentException when none were set.
 */
public class AcpOptions {
    private final String[] permissions;

    private AcpOptions(String[] permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public static class Builder {
        private String[] permissions = new String[0];

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public AcpOptions build() {
            if (permissions == null || permissions.length == 0) {
                throw new IllegalArgumentException("no permissions to request");
            }
            return new AcpOptions(permissions);
        }
    }
}
