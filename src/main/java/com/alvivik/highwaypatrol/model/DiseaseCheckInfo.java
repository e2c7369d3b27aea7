package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 病害所属巡查
 */
public class DiseaseCheckInfo implements Serializable {
}
