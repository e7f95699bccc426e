/* Stand-in for Fragmentation 1.x (not served): what SupportActivity and SupportFragment ask of a fragment. */
package me.yokeyword.fragmentation;

import android.os.Bundle;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportFragment {

    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;

    void onSupportVisible();

    void onSupportInvisible();

    boolean onBackPressedSupport();

    FragmentAnimator onCreateFragmentAnimator();

    void setFragmentResult(int resultCode, Bundle bundle);

    void onFragmentResult(int requestCode, int resultCode, Bundle data);
}
