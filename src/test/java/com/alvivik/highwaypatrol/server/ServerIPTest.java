/*
 * Pins how ServerIP.getCompanyType maps a project flag to a company type, including which type
 * wins when a flag contains more than one known name, and the NJY fallback for unknown, empty and
 * null flags.
 */
package com.alvivik.highwaypatrol.server;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ServerIPTest {

    @Test
    public void companyTypeFollowsTheProjectFlag() {
        assertEquals(ServerIP.COMPANY_TYPE.NJY, ServerIP.getCompanyType("njy"));
        assertEquals(ServerIP.COMPANY_TYPE.HN, ServerIP.getCompanyType("hn_highway"));
        assertEquals(ServerIP.COMPANY_TYPE.GGZX, ServerIP.getCompanyType("ggzx"));
        // matched in the order njy, hn, ggzx
        assertEquals(ServerIP.COMPANY_TYPE.HN, ServerIP.getCompanyType("ggzx_hn"));
        // unknown, empty and missing flags fall back to NJY
        assertEquals(ServerIP.COMPANY_TYPE.NJY, ServerIP.getCompanyType("js"));
        assertEquals(ServerIP.COMPANY_TYPE.NJY, ServerIP.getCompanyType(""));
        assertEquals(ServerIP.COMPANY_TYPE.NJY, ServerIP.getCompanyType(null));
    }
}
