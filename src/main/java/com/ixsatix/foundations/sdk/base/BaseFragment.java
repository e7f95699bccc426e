/*
 * Empty base Fragment; adds nothing over the androidx Fragment.
 */
package com.ixsatix.foundations.sdk.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

}
