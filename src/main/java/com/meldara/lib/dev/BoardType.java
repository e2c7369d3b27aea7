package com.meldara.lib.dev;

public enum BoardType {
    /**
     * None and Unrecognized precede the named boards; reordering changes ordinal values.
     */
    None, Unrecognized, 
	MB100,   		// MB100
	IT600,   		// IT600
	CSI,   	 		// CSI
	Sirf, 	 		// SIRF
	Novatel, 		// NOVATEL
	TD,             // TD
}
