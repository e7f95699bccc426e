/*
 * Carries a page url with a title and flags for showing the title and the share action.
 */
package com.ixsatix.shadowinterface.model;

import java.io.Serializable;

public class FragmentEvent implements Serializable {
    public String url;
    public boolean showShare;
    public boolean showTitle;
    public String title;
}
