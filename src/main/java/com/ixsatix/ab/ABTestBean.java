/*
 * Serializable holder for one experiment variable: its experiment, version, name and value.
 */
package com.ixsatix.ab;

import java.io.Serializable;

public class ABTestBean implements Serializable {
    public String id;
    public String experimentId;
    public String versionId;
    public String variableName;
    public String variableValue;
}
